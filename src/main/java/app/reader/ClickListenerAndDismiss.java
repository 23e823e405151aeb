/*
 * Click adapter that runs the callback on the captured view and then gives haptic feedback on it.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.view.View;

public final class ClickListenerAndDismiss extends LambdaBase<Unit> implements Function1<View, Unit> {
    public final Function1 callback;
    public final View view;

    @Override
    public Unit invoke(View it) {
        callback.invoke(view);
        // Runs only after the callback returns; if the callback throws, no haptic feedback is
        // performed.
        ViewExtensionsKt.performHaptic(view);
        return Unit.INSTANCE;
    }

    public ClickListenerAndDismiss(Function1 callback, View view) {
        // Arity 1 for Function1.
        super(1);
        this.callback = callback;
        this.view = view;
    }
}
