/*
 * Password recovery screen that uses one request path, user/user_find_account, in two steps. The
 * send-code button posts type 0 with the phone number and starts the button's countdown on the
 * success status. The submit button validates all four fields, then posts type 1 with the new
 * password, SMS code and phone, and closes the activity on success. Both requests show failure
 * code 3001 as a hint and any other failure in a dialog set up by SendCodeRequestConfig or
 * ResetPasswordRequestConfig. The contact link calls AccountManager.logoutWithPrompt.
 */
package com.torsazo.purereader.fragment.account;

import com.torsazo.purereader.R;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.component.PureEditText;
import com.torsazo.purereader.widget.component.VerifyCodeButton;

import app.reader.AccountManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import app.reader.RequestHelperKt;
import app.reader.ToastHelper;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;

import java.util.HashMap;

/**
 * 继承 {@link TitleFragment}
 * <br/>
 * <br/>展示找回帐号密码页面
 */
public final class FindAccountFragment extends TitleFragment {

    @Override
    public void loadData() {
        setTitleResource(2131493005);
    }

    @Override
    public void setUpViews() {
        showMessage("找回帐号密码");
        PureEditText phone_edittext = (PureEditText) findView(R.id.fragment_find_account_phone);
        PureEditText code_edittext = (PureEditText) findView(R.id.fragment_find_account_code);
        PureEditText password_edittext = (PureEditText) findView(R.id.fragment_find_account_password);
        PureEditText confirm_edittext = (PureEditText) findView(R.id.fragment_find_account_confirm);
        VerifyCodeButton sendcode_button = (VerifyCodeButton) findView(R.id.fragment_find_account_send);
        // Focus is taken now, but the keyboard is shown by FocusInputAction 300 ms later through
        // ValueUtils.postDelayed.
        phone_edittext.requestFocus();
        ValueUtils.postDelayed(300L, new FocusInputAction(phone_edittext));
        ViewExtensionsKt.setClickListener(sendcode_button, v -> {
            // The phone text is read at click time, so edits made after setup are what gets
            // checked and sent.
            if (ViewExtensionsKt.isTextEmpty(phone_edittext)) ToastHelper.showHint("手机号不能为空");
            else {
                RequestHelperKt.launchFromFragment(this, poster -> {
                    poster.enableReminder();
                    poster.setRequestPath("user", "user_find_account");
                    // type 0 marks this as the code request; the submit handler sends type 1 on
                    // the same path.
                    poster.setExtraParams(TuplesKt.to("type", Integer.valueOf(0)), TuplesKt.to("phone", ViewExtensionsKt.getTextString(phone_edittext)));
                    poster.setSuccessCallback(parsed_string -> {
                        // When the parsed code equals getSuccessStatus, the countdown starts and the
                        // message goes through showError. Any other code goes through showInfo and
                        // leaves the button ready to send again.
                        if (poster.parseCode(parsed_string) == poster.getSuccessStatus()) {
                            sendcode_button.startCountdown();
                            ToastHelper.showError(poster.parseMessage(parsed_string));
                        } else ToastHelper.showInfo(poster.parseMessage(parsed_string));
                        return Unit.INSTANCE;
                    });
                    poster.setFailureCallback((code, msg) -> {
                        // Code 3001 gets only a hint toast; any other code, for example 500, opens
                        // a dialog showing msg.
                        if (code != 3001) ViewDialogsKt.createDialogFromFragment(this, new SendCodeRequestConfig(msg));
                        else ToastHelper.showHint(msg);
                        return Unit.INSTANCE;
                    });
                    poster.useDefaultMessageCallback();
                    return Unit.INSTANCE;
                });
            }
            return Unit.INSTANCE;
        });
        setOnClick(R.id.fragment_find_account_submit, v -> {
            // Checks run in order and stop at the first failure: with the phone filled but the
            // code empty, 验证码不能为空 is shown and nothing is sent.
            if (ViewExtensionsKt.isTextEmpty(phone_edittext)) ToastHelper.showHint("手机号不能为空");
            else if (ViewExtensionsKt.isTextEmpty(code_edittext)) ToastHelper.showHint("验证码不能为空");
            else if (ViewExtensionsKt.isTextEmpty(password_edittext)) ToastHelper.showHint("新密码不能为空");
            else if (ViewExtensionsKt.isTextEmpty(confirm_edittext)) ToastHelper.showHint("再次输入新密码不能为空");
            else if (!Intrinsics.areEqual(ViewExtensionsKt.getTextString(password_edittext), ViewExtensionsKt.getTextString(confirm_edittext))) ToastHelper.showHint("两次输入密码不一样");
            else {
                // Reaching here means all four fields are non-empty and the password equals the
                // confirmation, compared null-safely with Intrinsics.areEqual.
                RequestHelperKt.launchFromFragment(this, poster -> {
                    poster.enableReminder();
                    poster.setRequestPath("user", "user_find_account");
                    // Fields are read again at send time, so the values sent match those just
                    // validated.
                    poster.setExtraParams(TuplesKt.to("type", Integer.valueOf(1)), TuplesKt.to("passwd", ViewExtensionsKt.getTextString(password_edittext)), TuplesKt.to("sms_code", ViewExtensionsKt.getTextString(code_edittext)), TuplesKt.to("phone", ViewExtensionsKt.getTextString(phone_edittext)));
                    poster.setSuccessCallback(parsed_string -> {
                        // Only the getSuccessStatus code closes the activity, after its toast. Other
                        // codes keep the form open for another try.
                        if (poster.parseCode(parsed_string) == poster.getSuccessStatus()) {
                            ToastHelper.showError(poster.parseMessage(parsed_string));
                            finishActivity();
                        } else ToastHelper.showInfo(poster.parseMessage(parsed_string));
                        return Unit.INSTANCE;
                    });
                    poster.setFailureCallback((code, msg) -> {
                        // Same split as the send-code failure, but the dialog is set up by
                        // ResetPasswordRequestConfig.
                        if (code != 3001) ViewDialogsKt.createDialogFromFragment(this, new ResetPasswordRequestConfig(msg));
                        else ToastHelper.showHint(msg);
                        return Unit.INSTANCE;
                    });
                    poster.useDefaultMessageCallback();
                    return Unit.INSTANCE;
                });
            }
            return Unit.INSTANCE;
        });
        setOnClick(R.id.fragment_find_account_contact, v -> {
            AccountManager.INSTANCE.logoutWithPrompt(requireTitleActivity());
            return Unit.INSTANCE;
        });
    }

    /**
     * HashMap 存储的View
     */
    public HashMap viewCache16;

    /**
     * 释放缓存
     */
    @Override
    public void onUnbind() {
        // Clearing keeps the map for reuse; a null map means nothing was ever cached.
        if (viewCache16 != null)
            viewCache16.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onUnbind runs after the superclass has torn down the view.
        onUnbind();
    }
}
