/*
 * A stateless no-argument callback that shows the move-success message through
 * ToastHelper.showError; callers share the single instance.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MoveSuccessNotifier extends LambdaBase<Unit> implements Function0<Unit> {
  public static final MoveSuccessNotifier INSTANCE = new MoveSuccessNotifier();

  @Override
  public Unit invoke() {
    showMoveSuccess();
    return Unit.INSTANCE;
  }

  public final void showMoveSuccess() {
    ToastHelper.showError("移动成功");
  }

  public MoveSuccessNotifier() {
    super(0);
  }
}
