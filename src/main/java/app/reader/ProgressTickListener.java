/*
 * A timer tick handler that posts a ProgressAdvanceAction to the UI thread on each tick. It keeps
 * the panel, the counter shared with the panel and the chapter total that the action reads.
 */
package app.reader;

import kotlin.jvm.internal.Ref.IntRef;

public final class ProgressTickListener implements PeriodicTimer.TickListener {
    public final ProgressPanel panel;
    public final IntRef counter;
    public final int total;

    @Override
    public final void onTick() {
        // Moves the work to the UI thread because the action updates widgets.
        TaskRunner.runOnUiThread(new ProgressAdvanceAction(this));
    }

    public ProgressTickListener(ProgressPanel progressPanel, IntRef intRef, int i) {
        panel = progressPanel;
        counter = intRef;
        total = i;
    }
}
