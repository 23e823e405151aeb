/*
 * Builds the account-and-password login page: setUpViews prefills any saved account, wires a clear
 * icon, checks both inputs and hands them to AccountManager, whose success callback saves the
 * account and closes the page. Three more buttons open phone login, registration or account
 * recovery. Each one creates the target fragment, puts it in TitleFragmentActivity's shared
 * fragment map under its class name, and starts that activity with the same name as the "tag"
 * extra. Phone login also finishes this page, while the other two leave it open.
 */
package com.torsazo.purereader.fragment.account;

import android.content.Context;
import android.content.Intent;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.component.PureEditText;
import com.torsazo.purereader.widget.theme.FilterImageView;

import app.reader.AccountManager;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;

import kotlin.Unit;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>登录</p>
 */
public final class LoginFragment extends TitleFragment {
    /**
     * Emptied by clearViewCache when the view is destroyed; it may be null, so that clear is
     * guarded.
     */
    public HashMap findViewCache;

    @Override
    public void loadData() {
        setContentLayout(R.layout.lay_page_login);
    }

    @Override
    public void setUpViews() {
        showMessage("登录");

        PureEditText accountInput = (PureEditText) findView(R.id.page_login_account);
        PureEditText passwordInput = (PureEditText) findView(R.id.page_login_password);
        FilterImageView clearView = (FilterImageView) findView(R.id.page_login_account_clear);

        // This one flag drives three choices below: whether the clear icon shows, which input gets
        // focus and the keyboard, and whether the account field is prefilled.
        boolean hasSavedAccount = !TextUtils2.isUnderscoreZero(AccountManager.INSTANCE.getUserAccount());
        // When valueIf yields null, the icon falls back to the gone visibility.
        Integer visibility = ValueUtils.valueIf(hasSavedAccount, ViewExtensionsKt.getVisibleValue());
        clearView.setVisibility(visibility != null ? visibility : ViewExtensionsKt.getGoneVisibility());
        if (hasSavedAccount)
            passwordInput.requestFocus();
        else
            accountInput.requestFocus();
        if (hasSavedAccount)
            ViewExtensionsKt.setTextAndSelectEnd(accountInput, AccountManager.INSTANCE.getUserAccount());

        // After every edit the clear icon is shown only while the trimmed account text is numeric,
        // and is hidden otherwise.
        ViewExtensionsKt.setTextChangedCallback(accountInput, () -> {
            Integer accountVisibility = ValueUtils.valueIf(ViewExtensionsKt.isTrimmedTextNumeric(accountInput), ViewExtensionsKt.getVisibleValue());
            clearView.setVisibility(accountVisibility != null ? accountVisibility : ViewExtensionsKt.getGoneVisibility());
            return Unit.INSTANCE;
        });
        // Clearing empties both inputs and overwrites the stored account with "_0" instead of
        // leaving the old value in place.
        clearView.setOnClickListener(v -> {
            ViewExtensionsKt.clearText(accountInput);
            ViewExtensionsKt.clearText(passwordInput);
            AccountManager.INSTANCE.setUserAccount("_0");
        });
        /*
         * Shows the keyboard on the focused input after a short delay
         */
        ValueUtils.runDelayed(300L, () -> {
            // Targets the same input that got focus above: the password when an account is saved,
            // otherwise the account.
            ViewExtensionsKt.show(hasSavedAccount ? passwordInput : accountInput);
            return Unit.INSTANCE;
        });
        setOnClick(R.id.page_login_submit, v -> {
            // The checks run in order, so with both fields blank only the account alert shows.
            // Nothing is sent unless both trimmed texts are non-empty.
            if (ViewExtensionsKt.isTrimmedTextEmpty(accountInput))
                ToastHelper.showAlert("用户名、手机号、邮箱不能为空");
            else if (ViewExtensionsKt.isTrimmedTextEmpty(passwordInput))
                ToastHelper.showAlert("请输入密码");
            else
                AccountManager.INSTANCE.loginWithAccount(requireTitleActivity(), ViewExtensionsKt.getText(accountInput), ViewExtensionsKt.getText(passwordInput), () -> {
                    // Runs only from the login success callback and reads the field again here, so
                    // the saved account is whatever the input holds when the callback fires.
                    AccountManager.INSTANCE.setUserAccount(ViewExtensionsKt.getText(accountInput));
                    finishActivity();
                    return Unit.INSTANCE;
                });
            return Unit.INSTANCE;
        });
        setOnClick(R.id.page_login_submit_phone, v -> {
            // Opens phone login and then calls finishActivity, unlike the register and recovery
            // paths.
            try {
                Context context = requireTitleActivity();
                String name = LoginPhoneFragment.class.getName();
                Map map = TitleFragmentActivity.Companion.getFragmentMap();
                TitleFragment fragment;
                try {
                    // Uses the public no-arg constructor first, and falls back to
                    // Class.newInstance if that reflective call throws.
                    fragment = LoginPhoneFragment.class.getConstructor().newInstance();
                } catch (Exception e) {
                    fragment = LoginPhoneFragment.class.newInstance();
                }
                // The instance goes into the shared map under the class name, the same string sent
                // as the "tag" extra, before the activity starts.
                map.put(name, fragment);
                Intent intent = new Intent(context, TitleFragmentActivity.class);
                intent.putExtra("tag", name);
                context.startActivity(intent);
                finishActivity();
            } catch (Throwable throwable) {
                // Any throwable, checked ones included, leaves the click handler unwrapped through
                // rethrow.
                throw rethrow(throwable);
            }
            return Unit.INSTANCE;
        });
        setOnClick(R.id.page_login_register, v -> {
            // Before registering, a dialog offers social login. The positive button cancels the
            // dialog and calls dismissTitle, and the negative button opens RegisterFragment by the
            // same map-and-tag steps without finishing this page.
            ViewDialogsKt.createDialogFromFragment(this, dialog -> {
                dialog.setTitle("使用社交帐号登录");
                dialog.setMessage("推荐使用社交帐号登录，一键注册更快捷");
                dialog.setPositiveButton("试一下", view -> {
                    dialog.cancel();
                    dismissTitle();
                    return Unit.INSTANCE;
                });
                dialog.setNegativeButton("继续注册", view -> {
                    try {
                        dialog.cancel();
                        Context context = requireTitleActivity();
                        String name = RegisterFragment.class.getName();
                        Map map = TitleFragmentActivity.Companion.getFragmentMap();
                        TitleFragment fragment;
                        try {
                            fragment = RegisterFragment.class.getConstructor().newInstance();
                        } catch (Exception e) {
                            fragment = RegisterFragment.class.newInstance();
                        }
                        map.put(name, fragment);
                        Intent intent = new Intent(context, TitleFragmentActivity.class);
                        intent.putExtra("tag", name);
                        context.startActivity(intent);
                    } catch (Throwable throwable) {
                        throw rethrow(throwable);
                    }
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        // Opens FindAccountFragment by the same map-and-tag steps, and this page stays open.
        setOnClick(R.id.page_login_password_getback, v -> {
            try {
                Context context = requireTitleActivity();
                String name = FindAccountFragment.class.getName();
                Map map = TitleFragmentActivity.Companion.getFragmentMap();
                TitleFragment fragment;
                try {
                    fragment = FindAccountFragment.class.getConstructor().newInstance();
                } catch (Exception e) {
                    fragment = FindAccountFragment.class.newInstance();
                }
                map.put(name, fragment);
                Intent intent = new Intent(context, TitleFragmentActivity.class);
                intent.putExtra("tag", name);
                context.startActivity(intent);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Rethrows any throwable, checked ones included, without wrapping it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler accepts a checked
        // throwable. The cast is erased and the original object is thrown. The RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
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
        super.onDestroyView();
        // The parent teardown runs first, and then the view cache is emptied.
        clearViewCache();
    }
}
