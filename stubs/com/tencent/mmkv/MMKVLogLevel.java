package com.tencent.mmkv;

/**
 * Stand-in for MMKV's log level enum (com.tencent:mmkv), whose native library loads only on
 * Android. This replacement keeps no log, so the level is only remembered.
 */
public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
