/*
 * Failure callback for the WeChat launch. Given any Throwable, it ignores it and shows one fixed
 * alert saying WeChat is missing or may not be started.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WechatFailureHandler extends LambdaBase<Unit> implements Function1<Throwable, Unit> {

  public static final WechatFailureHandler instance = new WechatFailureHandler();

  public WechatFailureHandler() {
    super(1);
  }

  @Override
  public Unit invoke(Throwable obj) {
    showWechatMissing(obj);
    return Unit.INSTANCE;
  }

  public final void showWechatMissing(Throwable th) {
    ToastHelper.showAlert("没有安装微信或没有启动微信的权限");
  }
}
