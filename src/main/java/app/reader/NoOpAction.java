package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shared action whose call does nothing and returns Unit.INSTANCE.
 */
public final class NoOpAction extends LambdaBase<Unit> implements Function0<Unit> {

    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public Unit invoke() {
        noOp();
        return Unit.INSTANCE;
    }

    public final void noOp() {
    }

    public NoOpAction() {
        super(0);
    }
}
