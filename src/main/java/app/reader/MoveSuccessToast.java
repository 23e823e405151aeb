/*
 * A no-argument callback that shows the move-success message through ToastHelper.showError;
 * callers share its single instance.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MoveSuccessToast extends LambdaBase<Unit> implements Function0<Unit> {
  public static final MoveSuccessToast INSTANCE = new MoveSuccessToast();

  @Override
  public Unit invoke() {
    showMoveSuccess();
    return Unit.INSTANCE;
  }

  public final void showMoveSuccess() {
    ToastHelper.showError("移动成功");
  }

  public MoveSuccessToast() {
    super(0);
  }
}
