package app.reader;

import app.reader.oOOOOoo0;
import app.reader.oOOOoO;
import app.reader.oOOOooOo;

/**
 * Shared action whose call does nothing and returns oOOOoO.a.
 */
public final class NoOpAction extends oOOOooOo implements oOOOOoo0<oOOOoO> {

    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public oOOOoO a_3() {
        noOp();
        return oOOOoO.a;
    }

    public final void noOp() {
    }

    public NoOpAction() {
        super(0);
    }
}
