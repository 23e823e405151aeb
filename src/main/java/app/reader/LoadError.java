/*
 * Kinds of load failure passed to ErrorListener.onError.
 */
package app.reader;

public enum LoadError {
    InitError,
    FileNoExist,
    CharSetError;

    private LoadError() {
    }
}
