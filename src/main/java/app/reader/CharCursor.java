/*
 * Holds a list of TxtChar values, created on the first addChar, together with a current position
 * and an ended flag. Characters are appended in order, read by index, and joined into text. Before
 * any addChar the list is null, so size is 0 and getCurChar returns null.
 */
package app.reader;

import java.util.ArrayList;
import java.util.List;

public class CharCursor implements CharCursorApi {
  //内容
  public List<TxtChar> chars = null;
  //位置
  public int position;

  //是否结束
  public boolean ended = false;

  /**
   * Returns a boxed Boolean that is true once at least one character has been added.
   */
  public Boolean hasChars() {
    return size() != 0;
  }

  /**
   * Moves to the last index rather than one step forward. The position is clamped to 0 when empty,
   * and in that case getCurChar returns null.
   */
  public TxtChar moveToNext() {
    position = (size() - 1);
    if (position < 0) {
      position = 0;
    }
    return getCurChar();
  }

  public boolean isLast() {
    return (position == size() - 1);
  }

  /**
   * Prints the joined characters; an empty cursor gives an empty string.
   */
  public String toString() {
    return "" + getText();
  }

  public List<TxtChar> getChars() {
    return this.chars;
  }

  public TxtChar getCurChar() {
    isLast();
    isFirst();
    if (this.chars == null) {
      return null;
    }
    return moveToPosition(this.position);
  }


  public void addChar(TxtChar chartInfo) {
    if (this.chars == null) {
      this.chars = new ArrayList<TxtChar>();
    }
    this.chars.add(chartInfo);
  }


  public boolean isFirst() {
    return (position == 0);
  }


  public int size() {
    return (this.chars == null) ? 0 : this.chars.size();
  }


  public TxtChar moveToFirst() {
    this.position = 0;
    return getCurChar();
  }


  /**
   * Throws for any index outside 0..size-1, so while the list is null every index throws.
   */
  public TxtChar moveToPosition(int position) {
    if ((position < 0) || (position >= size())) {
      throw new ArrayIndexOutOfBoundsException(" moveToPosition index OutOfBoundsException");
    }
    if (this.chars == null) {
      return null;
    }
    return this.chars.get(position);
  }

  /**
   * Appends each character in list order; with no list the result is empty.
   */
  public String getText() {
    StringBuilder builder = new StringBuilder();
    if (this.chars != null) {
      for (TxtChar chartInfo : this.chars) {
        builder.append(chartInfo.getChar());
      }
    }
    return builder.toString();
  }


  public boolean isEnded() {
    return ended;
  }


  public void setEnded(boolean ended) {
    this.ended = ended;
  }
}
