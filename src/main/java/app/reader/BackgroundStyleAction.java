/*
 * Configures the message-count badge that refreshLoggedInViews creates through showBadge. It
 * attaches the badge to the given anchor, shows AccountManager's message count, and sets text size
 * 7 and offset 9, 2.
 */
package app.reader;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BackgroundStyleAction extends LambdaBase<Unit> implements Function1<BadgeBuilder, Unit> {
    public final View anchor;

    public BackgroundStyleAction(View anchor) {
        super(1);
        this.anchor = anchor;
    }

    @Override
    public Unit invoke(BadgeBuilder o) {
        a(o);
        return Unit.INSTANCE;
    }

    public final void a(BadgeBuilder initialize) {
        initialize.setAnchor(anchor);
        initialize.setBadgeNumber(AccountManager.INSTANCE.getMessageCount());
        initialize.setTextSize(7.0f);
        initialize.setOffset(9.0f, 2.0f);
    }
}
