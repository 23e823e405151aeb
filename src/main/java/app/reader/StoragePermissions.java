/*
 * Holds the two Android permission names for reading and writing external storage.
 */
package app.reader;

public final class StoragePermissions {
    public static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
}
