/*
 * Entry points for the donation page. One shows it directly in manual mode; the other is an
 * automatic check that skips the first app use, respects the opt-out flag, then schedules a random
 * prompt after 500 ms.
 */
package app.reader;

import android.content.Context;

public final class DonationDialogs {

  public static final DonationDialogs instance = new DonationDialogs();

  public final void showDonationDialogNow(Context context) {
    showDonationPage(context, true);
  }

  public final void checkAndShowDonation(Context context) {
    // First use only clears the flag, so no prompt can appear on the very first launch.
    if (AppSettings.isFirstUseApp()) {
      AppSettings.setFirstUseApp(false);
      return;
    }
    if (AppSettings.isDisShowDonate()) {
      return;
    }
    ValueUtils.runDelayed(500L, new DonationAutoCheck(context));
  }

  public final void showDonationPage(Context context, boolean manual) {
    DonationDialogBuilder now = new DonationDialogBuilder(context, manual);
    ViewDialogsKt.createDialog(context, now);
  }

  public static final void accessShowDonationPage(
      DonationDialogs donationDialogs, Context context, boolean manual) {
    donationDialogs.showDonationPage(context, manual);
  }
}
