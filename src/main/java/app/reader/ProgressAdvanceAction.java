/*
 * Runs one tick of the estimated loading progress on the UI thread. It advances the counter shared
 * with ProgressPanel, updates the bar and the remaining-percent text, and stops the timer once the
 * estimate reaches 100.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProgressAdvanceAction extends LambdaBase<Unit> implements Function0<Unit> {
  public final ProgressTickListener tickListener;

  @Override
  public Unit invoke() {
    advanceProgress();
    return Unit.INSTANCE;
  }

  public final void advanceProgress() {
    ProgressTickListener listener = tickListener;
    // Integer math on the incremented counter: with total 20 and the counter going to 5, percent
    // is 25 and the text shows 75%. A total of 0 gives 100 without touching the counter.
    int percent = listener.total != 0 ? ++listener.counter.element * 100 / listener.total : 100;
    // From 100 on, the bar is no longer updated and only the timer is stopped.
    if (percent <= 99) {
      ProgressPanel.progressBarOf(listener.panel).setProgress(tickListener.counter.element);
      ProgressPanel.hintTextOf(tickListener.panel).setText("预估计还剩 " + (100 - percent) + '%');
    } else {
      PeriodicTimer timer = ProgressPanel.timerOf(listener.panel);
      if (timer != null) {
        timer.stop();
      }
    }
  }

  public ProgressAdvanceAction(ProgressTickListener tickListener) {
    super(0);
    this.tickListener = tickListener;
  }
}
