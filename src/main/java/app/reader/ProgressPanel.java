/*
 * Shows an estimated progress while a book opens. The constructor makes a click on the
 * delay_wait_param child call the frame view's showBookInfo. startEstimate sets the bar's maximum
 * to the chapter count and starts a PeriodicTimer with period 140. Each tick goes through
 * ProgressTickListener to a UI-thread ProgressAdvanceAction, which moves the bar and stops the
 * timer at 100 percent. stopEstimate stops the timer early.
 */
package app.reader;

import android.widget.ProgressBar;

import com.torsazo.purereader.R;

import kotlin.Unit;
import kotlin.jvm.internal.Ref.IntRef;

import android.widget.TextView;

import com.torsazo.purereader.widget.reader.ReaderFrameView;

public final class ProgressPanel extends ReaderPanel {
    public PeriodicTimer timer;
    public TextView hintText = (TextView) findView(R.id.text_progress_hint);
    public ProgressBar progressBar = (ProgressBar) findView(R.id.bar_progress);

    public ProgressPanel(ReaderFrameView view) {
        super(view);
        runDelayed(R.id.delay_wait_param, new ShowFrameAction(view));
    }

    public static final ProgressBar progressBarOf(ProgressPanel panel) {
        return panel.progressBar;
    }

    public static final TextView hintTextOf(ProgressPanel panel) {
        return panel.hintText;
    }

    public static final PeriodicTimer timerOf(ProgressPanel panel) {
        return panel.timer;
    }

    public final void startEstimate() {
        // Starts only for an EPUB book (its chapters are parsed while it opens) and when no load
        // is running; otherwise no timer is created.
        if (getView().getEpubBook() && !getView().isLoadingNow()) {
            // IntRef gives the tick listener and the advance action one mutable counter to share,
            // starting at 0.
            IntRef counter = new IntRef();
            counter.element = 0;
            int size = getView().getChapters().size();
            // The bar's maximum matches the counter's range, so one tick moves the bar by one
            // chapter.
            this.progressBar.setMax(size);
            this.timer = new PeriodicTimer(140L, new ProgressTickListener(this, counter, size));
        }
    }

    /**
     * Returns Unit after stopping the timer, or null when startEstimate never created one.
     */
    public final Unit stopEstimate() {
        PeriodicTimer periodicTimer = this.timer;
        Unit unit;
        if (periodicTimer != null) {
            periodicTimer.stop();
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        return unit;
    }
}
