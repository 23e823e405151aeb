package app.reader;

/**
 * Holds one oOOOOoo0 action fixed at construction.
 */
public final class ActionHolder {

    public final oOOOOoo0<oOOOoO> action;

    public final oOOOOoo0<oOOOoO> getAction() {
        return this.action;
    }

    public ActionHolder(oOOOOoo0<oOOOoO> action) {
        this.action = action;
    }
}
