/*
 * Builds the account sign-up screen: setUpViews sets the heading, focuses the user-name field and
 * wires two click handlers. The code button checks the phone field and posts a type 0 request to
 * user/user_register, and a reply with the success code starts the button's countdown. The submit
 * button runs a fixed chain of checks, then posts a type 1 request to the same path with every
 * field and closes the activity on success. Both requests compare the parsed reply code with the
 * poster's success status, and both send failures to a toast or a dialog depending on the failure
 * code.
 */
package com.torsazo.purereader.fragment.account;

import android.view.View;
import android.widget.CheckBox;

import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.component.PureEditText;
import com.torsazo.purereader.widget.component.VerifyCodeButton;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.TuplesKt;
import app.reader.Poster;
import app.reader.RequestHelperKt;
import app.reader.ToastHelper;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;

import java.util.HashMap;

public final class RegisterFragment extends TitleFragment {
   // Cache of views looked up by id
   public HashMap viewCache;

   @Override
   public void loadData() {
      // Only sets the layout resource id; the ids used in setUpViews must come from it, since each
      // lookup is cast and used without a null check.
      this.setLayoutId(2131493025);
   }

   @Override
   public void setUpViews() {
      // Heading text meaning "Register account".
      this.showMessage("注册帐号");
      // Every lookup happens once per setUpViews call; the click handlers below capture these
      // locals and read the current text only when tapped.
      PureEditText userNameField = (PureEditText) this.findCachedView(2131297056);
      PureEditText passwdField = (PureEditText) this.findCachedView(2131297050);
      PureEditText passConfirmField = (PureEditText) this.findCachedView(2131297049);
      PureEditText nickNameField = (PureEditText) this.findCachedView(2131297048);
      PureEditText signatureField = (PureEditText) this.findCachedView(2131297055);
      PureEditText qqField = (PureEditText) this.findCachedView(2131297052);
      PureEditText PhoneField = (PureEditText) this.findCachedView(2131297051);
      PureEditText VerifycodeField = (PureEditText) this.findCachedView(2131297046);
      VerifyCodeButton verifyCodeSend = (VerifyCodeButton) this.findCachedView(2131297054);
      CheckBox statementNode = (CheckBox) this.findCachedView(2131297047);
      // Focus is requested at once, but the keyboard opens only through a FocusInput task posted
      // 300 ms later, which runs after setUpViews has returned.
      userNameField.requestFocus();
      ValueUtils.postDelayed(300L, new RegisterFragment$FocusInput(userNameField));
      // Taps on the code button are handled here. A blank phone field only raises an alert meaning
      // "phone number cannot be empty", and nothing is sent.
      final class VerifyCodeClick extends LambdaBase implements Function1 {
         @Override
         public Object invoke(Object o) {
            invoke((View) o);
            return Unit.INSTANCE;
         }

         public final void invoke(View view) {
            if (ViewExtensionsKt.isTextBlank(PhoneField)) {
               ToastHelper.showAlert("手机号不能为空");
            } else {
               // Fills in the Poster that launchFromFragment hands over: the path, the parameters
               // and the success, failure and message callbacks.
               final class SendCodeRequest extends LambdaBase implements Function1 {
                  @Override
                  public Object invoke(Object o) {
                     invoke((Poster) o);
                     return Unit.INSTANCE;
                  }

                  public final void invoke(Poster poster) {
                     poster.enableReminder();
                     poster.setRequestPath("user", "user_register");
                     // Type 0 marks the code request; the submit handler sends type 1 to the same
                     // path, so this value alone tells the two calls apart.
                     poster.setExtraParams(new Pair[]{TuplesKt.to("type", 0), TuplesKt.to("phone", ViewExtensionsKt.getText(PhoneField))});
                     final class SendCodeResponse extends LambdaBase implements Function1 {
                        @Override
                        public Object invoke(Object o) {
                           invoke((String) o);
                           return Unit.INSTANCE;
                        }

                        public final void invoke(String response) {
                           // A reply that reaches this callback can still carry a non-success
                           // code. Only a match starts the countdown; any other code shows the
                           // server message as an error toast and starts no countdown.
                           if (poster.parseCode(response) == poster.getSuccessStatus()) {
                              verifyCodeSend.startCountdown();
                              ToastHelper.showSuccess(poster.parseMessage(response));
                           } else {
                              ToastHelper.showError(poster.parseMessage(response));
                           }

                        }

                        public SendCodeResponse() {
                           super(1);
                        }
                     }
                     poster.setSuccessCallback(new SendCodeResponse());
                     final class SendCodeFailure extends LambdaBase implements Function2 {
                        @Override
                        public Object invoke(Object o, Object o1) {
                           invoke(((Number) o).intValue(), (String) o1);
                           return Unit.INSTANCE;
                        }

                        public final void invoke(int code, String msg) {
                           // Failure code 3001 gets a short alert toast, and every other code puts
                           // its message in a SendCodeErrorDialog.
                           if (code != 3001) {
                              ViewDialogsKt.createDialogFromFragment(RegisterFragment.this, new RegisterFragment$SendCodeErrorDialog(msg));
                           } else {
                              ToastHelper.showAlert(msg);
                           }

                        }

                        public SendCodeFailure() {
                           super(2);
                        }
                     }
                     poster.setFailureCallback(new SendCodeFailure());
                     poster.useDefaultMessageCallback();
                  }

                  public SendCodeRequest() {
                     super(1);
                  }
               }
               RequestHelperKt.launchFromFragment(RegisterFragment.this, new SendCodeRequest());
            }
         }

         public VerifyCodeClick() {
            super(1);
         }
      }
      ViewExtensionsKt.setClickListener(verifyCodeSend, new VerifyCodeClick());
      // Checks run in a fixed order and only the first failure is reported. For example, an
      // unchecked agreement box together with an empty user name shows just the agreement alert.
      // No request goes out until every check passes.
      final class SubmitClick extends LambdaBase implements Function1 {
         @Override
         public Object invoke(Object o) {
            invoke((View) o);
            return Unit.INSTANCE;
         }

         public final void invoke(View view) {
            if (!statementNode.isChecked()) {
               ToastHelper.showAlert("请勾选底部的同意并接受《用户协议》和《隐私政策》");
            } else if (ViewExtensionsKt.isTextBlank(userNameField)) {
               ToastHelper.showAlert("用户名不能为空");
            } else if (ViewExtensionsKt.isTextBlank(passwdField)) {
               ToastHelper.showAlert("密码不能为空");
            } else if (ViewExtensionsKt.isTextBlank(passConfirmField)) {
               ToastHelper.showAlert("再次输入密码不能为空");
            } else if (!Intrinsics.areEqual(ViewExtensionsKt.getText(passwdField), ViewExtensionsKt.getText(passConfirmField))) {
               ToastHelper.showAlert("两次输入的密码不一样");
            } else if (ViewExtensionsKt.isTextBlank(PhoneField)) {
               ToastHelper.showAlert("手机号不能为空");
            } else if (ViewExtensionsKt.isTextBlank(VerifycodeField)) {
               ToastHelper.showAlert("验证码不能为空");
            } else {
               final class SubmitRequest extends LambdaBase implements Function1 {
                  @Override
                  public Object invoke(Object o) {
                     invoke((Poster) o);
                     return Unit.INSTANCE;
                  }

                  public final void invoke(Poster poster) {
                     poster.enableReminder();
                     poster.setRequestPath("user", "user_register");
                     // Eight parameters: type 1, user name, password, three optional profile
                     // fields, SMS code and phone. Nick name, signature and qq are never validated
                     // above, so each of them may be blank.
                     Pair[] params = new Pair[8];
                     params[0] = TuplesKt.to("type", 1);
                     params[1] = TuplesKt.to("user_name", ViewExtensionsKt.getText(userNameField));
                     params[2] = TuplesKt.to("passwd", ViewExtensionsKt.getText(passwdField));
                     // Optional fields are sent as "_0" when left empty
                     String value = ValueUtils.valueIfTrue(ViewExtensionsKt.isTextBlank(nickNameField), "_0");
                     // A null result falls back to the field's text. A blank nick field sends
                     // nick=_0, while "abc" sends nick=abc.
                     params[3] = TuplesKt.to("nick", value == null ? ViewExtensionsKt.getText(nickNameField) : value);
                     // The same local is reassigned before each read, so the nick result never
                     // carries into sign or qq.
                     value = ValueUtils.valueIfTrue(ViewExtensionsKt.isTextBlank(signatureField), "_0");
                     params[4] = TuplesKt.to("sign", value == null ? ViewExtensionsKt.getText(signatureField) : value);
                     value = ValueUtils.valueIfTrue(ViewExtensionsKt.isTextBlank(qqField), "_0");
                     params[5] = TuplesKt.to("qq", value == null ? ViewExtensionsKt.getText(qqField) : value);
                     params[6] = TuplesKt.to("sms_code", ViewExtensionsKt.getText(VerifycodeField));
                     params[7] = TuplesKt.to("phone", ViewExtensionsKt.getText(PhoneField));
                     poster.setExtraParams(params);
                     final class SubmitResponse extends LambdaBase implements Function1 {
                        @Override
                        public Object invoke(Object o) {
                           invoke((String) o);
                           return Unit.INSTANCE;
                        }

                        public final void invoke(String response) {
                           // As with the code request, the parsed code decides: success shows the
                           // message and closes the hosting activity, and anything else leaves the
                           // screen open with an error toast.
                           if (poster.parseCode(response) == poster.getSuccessStatus()) {
                              ToastHelper.showSuccess(poster.parseMessage(response));
                              RegisterFragment.this.finishActivity();
                           } else {
                              ToastHelper.showError(poster.parseMessage(response));
                           }

                        }

                        public SubmitResponse() {
                           super(1);
                        }
                     }
                     poster.setSuccessCallback(new SubmitResponse());
                     final class SubmitFailure extends LambdaBase implements Function2 {
                        @Override
                        public Object invoke(Object o, Object o1) {
                           invoke(((Number) o).intValue(), (String) o1);
                           return Unit.INSTANCE;
                        }

                        public final void invoke(int code, String msg) {
                           // Same split as the code request: 3001 gives an alert toast, and any
                           // other code opens a SubmitErrorDialog.
                           if (code != 3001) {
                              ViewDialogsKt.createDialogFromFragment(RegisterFragment.this, new RegisterFragment$SubmitErrorDialog(msg));
                           } else {
                              ToastHelper.showAlert(msg);
                           }

                        }

                        public SubmitFailure() {
                           super(2);
                        }
                     }
                     poster.setFailureCallback(new SubmitFailure());
                     poster.useDefaultMessageCallback();
                  }

                  public SubmitRequest() {
                     super(1);
                  }
               }
               RequestHelperKt.launchFromFragment(RegisterFragment.this, new SubmitRequest());
            }
         }

         public SubmitClick() {
            super(1);
         }
      }
      // The submit listener is bound by view id through setOnClick, while the code button gets its
      // listener set directly on the widget.
      this.setOnClick(2131297053, new SubmitClick());
   }

   @Override
   public void clearViewCache() {
      // Read into a local and null-checked, because the map may not exist yet when this runs.
      HashMap viewCache = this.viewCache;
      if (viewCache != null) {
         viewCache.clear();
      }
   }

   @Override
   public void onDestroyView() {
      // The base class runs first, and then the cached views are dropped so that no entry outlives
      // the destroyed view hierarchy.
      super.onDestroyView();
      this.clearViewCache();
   }
}
