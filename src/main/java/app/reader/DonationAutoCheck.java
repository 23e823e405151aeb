/*
 * Deferred donation prompt. When invoked, it draws a random number for the range 1 to 100 and
 * opens the non-manual donation page only when that number is 50.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;

public final class DonationAutoCheck extends LambdaBase<Unit> implements Function0<Unit> {

  public final Context context;

  @Override
  public Unit invoke() {
    showWechatIfLucky();
    return Unit.INSTANCE;
  }

  public final void showWechatIfLucky() {
    if (TextUtils2.randomInRange(new RangeProvider(1, 100)) == 50) {
      DonationDialogs.accessShowDonationPage(DonationDialogs.instance, this.context, false);
    }
  }

  public DonationAutoCheck(Context context) {
    super(0);
    this.context = context;
  }
}
