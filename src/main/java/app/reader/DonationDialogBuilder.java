/*
 * Fills in the donation MessageDialog passed to invoke. Two clickable views open WeChat, through a
 * second bottom dialog, or Alipay's scanner; each launch runs through TaskRunner paired with a
 * handler that shows an alert. isManual picks the negative label and whether a positive "later"
 * text appears, and in the automatic case the negative button also switches off later automatic
 * prompts.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class DonationDialogBuilder extends LambdaBase<Unit>
    implements Function1<MessageDialog, Unit> {

  public final Context context;
  /**
   * True when the user opened the page on purpose, false for the random automatic prompt.
   */
  public final boolean isManual;

  public final void setupDialog(MessageDialog dialog) {
    dialog.setTitle("捐赠支持");
    dialog.setCustomView(2131492969);

    dialog.setViewClickAction(
        2131296713,
        new Function1<View, Unit>() {

          public final void onClick(View view) {
            // Clicking this view opens a separate bottom dialog whose positive button launches
            // WeChat.
            ViewDialogsKt.createDialog(
                context,
                new Function1<MessageDialog, Unit>() {
                  public final void setupWechatDialog(MessageDialog dialog) {
                    dialog.setTitle("微信捐赠");
                    dialog.setCustomView(2131492970);

                    dialog.setPositiveButton(
                        "打开微信",
                        new Function1<View, Unit>() {
                          public final void onClick(View view) {
                            final class OpenWechatAction extends LambdaBase<Unit>
                                implements Function0<Unit> {
                              OpenWechatAction() {
                                super(0);
                              }

                              @Override
                              public Unit invoke() {
                                openWechatScanner();
                                return Unit.INSTANCE;
                              }

                              void openWechatScanner() {
                                // The package manager returns null when the package has no launch
                                // activity; the shortcut extra is set only on a real intent.
                                Intent intent =
                                    context
                                        .getPackageManager()
                                        .getLaunchIntentForPackage("com.tencent.mm");
                                if (intent != null) {
                                  intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                                }
                                context.startActivity(intent);
                              }
                            }
                            // Paired with WechatFailureHandler, whose invoke shows the
                            // missing-WeChat alert for any Throwable.
                            TaskRunner.run(new OpenWechatAction(), WechatFailureHandler.instance);
                          }

                          @Override
                          public Unit invoke(View o) {
                            onClick(o);
                            return Unit.INSTANCE;
                          }
                        });

                    // Same bottom, blurred, horizontal presentation as the donation dialog, with a
                    // negative button that cancels.
                    dialog.setNegativeToCancel();
                    dialog.setBlurEnabled();
                    dialog.setGravityBottom();
                    dialog.setHorizontalLayout();
                    dialog.setCancelOnBackOnly();
                  }

                  @Override
                  public Unit invoke(MessageDialog o) {
                    setupWechatDialog(o);
                    return Unit.INSTANCE;
                  }
                });
          }

          @Override
          public Unit invoke(View o) {
            onClick(o);
            return Unit.INSTANCE;
          }
        });
    dialog.setViewClickAction(
        2131296712,
        new Function1<View, Unit>() {
          public final void onClick(View view) {
            final class OpenAlipayAction extends LambdaBase<Unit> implements Function0<Unit> {
              OpenAlipayAction() {
                super(0);
              }

              @Override
              public Unit invoke() {
                openAlipayScanner();
                return Unit.INSTANCE;
              }

              void openAlipayScanner() {
                try {
                  // parseUri turns the intent: URI, with the scheme and package listed after
                  // #Intent;, into an Intent, and throws a checked URISyntaxException for a
                  // malformed URI, hence the catch.
                  context.startActivity(
                      Intent.parseUri(
                          "intent://platformapi/startapp?saId=10000007&"
                              + "clientVersion=3.7.0.0718&qrcode=https%3A%2F%2Fqr.alipay.com%2FPAYMENT_CODE_PLACEHOLDER%3F_s%3Dweb-other&_t=1472443966571#Intent;"
                              + "scheme=alipayqr;package=com.eg.android.AlipayGphone;end",
                          2));
                  // The donation dialog is cancelled only after the scanner starts; a throw skips
                  // this.
                  dialog.cancel();
                } catch (Throwable th) {
                  // rethrow throws on its own; the throw keyword here only satisfies the
                  // compiler's flow check.
                  throw rethrow(th);
                }
              }

              // Rethrows unchanged so the failure handler receives the original error.
              @SuppressWarnings("unchecked")
              private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
              }
            }
            TaskRunner.run(new OpenAlipayAction(), AlipayFailureHandler.instance);
          }

          @Override
          public Unit invoke(View o) {
            onClick(o);
            return Unit.INSTANCE;
          }
        });

    // When valueIf returns null, the fallback label is used instead.
    String manualText = ValueUtils.valueIf(Boolean.valueOf(isManual), "取消");
    dialog.setNegativeButton(
        manualText == null ? "不再提示" : manualText,
        new Function1<View, Unit>() {
          public final void onClick(View view) {
            dialog.cancel();
            // A manual visit only closes the dialog. The automatic case also sets the flag that
            // checkAndShowDonation reads to stop later automatic prompts, then tells the user
            // where to find the page.
            if (isManual) {
              return;
            }
            AppSettings.setDisShowDonate(true);
            ToastHelper.showSuccessLong("你可以在设置最底部找到“捐赠支持”功能");
          }

          @Override
          public Unit invoke(View o) {
            onClick(o);
            return Unit.INSTANCE;
          }
        });

    // Only the automatic prompt gets a positive "later" text; no click action is attached to it
    // here.
    if (!isManual) {
      dialog.setPositiveText("稍后再说");
    }
    dialog.setGravityBottom();
    dialog.setBlurEnabled();
    dialog.setHorizontalLayout();
    dialog.setCancelOnBackOnly();
  }

  public DonationDialogBuilder(Context context, boolean isManual) {
    super(1);
    this.context = context;
    this.isManual = isManual;
  }

  @Override
  public Unit invoke(MessageDialog obj) {
    setupDialog(obj);
    return Unit.INSTANCE;
  }
}
