/*
 * Builds the change-password screen with two actions. The confirm button checks the old, new and
 * repeated password fields in order, then posts a type 4017 request to user/user_modify with
 * account info attached, and closes the activity when the parsed reply code is success. The
 * find-password button reads the stored phone. Without one it shows PhoneNotBoundDialog; otherwise
 * it closes this activity and starts TitleFragmentActivity with a new FindAccountFragment, handed
 * over through the shared fragment map and a tag extra. Cached views are cleared when the view is
 * destroyed.
 */
package com.torsazo.purereader.fragment.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.component.PureEditText;

import app.reader.AccountManager;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import app.reader.Poster;
import kotlin.TuplesKt;
import app.reader.RequestHelperKt;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;

import java.util.HashMap;
import java.util.Map;

public final class ResetPasswdFragment extends TitleFragment {
   // Cache of views looked up by id
   public HashMap viewCache;

   @Override
   public void loadData() {
      // Only sets the layout resource id; the three fields and two click ids used in setUpViews
      // come from it.
      this.setLayoutId(2131493026);
   }

   @Override
   public void setUpViews() {
      // Heading text meaning "Change account password".
      this.showMessage("修改帐号密码");
      PureEditText oldPassWdField = (PureEditText) findCachedView(2131297058);
      PureEditText newPasswdField = (PureEditText) findCachedView(2131297059);
      PureEditText newPasswdConfirmField = (PureEditText) findCachedView(2131297060);
      // As on the register screen, focus comes first and the keyboard for the old-password field
      // opens 300 ms later.
      oldPassWdField.requestFocus();
      ValueUtils.postDelayed(300L, new ResetPasswdFragment$FocusInput(oldPassWdField));
      // Only the first failing check is reported. For example, a blank old password hides any
      // mismatch between the two new ones.
      final class ConfirmClick extends LambdaBase implements Function1 {
         @Override
         public Object invoke(Object o) {
            invoke((View) o);
            return Unit.INSTANCE;
         }

         public final void invoke(View view) {
            if (ViewExtensionsKt.isTextBlank(oldPassWdField)) {
               ToastHelper.showAlert("原始密码不能为空");
            } else if (ViewExtensionsKt.isTextBlank(newPasswdField)) {
               ToastHelper.showAlert("新密码不能为空");
            } else if (ViewExtensionsKt.isTextBlank(newPasswdConfirmField)) {
               ToastHelper.showAlert("再次输入新密码不能为空");
            } else if (!Intrinsics.areEqual(ViewExtensionsKt.getText(newPasswdField), ViewExtensionsKt.getText(newPasswdConfirmField))) {
               ToastHelper.showAlert("两次输入的密码不一样");
            } else {
               final class ModifyRequest extends LambdaBase implements Function1 {
                  @Override
                  public Object invoke(Object o) {
                     invoke((Poster) o);
                     return Unit.INSTANCE;
                  }

                  public final void invoke(Poster poster) {
                     poster.enableReminder();
                     poster.setRequestPath("user", "user_modify");
                     // Unlike the register requests, this one calls setIncludeAccountInfo. The
                     // f_passwd parameter carries the old password and passwd carries the new one.
                     poster.setIncludeAccountInfo();
                     poster.setExtraParams(new Pair[]{TuplesKt.to("type", 4017), TuplesKt.to("f_passwd", ViewExtensionsKt.getText(oldPassWdField)), TuplesKt.to("passwd", ViewExtensionsKt.getText(newPasswdField))});
                     final class ModifyResponse extends LambdaBase implements Function1 {
                        @Override
                        public Object invoke(Object o) {
                           invoke((String) o);
                           return Unit.INSTANCE;
                        }

                        public final void invoke(String response) {
                           // A non-success parsed code shows an error toast and keeps the screen
                           // open.
                           if (poster.parseCode(response) == poster.getSuccessStatus()) {
                              ToastHelper.showSuccess(poster.parseMessage(response));
                              ResetPasswdFragment.this.finishActivity();
                           } else {
                              ToastHelper.showError(poster.parseMessage(response));
                           }

                        }

                        public ModifyResponse() {
                           super(1);
                        }
                     }
                     poster.setSuccessCallback(new ModifyResponse());
                     // Failures go to the Poster's default callback rather than to a custom dialog
                     // as on the register screen.
                     poster.useDefaultFailureCallback();
                     poster.useDefaultMessageCallback();
                  }

                  public ModifyRequest() {
                     super(1);
                  }
               }
               RequestHelperKt.launchFromFragment(ResetPasswdFragment.this, new ModifyRequest());
            }
         }

         public ConfirmClick() {
            super(1);
         }
      }
      this.setOnClick(2131297057, new ConfirmClick());
      final class FindPasswdClick extends LambdaBase implements Function1 {
         @Override
         public Object invoke(Object o) {
            invoke((View) o);
            return Unit.INSTANCE;
         }

         public final void invoke(View view) {
            try {
               // A stored phone of "_0" or "" counts as not bound. The dialog then replaces
               // navigation and this screen stays open.
               String phone = AccountManager.INSTANCE.getUserPhone();
               if (phone.isEmpty() || TextUtils2.isUnderscoreZero(phone)) {
                  ViewDialogsKt.createDialogFromFragment(ResetPasswdFragment.this, ResetPasswdFragment$PhoneNotBoundDialog.INSTANCE);
               } else {
                  // This activity is finished first, and its context is fetched afterwards, so the
                  // following steps rely on it still being reachable right after finishActivity.
                  ResetPasswdFragment.this.finishActivity();
                  Context context = ResetPasswdFragment.this.requireTitleActivity();
                  // The class name is both the key the new fragment is stored under in the shared
                  // map and the value of the intent's tag extra, which ties the two together.
                  String tag = FindAccountFragment.class.getName();
                  Map fragmentMap = TitleFragmentActivity.Companion.getFragmentMap();
                  TitleFragment fragment;
                  try {
                     // The public no-argument constructor is tried first; if that throws,
                     // Class.newInstance is tried, and its checked exceptions reach the outer
                     // catch.
                     fragment = (TitleFragment) FindAccountFragment.class.getConstructor().newInstance();
                  } catch (Exception e) {
                     fragment = (TitleFragment) FindAccountFragment.class.newInstance();
                  }
                  fragmentMap.put(tag, fragment);
                  Intent intent = new Intent(context, TitleFragmentActivity.class);
                  intent.putExtra("tag", tag);
                  context.startActivity(intent);
               }
            } catch (Throwable thrown) {
               // sneakyThrow throws by itself, so the outer throw only satisfies the compiler, and
               // any Throwable from the code above leaves unchanged.
               throw sneakyThrow(thrown);
            }

         }

         public FindPasswdClick() {
            super(1);
         }

         // Rethrows checked exceptions from the reflective instantiation unchanged
         private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
         }
      }
      this.setOnClick(2131297061, new FindPasswdClick());
   }

   @Override
   public void clearViewCache() {
      // Null-checked because the map may not exist yet.
      HashMap viewCache = this.viewCache;
      if (viewCache != null) {
         viewCache.clear();
      }
   }

   @Override
   public void onDestroyView() {
      // Cached views are cleared only after the base class has torn down the view.
      super.onDestroyView();
      this.clearViewCache();
   }
}
