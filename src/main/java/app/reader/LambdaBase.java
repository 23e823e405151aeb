package app.reader;

import kotlin.jvm.internal.Lambda;

/**
 * Base of the program's Java lambdas that Kotlin callers take as function types; unlike
 * {@link Lambda} it can be made without naming an arity.
 */
public abstract class LambdaBase<R> extends Lambda<R> {

    protected LambdaBase() {
        super(-1);
    }

    protected LambdaBase(int arity) {
        super(arity);
    }
}
