package app.reader;

import android.view.View;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;
import app.reader.oOOOooOo;

/**
 * Sets up the message badge on the given anchor, using the message count read at the time it runs.
 */
public final class BackgroundStyleAction extends oOOOooOo implements oOOOo0Oo<BadgeBuilder, oOOOoO> {
    public final View anchor;

    public BackgroundStyleAction(View anchor) {
        super(1);
        this.anchor = anchor;
    }

    @Override
    public Object a(Object o) {
        a((BadgeBuilder) o);
        return oOOOoO.a;
    }

    public final void a(BadgeBuilder initialize) {
        initialize.setAnchor(anchor);
        initialize.setBadgeNumber(AccountManager.INSTANCE.getMessageCount());
        // Text size and offsets are fixed values, the same for every badge.
        initialize.setTextSize(7.0f);
        initialize.setOffset(9.0f, 2.0f);
    }
}
