/*
 * A process-wide key-value store backed by MMKV. init must run first: it creates a databases
 * folder under the app's files directory, initializes MMKV there, turns logging off and opens the
 * "databases" instance. Every accessor reads the static field and throws Kotlin's
 * uninitialized-property exception if init has not run. Reads return the caller's default when a
 * key is absent, and storing a null string removes the key.
 */
package app.reader;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class MmkvStore {
  public static MMKV mmkv;
  public static final MmkvStore INSTANCE = new MmkvStore();

  public final void init() {
    File file = FileUtilsKt.toFile(AppHolder.INSTANCE.getAppContext().getFilesDir() + "/databases/");
    // Creates the folder, including any parents, when it is missing, so that MMKV gets an existing
    // directory.
    if (!file.exists()) {
      file.mkdirs();
    }
    MMKV.initialize(file.getAbsolutePath());
    MMKV.setLogLevel(MMKVLogLevel.LevelNone);
    mmkv = MMKV.mmkvWithID("databases", 1, "\u08ad\u08ae\u08af");
  }

  public final boolean getBoolean(String key, boolean defaultValue) {
    MMKV mmkv2 = mmkv;
    if (mmkv2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mmkv");
      // Never reached, because the call above always throws; the statement lets the method end
      // without a return value.
      throw null;
    }
    return mmkv2.decodeBool(key, defaultValue);
  }

  public final void remove(String key) {
    MMKV mmkv2 = mmkv;
    if (mmkv2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mmkv");
      throw null;
    }
    mmkv2.removeValueForKey(key);
  }

  /**
   * The return type is Object because a removal returns Unit while a write returns MMKV's Boolean
   * result.
   */
  public final Object putValue(String key, String value) {
    if (value == null) {
      remove(key);
      return Unit.INSTANCE;
    }
    MMKV mmkv2 = mmkv;
    if (mmkv2 != null) {
      return Boolean.valueOf(mmkv2.encode(key, value));
    }
    Intrinsics.throwUninitializedPropertyAccessException("mmkv");
    throw null;
  }

  public final String getString(String key, String defaultValue) {
    MMKV mmkv2 = mmkv;
    if (mmkv2 != null) {
      return mmkv2.decodeString(key, defaultValue);
    }
    Intrinsics.throwUninitializedPropertyAccessException("mmkv");
    throw null;
  }

  public final boolean putBoolean(String key, boolean value) {
    MMKV mmkv2 = mmkv;
    if (mmkv2 != null) {
      return mmkv2.encode(key, value);
    }
    Intrinsics.throwUninitializedPropertyAccessException("mmkv");
    throw null;
  }

  public final int getInt(String key, int defaultValue) {
    MMKV mmkv2 = mmkv;
    if (mmkv2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mmkv");
      throw null;
    }
    return mmkv2.decodeInt(key, defaultValue);
  }

  public final boolean putInt(String key, int value) {
    MMKV mmkv2 = mmkv;
    if (mmkv2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mmkv");
      throw null;
    }
    return mmkv2.encode(key, value);
  }
}
