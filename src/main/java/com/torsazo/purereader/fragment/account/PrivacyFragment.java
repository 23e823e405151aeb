/*
 * Builds the privacy settings page with two switches. Their initial states come from
 * AccountManager, and user changes are sent to the server by setPrivacyOption. setUpViews returns
 * early when ensureLoggedIn is false, which leaves the switches unbound. Each change runs a
 * user_modify request. A false result flips the switch back, and a true one schedules a reload of
 * the user data.
 */
package com.torsazo.purereader.fragment.account;

import com.torsazo.purereader.R;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.component.SwitchItemView;

import app.reader.AccountManager;
import kotlin.TuplesKt;
import app.reader.RequestHelperKt;
import app.reader.ValueUtils;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.util.HashMap;

/**
 * <p>隐私设置</p>
 */
public final class PrivacyFragment extends TitleFragment {
    /**
     * Emptied by clearViewCache when the view is destroyed; it may be null, so that clear is
     * guarded.
     */
    public HashMap findViewCache;

    @Override
    public void loadData() {
        setContentLayout(R.layout.lay_page_privacy);
    }

    @Override
    public void setUpViews() {
        showMessage("隐私设置");
        // Without a confirmed login, the method stops before any switch is read or given a
        // listener.
        if (!AccountManager.INSTANCE.ensureLoggedIn(requireTitleActivity())) return;

        SwitchItemView prvPanel = (SwitchItemView) findView(R.id.page_privacy_panel);
        SwitchItemView prvReadTime = (SwitchItemView) findView(R.id.page_privacy_read_time);

        // The initial state is set before the listener is attached, so this change sends no
        // request.
        prvPanel.setChecked(AccountManager.INSTANCE.isUserPrvPanel());
        prvPanel.getInstance().setOnCheckedChangeListener((v, value) -> {
            // Only changes made while the switch reports isPressed send a request. The panel
            // switch uses type 4023.
            if (v.isPressed())
                setPrivacyOption(4023, value, result -> {
                    // On a failed update the switch is flipped back to its previous state.
                    if (!result) v.setChecked(!v.isChecked());
                    return Unit.INSTANCE;
                });
        });
        prvReadTime.setChecked(AccountManager.INSTANCE.isUserPrvReadTime());
        prvReadTime.getInstance().setOnCheckedChangeListener((v, value) -> {
            if (v.isPressed())
                setPrivacyOption(4024, value, result -> {
                    if (!result) v.setChecked(!v.isChecked());
                    return Unit.INSTANCE;
                });
        });
    }

    /**
     * Sends one privacy flag: true as 1, false as 0. The callback gets true only when the returned
     * code equals getSuccessStatus. It gets false for any other code, any failure and any message.
     */
    public final void setPrivacyOption(int type, boolean value, Function1<? super Boolean, Unit> callback) {
        // All request setup happens inside the launch block, and the three callbacks registered
        // there are the only way the result reaches the caller.
        RequestHelperKt.launchFromFragment(this, poster -> {
            poster.enableReminder();
            poster.setRequestPath("user", "user_modify");
            poster.setIncludeAccountInfo();
            // For value false, valueIf gives null, so the 0 fallback below is sent.
            Integer valueFlag = ValueUtils.valueIf(value, 1);
            poster.setExtraParams(
                    TuplesKt.to("type", type),
                    TuplesKt.to("value", valueFlag != null ? valueFlag : 0)
            );
            poster.setSuccessCallback(message -> {
                // The accepted response arrives through the success callback. After 250 ms the user
                // data is reloaded so the stored flags follow the change.
                if (poster.parseCode(message) == poster.getSuccessStatus()) {
                    callback.invoke(true);
                    ValueUtils.runDelayed(250L, () -> {
                        AccountManager.INSTANCE.getMainActivityUser();
                        return Unit.INSTANCE;
                    });
                } else callback.invoke(false);
                return Unit.INSTANCE;
            });
            // A failure and a plain message both report false, so the switch reverts in either
            // case.
            poster.setFailureCallback((e, message) -> {
                callback.invoke(false);
                return Unit.INSTANCE;
            });
            poster.setMessageCallback(message -> {
                callback.invoke(false);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    @Override
    public void clearViewCache() {
        HashMap findViewCache = this.findViewCache;
        if (findViewCache != null) {
            findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // The parent teardown runs first, and then the view cache is emptied.
        super.onDestroyView();
        clearViewCache();
    }
}
