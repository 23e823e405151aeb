package app.reader;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin's runCatching for the Java callers: runs the block at once and keeps its value or what it
 * threw, for ResultUtils.onFailure to hand on.
 */
public final class CatchingCall {

    public final Object value;

    public final Throwable error;

    public CatchingCall(Function0<?> block) {
        Object result = null;
        Throwable thrown = null;
        try {
            result = block.invoke();
        } catch (Throwable th) {
            thrown = th;
        }
        this.value = result;
        this.error = thrown;
    }

    /** The throwable that the block threw, or null when it ran through. */
    public Throwable exceptionOrNull() {
        return error;
    }
}
