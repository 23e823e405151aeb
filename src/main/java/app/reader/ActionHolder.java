/*
 * Exposes the Function0 both as a public field and through getAction. Nothing here invokes it, so
 * callers decide when it runs.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds one Function0 action fixed at construction.
 */
public final class ActionHolder {

    public final Function0<Unit> action;

    public final Function0<Unit> getAction() {
        return this.action;
    }

    public ActionHolder(Function0<Unit> action) {
        this.action = action;
    }
}
