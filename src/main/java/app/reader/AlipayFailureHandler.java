/*
 * Failure callback for the Alipay launch. Given any Throwable, it ignores it and shows one fixed
 * alert saying Alipay is missing or may not be started.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AlipayFailureHandler extends LambdaBase<Unit> implements Function1<Throwable, Unit> {

  public static final AlipayFailureHandler instance = new AlipayFailureHandler();

  public AlipayFailureHandler() {
    super(1);
  }

  @Override
  public Unit invoke(Throwable obj) {
    showAlipayMissing(obj);
    return Unit.INSTANCE;
  }

  public final void showAlipayMissing(Throwable th) {
    ToastHelper.showAlert("没有安装支付宝或没有启动支付宝的权限");
  }
}
