/*
 * Builds the SMS login page: the phone input gets focus and, after 300 ms, the keyboard. The send
 * button passes the phone number to AccountManager.loginWithPhone and starts the button's
 * countdown only from that call's callback. Submit needs both phone and code, passes them to
 * loginWithPassword and finishes the page on its success callback.
 */
package com.torsazo.purereader.fragment.account;

import com.torsazo.purereader.R;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.component.PureEditText;
import com.torsazo.purereader.widget.component.VerifyCodeButton;

import app.reader.AccountManager;
import app.reader.ToastHelper;
import app.reader.ValueUtils;
import app.reader.ViewExtensionsKt;

import kotlin.Unit;

import java.util.HashMap;

/**
 * <p>手机短信登录</p>
 */
public final class LoginPhoneFragment extends TitleFragment {
    /**
     * Emptied by clearViewCache when the view is destroyed; it may be null, so that clear is
     * guarded.
     */
    public HashMap findViewCache;

    @Override
    public void loadData() {
        setContentLayout(R.layout.lay_page_login_phone);
    }

    @Override
    public void setUpViews() {
        showMessage("手机短信登录");

        PureEditText accountInput = (PureEditText) findView(R.id.page_login_phone_account);
        PureEditText codeInput = (PureEditText) findView(R.id.page_login_phone_verify);
        VerifyCodeButton sendButton = (VerifyCodeButton) findView(R.id.page_login_phone_send);

        accountInput.requestFocus();
        // Shows the keyboard after a short delay
        ValueUtils.runDelayed(300L, () -> {
            ViewExtensionsKt.show(accountInput);
            return Unit.INSTANCE;
        });
        sendButton.setOnClickListener(v -> {
            // With a blank trimmed phone number only the alert shows, and no request or countdown
            // starts.
            if (ViewExtensionsKt.isTrimmedTextEmpty(accountInput))
                ToastHelper.showAlert("手机号不能为空");
            else
                AccountManager.INSTANCE.loginWithPhone(requireTitleActivity(), ViewExtensionsKt.getText(accountInput), () -> {
                    sendButton.startCountdown();
                    return Unit.INSTANCE;
                });
        });
        setOnClick(R.id.page_login_phone_submit, v -> {
            // The phone is checked before the code, so with both blank only the phone alert
            // appears.
            if (ViewExtensionsKt.isTrimmedTextEmpty(accountInput))
                ToastHelper.showAlert("手机号不能为空");
            else if (ViewExtensionsKt.isTrimmedTextEmpty(codeInput))
                ToastHelper.showAlert("验证码不能为空");
            else
                AccountManager.INSTANCE.loginWithPassword(requireTitleActivity(), ViewExtensionsKt.getText(accountInput), ViewExtensionsKt.getText(codeInput), () -> {
                    finishActivity();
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
