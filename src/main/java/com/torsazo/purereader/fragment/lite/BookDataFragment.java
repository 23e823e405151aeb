/*
 * Shows reading statistics for the book BookEditHelper currently holds: cover, name, author, last
 * read time, progress, last chapter, bookmarks, today's and total reading time, and a duration
 * chart. loadData sets the title, and onLoaded fills the views from one BookRecord. When there is
 * no current book, nothing is set.
 */
package com.torsazo.purereader.fragment.lite;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.reader.component.ReadDurationView;

import kotlin.jvm.internal.Intrinsics;
import app.reader.BookEditHelper;
import app.reader.BookRecord;
import app.reader.DateUtils;
import app.reader.ReadDuration;
import app.reader.TextUtils2;
import app.reader.ValueUtils;

import java.util.HashMap;

public final class BookDataFragment extends TitleFragment {

    public HashMap viewCache20;

    @Override
    public void loadData() {
        setTitleResource(2131493003);
    }

    @Override
    public void onLoaded() {
        showMessage("查看阅读数据");
        BookRecord bookInfo = BookEditHelper.INSTANCE.getCurrentBook();
        if (bookInfo != null) {
            BookEditHelper.INSTANCE.bindBookView(bookInfo, (ImageView) findView(2131296885), (FrameLayout) findView(2131296887), (TextView) findView(2131296888), (TextView) findView(2131296890), (TextView) findView(2131296886), findView(2131296889));
            ((TextView) findView(2131296892)).setText(bookInfo.getName());
            ((TextView) findView(2131296883)).setText(bookInfo.getAuthor());
            // textIfTrue gives its text when the condition holds. A null result selects the
            // fallback, here the relative time followed by 看过.
            String notReadText = ValueUtils.textIfTrue(TextUtils2.isUnderscoreZero(bookInfo.getLastReadingDate()), "尚未阅读");
            ((TextView) findView(2131296897)).setText(notReadText == null ? DateUtils.getRelativeTime(bookInfo.getLastReadingDate()) + "看过" : notReadText);
            ((TextView) findView(2131296894)).setText("看到全书 " + bookInfo.getReadPositionPoint() + '%');
            // Same never-read test as above. A book that has been read shows 上次看到 plus its chapter
            // name, or 暂无章节信息 when its chapters are disabled.
            String readInfoText = ValueUtils.textIfTrue(TextUtils2.isUnderscoreZero(bookInfo.getLastReadingDate()), "尚未阅读");
            if (readInfoText == null) {
                String chapterText = ValueUtils.textIfTrue(bookInfo.getTxtBookBean().isDisableChapter(), "暂无章节信息");
                readInfoText = "上次看到 " + (chapterText == null ? bookInfo.getChapterName() : chapterText);
            }
            ((TextView) findView(2131296893)).setText(readInfoText);
            // With 0 marks the label reads 还没有书签; with 3 it reads 添加了 3 个书签.
            String markText = ValueUtils.textIfTrue(bookInfo.getMarkCount() == 0, "还没有书签");
            ((TextView) findView(2131296891)).setText(markText == null ? "添加了 " + bookInfo.getMarkCount() + " 个书签" : markText);
            // Default when no entry is dated today. The loop never breaks, so if several entries
            // share today's date, the last one wins.
            String text = "0 小时 0 分钟 0 秒";
            if (!bookInfo.getReadDurations().isEmpty()) {
                for (ReadDuration readDuration : bookInfo.getReadDurations()) {
                    if (Intrinsics.areEqual(readDuration.getDate(), DateUtils.getCurrentDate()))
                        text = DateUtils.formatDurationFull(readDuration.getDuration());
                }
            }
            ((TextView) findView(2131296896)).setText(text);
            ((TextView) findView(2131296895)).setText(DateUtils.formatDurationFull(bookInfo.getReadAllDuration()));
            ReadDurationView readDurationView = (ReadDurationView) findView(2131296884);
            // The entries must be set before renderChart so that the chart draws this book's
            // durations.
            readDurationView.setEntries(bookInfo.getReadDurations());
            readDurationView.renderChart();
        }
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache20;
        if (hashMap != null)
            hashMap.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // super.onDestroyView already reaches this override through TitleFragment, so viewCache20
        // is cleared twice; clearing an already empty map has no further effect.
        clearViewCache();
    }

}
