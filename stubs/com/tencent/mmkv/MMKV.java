package com.tencent.mmkv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for MMKV (com.tencent:mmkv). The served library needs its native code, which loads only
 * on Android, so this replacement keeps each store as a properties file in the root folder given
 * to {@link #initialize(String)}, with only the members the program calls. Every write is saved at
 * once. The crypt key is kept as given and not used.
 */
public class MMKV {
    private static String rootDir;
    private static MMKVLogLevel logLevel = MMKVLogLevel.LevelInfo;
    private static final Map<String, MMKV> OPEN = new HashMap<>();

    private final File file;
    private final String cryptKey;
    private final Properties values = new Properties();

    private MMKV(File file, String cryptKey) {
        this.file = file;
        this.cryptKey = cryptKey;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    /** Sets the folder that holds the stores and returns it. */
    public static String initialize(String dir) {
        File folder = new File(dir);
        if (!folder.exists()) folder.mkdirs();
        rootDir = folder.getAbsolutePath();
        return rootDir;
    }

    public static void setLogLevel(MMKVLogLevel level) {
        logLevel = level;
    }

    /** Opens (once per file) the store with that id; the mode is accepted as given. */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        File file = new File(rootDir, mmapID + ".properties");
        MMKV kv = OPEN.get(file.getPath());
        if (kv == null) {
            kv = new MMKV(file, cryptKey);
            OPEN.put(file.getPath(), kv);
        }
        return kv;
    }

    public synchronized boolean encode(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        values.setProperty(key, value);
        return save();
    }

    public synchronized boolean encode(String key, boolean value) {
        values.setProperty(key, Boolean.toString(value));
        return save();
    }

    public synchronized boolean encode(String key, int value) {
        values.setProperty(key, Integer.toString(value));
        return save();
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        String v = values.getProperty(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        String v = values.getProperty(key);
        if (v == null) return defaultValue;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) save();
    }

    private boolean save() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
