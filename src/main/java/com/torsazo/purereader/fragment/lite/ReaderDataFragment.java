/*
 * Shows reading-time statistics for the logged-in user: the current book's last-read duration, the
 * total read duration, a chart of per-book entries and a ranking item. All values are read once in
 * setUpViews from ReaderDataManager, AppSettings2 and AccountManager and written into the bound
 * views.
 */
package com.torsazo.purereader.fragment.lite;

import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.component.SimpleItemView;
import com.torsazo.purereader.widget.reader.component.ReadDurationView;

import app.reader.AccountManager;
import app.reader.AppSettings2;
import app.reader.DateUtils;
import app.reader.NavigatorKt;
import app.reader.ReaderDataManager;
import app.reader.TextUtils2;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewExtensionsKt;

import java.util.HashMap;

/**
 * 阅读时长统计 Fragment
 */
public final class ReaderDataFragment extends TitleFragment {
    public HashMap findViewCache;

    @Override
    public void loadData() {
        setContentLayout(R.layout.fragment_book_statistics);
    }

    @Override
    public void setUpViews() {
        showMessage("阅读时长统计");
        // If the login check fails, none of the statistics views are filled and no click listener
        // is attached.
        if (!AccountManager.INSTANCE.ensureLoggedIn(requireTitleActivity())) return;

        final TextView bookLastRead = (TextView) findView(R.id.book_last_read);
        bookLastRead.setText(DateUtils.formatDurationFull(ReaderDataManager.getCurrentBookLastRead()));
        final TextView bookRead = (TextView) findView(R.id.book_read);
        // The total is stored as a string setting and is parsed to a long before formatting.
        bookRead.setText(DateUtils.formatDurationFull(TextUtils2.parseLong(AppSettings2.getBookReadAllDuration())));
        final ReadDurationView durationView = (ReadDurationView) findView(R.id.book_read_line_view);
        // The entries are set before renderChart is called, so the chart is drawn with this data.
        durationView.setEntries(ReaderDataManager.getBookEntries());
        durationView.renderChart();

        final SimpleItemView rankingView = (SimpleItemView) findView(R.id.time_ranking_view);
        rankingView.setSubtitle(AccountManager.INSTANCE.getUserTimeRankingText());
        // The ranking item is visible only when takeIfTrue returns the visible value for the
        // private-read-time flag; otherwise it falls back to gone.
        Integer visibility = ValueUtils.takeIfTrue(AccountManager.INSTANCE.isUserPrvReadTime(), ViewExtensionsKt.getVisibleValue());
        rankingView.setVisibility(visibility != null ? visibility : ViewExtensionsKt.getGoneVisibility());
        ViewExtensionsKt.onClick(rankingView, view -> {
            // The flag is checked again on click, because the listener is attached even when the
            // item is not made visible.
            if (AccountManager.INSTANCE.isUserPrvReadTime()) {
                NavigatorKt.openBrowser(requireTitleActivity(), "", "https://www.app.example/home/function/timeRanking");
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onUnbind() {
        // findViewCache is never assigned here, so the null check makes this a no-op unless
        // something else fills it.
        HashMap findViewCache = this.findViewCache;
        if (findViewCache != null) {
            findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onUnbind();
    }
}
