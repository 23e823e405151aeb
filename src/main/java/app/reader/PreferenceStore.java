/*
 * Pairs each MMKV-backed accessor with a direct SharedPreferences reader or writer. Despite their
 * names, getObject, getBooleanValue and getIntValue are writers: each returns the MMKV result, or
 * Unit.INSTANCE after writing through putString2, putBoolean2 or putInt2.
 */
package app.reader;

import kotlin.Unit;

/**
 * Reads go to MMKV when it is enabled. A null from chooseValue falls back to the SharedPreferences
 * file "com.torsazo.spdata".
 */
public final class PreferenceStore {

    public static final boolean getBoolean2(String str, boolean defaultValue) {
        // Java evaluates both arguments before chooseValue runs, so MMKV is read even when it is
        // disabled; only the choice of result depends on the flag.
        Boolean bool = ValueUtils.chooseValue(Boolean.valueOf(ValueUtils.isMmkvEnabled()), Boolean.valueOf(MmkvStore.INSTANCE.getBoolean(str, defaultValue)));
        return bool != null ? bool.booleanValue() : getBooleanStored(str, defaultValue);
    }

    public static final String getString2(String str, String defaultValue) {
        String str2 = ValueUtils.chooseValue(Boolean.valueOf(ValueUtils.isMmkvEnabled()), MmkvStore.INSTANCE.getString(str, defaultValue));
        return str2 != null ? str2 : getStringStored(str, defaultValue);
    }

    public static final int getInt2(String str, int defaultValue) {
        Integer num = ValueUtils.chooseValue(Boolean.valueOf(ValueUtils.isMmkvEnabled()), Integer.valueOf(MmkvStore.INSTANCE.getInt(str, defaultValue)));
        return num != null ? num.intValue() : getIntStored(str, defaultValue);
    }

    public static final boolean getBooleanStored(String str, boolean defaultValue) {
        // Mode 0 is Context.MODE_PRIVATE. Every method here opens the same file name, so all the
        // readers and writers share one store.
        return AppHolder.instance.getAppContext().getSharedPreferences("com.torsazo.spdata", 0).getBoolean(str, defaultValue);
    }

    public static final Object getObject(String str, String defaultValue) {
        // MmkvStore.putValue runs before chooseValue, so the MMKV write happens whatever the flag
        // is. A null choice then also writes the same string to SharedPreferences, so both stores
        // can end up holding it.
        Object m = ValueUtils.chooseValue(Boolean.valueOf(ValueUtils.isMmkvEnabled()), MmkvStore.INSTANCE.putValue(str, defaultValue));
        if (m == null) {
            putString2(str, defaultValue);
            return Unit.INSTANCE;
        }
        return m;
    }

    public static final int getIntStored(String str, int defaultValue) {
        return AppHolder.instance.getAppContext().getSharedPreferences("com.torsazo.spdata", 0).getInt(str, defaultValue);
    }

    public static final Object getBooleanValue(String paramString, boolean paramBoolean) {
        Boolean localBoolean = ValueUtils.chooseValue(Boolean.valueOf(ValueUtils.isMmkvEnabled()), Boolean.valueOf(MmkvStore.INSTANCE.putBoolean(paramString, paramBoolean)));
        if (localBoolean != null) {
            return localBoolean;
        }
        putBoolean2(paramString, paramBoolean);
        return Unit.INSTANCE;
    }

    public static final Object getIntValue(String paramString, int paramInt) {
        Boolean localBoolean = ValueUtils.chooseValue(Boolean.valueOf(ValueUtils.isMmkvEnabled()), Boolean.valueOf(MmkvStore.INSTANCE.putInt(paramString, paramInt)));
        if (localBoolean != null) {
            return localBoolean;
        }
        putInt2(paramString, paramInt);
        return Unit.INSTANCE;
    }

    public static final String getStringStored(String str, String defaultValue) {
        String string = AppHolder.instance.getAppContext().getSharedPreferences("com.torsazo.spdata", 0).getString(str, defaultValue);
        return string != null ? string : defaultValue;
    }

    public static final void putString2(String paramString1, String paramString2) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // A later read sees the value, but a crash can lose it.
        AppHolder.instance.getAppContext().getSharedPreferences("com.torsazo.spdata", 0).edit().putString(paramString1, paramString2).apply();
    }

    public static final void putBoolean2(String paramString, boolean paramBoolean) {
        AppHolder.instance.getAppContext().getSharedPreferences("com.torsazo.spdata", 0).edit().putBoolean(paramString, paramBoolean).apply();
    }

    public static final void putInt2(String paramString, int paramInt) {
        AppHolder.instance.getAppContext().getSharedPreferences("com.torsazo.spdata", 0).edit().putInt(paramString, paramInt).apply();
    }
}
