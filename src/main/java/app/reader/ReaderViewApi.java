package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import android.graphics.Bitmap;

/**
 * Contract between the reader screen and the page view that lays out and turns pages.
 */
public interface ReaderViewApi {
  void applyFont(String fontPath, int contentFontSize, int contentFontWeight);

  void setLineSpacing(float fontDPI);

  void setChapterTitle(int chapterIndex, String chapterTitle);

  void setOnCenterAreaClickListener(CenterClickListener listener);

  void setOnPageEdgeListener(Function1<? super Boolean, Unit> listener);

  void setOnSelectTextListener(Function4<? super Boolean, ? super String, ? super Integer,
    ? super Integer, Unit> listener);

  void setPageChangeListener(Function1<? super Float, Unit> listener);

  /**
   * Only left and bottom padding can be set here.
   */
  void setPadding(int paddingLeft, int paddingBottom);

  /**
   * Loads the chapter described by config, then reports the outcome to completion as a Boolean and
   * a String.
   */
  void loadChapter(ReaderConfig config, Function2<? super Boolean, ? super String, Unit> completion);

  boolean isLoading();

  int getCurrentChapterIndex();

  void nextPage();

  void prevPage();

  void refresh();

  void hideMenu();

  boolean isAutoScroll();

  void refreshPage();

  /**
   * Background is set either from a color or from a bitmap.
   */
  void setBackground(int color);

  void setBackground(Bitmap image);

  void setOnDonwUpListener(Function1<? super Boolean, Unit> listener);

  /**
   * Clears the text selection and the touch state.
   */
  void resetState();

  /**
   * Jumps to a TXT position: paragraph and character within it.
   */
  void skipToPosition(int paragraph, int charIndex);

  /**
   * Jumps to an EPUB position: chapter index and anchor.
   */
  void skipToPosition(int index, String anchor);

  /**
   * Jumps to a percentage (0..100) of the book, as the progress bar gives it.
   */
  void skipToProgress(float fraction);

  void reload();

  void recycle();

  void release();
}
