/*
 * Adapts a Kotlin callback to the listener function expected by setClickListener. It passes the
 * view captured at construction, not the clicked-view argument, to the callback.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.view.View;

public final class ClickListener extends LambdaBase<Unit> implements Function1<View, Unit> {
    public final Function1 callback;
    public final View view;

    @Override
    public Unit invoke(View it) {
        callback.invoke(view);
        return Unit.INSTANCE;
    }

    public ClickListener(Function1 callback, View view) {
        // Arity 1, matching Function1.
        super(1);
        this.callback = callback;
        this.view = view;
    }
}
