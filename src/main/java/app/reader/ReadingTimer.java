/*
 * Counts seconds of reading using a RepeatingTask with a 1000 period, then adds them to per-day
 * reading records. The static elapsedTime, timer and currentBook are shared across calls.
 * startTracking records the book, zeroes the count and starts the timer. Each tick adds one while
 * BookEditHelper reports a reader view, or stops the timer and zeroes the count when it does not.
 * stopTracking stops the timer, commits the count and resets it.
 */
package app.reader;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.torsazo.purereader.activity.main.MainActivity;

import java.util.ArrayList;

public final class ReadingTimer {
    public static final ReadingTimer instance = new ReadingTimer();

    /**
     * Ticks counted since the last reset; commitReadingTime adds this value to every record it
     * updates.
     */
    public static long elapsedTime;
    public static RepeatingTask timer;
    public static ReaderConfig currentBook;

    /**
     * Returns without changes when there is no reader view, so currentBook and elapsedTime keep
     * their old values.
     */
    public final void startTracking(ReaderConfig book) {
        if (!BookEditHelper.INSTANCE.hasReaderView()) {
            return;
        }
        currentBook = book;
        elapsedTime = 0L;
        restartTimer();
    }

    /**
     * Unlike startTracking, this resumes without zeroing elapsedTime, so the count continues.
     */
    public final void startTimerIfAllowed() {
        if (!BookEditHelper.INSTANCE.hasReaderView()) {
            return;
        }
        restartTimer();
    }

    /**
     * Stopping keeps elapsedTime intact. Returns Unit when a timer existed and null otherwise.
     */
    public final Unit pauseTimer() {
        RepeatingTask t = timer;
        if (t != null) {
            t.stop();
            return Unit.INSTANCE;
        }
        return null;
    }

    public final void commitReadingTime() {
        // A zero count saves nothing, not even the last-reading date.
        if (elapsedTime == 0L) {
            return;
        }
        addElapsedToRecords(ReaderDataManager.getBookEntries());
        if (currentBook != null) {
            if (currentBook.getHolder() != null) {
                ArrayList<ReadDuration> durations = currentBook.getHolder().getReadDurations();
                if (durations != null) {
                    instance.addElapsedToRecords(durations);
                }
            }
        }
        if (currentBook != null) {
            BookRecord holder = currentBook.getHolder();
            holder.setReadAllDuration(currentBook.getHolder().getReadAllDuration() + elapsedTime);
        }
        if (currentBook != null) {
            if (currentBook.getHolder() != null) {
                currentBook.getHolder().setLastReadingDate(DateUtils.getCurrentDateTime());
            }
        }
        // The app-wide total is stored as a string and is parsed, increased and stored back; e.g.
        // "3600" with 120 elapsed becomes "3720".
        AppSettings2.setBookReadAllDuration(TextUtils2.toStringOf(TextUtils2.parseLong(AppSettings2.getBookReadAllDuration()) + elapsedTime));
        ReaderDataManager.saveBookEntries();
    }

    public final void stopTracking() {
        if (!BookEditHelper.INSTANCE.hasReaderView()) {
            return;
        }
        // The timer stops before the commit so the count cannot grow during it, and elapsedTime is
        // zeroed afterwards so the same seconds are not committed twice.
        RepeatingTask t = timer;
        if (t != null) {
            t.stop();
        }
        commitReadingTime();
        elapsedTime = 0L;
        MainActivity activity = AppHolder.getMainActivity();
        if (activity != null) {
            MineFragment f = activity.getMineFragment();
            if (f != null) {
                f.refreshCacheSize();
            }
        }
    }

    /**
     * Finds today's entry by date; if several match, the last one wins. Example: today at 300 with
     * 60 elapsed becomes 360. With no entry for today, a new one holding the elapsed count is
     * appended.
     */
    public final void addElapsedToRecords(ArrayList<ReadDuration> durations) {
        if (durations.isEmpty()) {
            durations.add(new ReadDuration(DateUtils.getCurrentDate(), elapsedTime));
        } else {
            int idx = -1;
            int position = 0;
            for (Object o : durations) {
                ReadDuration duration = (ReadDuration) o;
                int index = position++;
                if (index < 0) {
                    CollectionsKt.throwCountOverflow();
                }
                if (Intrinsics.areEqual(DateUtils.getCurrentDate(), duration.getDate())) {
                    idx = index;
                }
            }
            if (idx == -1) {
                durations.add(new ReadDuration(DateUtils.getCurrentDate(), elapsedTime));
            } else {
                durations.get(idx).setDuration(durations.get(idx).getDuration() + elapsedTime);
            }
        }
    }

    /**
     * Stops and drops any existing timer before creating a new one, so the replaced task never
     * keeps ticking.
     */
    public final void restartTimer() {
        RepeatingTask t = timer;
        if (t != null) {
            t.stop();
        }
        timer = null;
        timer = new RepeatingTask(1000, TimerTickListener.INSTANCE);
        RepeatingTask newT = timer;
        if (newT != null) {
            newT.start();
        }
    }

    public static final class TimerTickListener implements RepeatingTask.TickListener {
        public static final TimerTickListener INSTANCE = new TimerTickListener();

        @Override
        public final void onTick() {
            // When the reader view is gone, uncommitted ticks are discarded rather than saved.
            if (BookEditHelper.INSTANCE.hasReaderView()) {
                elapsedTime = elapsedTime + 1L;
            } else {
                RepeatingTask t = timer;
                if (t != null) {
                    t.stop();
                }
                elapsedTime = 0L;
            }
        }
    }
}
