/*
 * Contract for a character cursor: checks for data, moves, reads text, appends characters and
 * tracks an ended flag.
 */
package app.reader;

import java.util.List;

public interface CharCursorApi {
  //返回是否有数据
  Boolean hasChars();

  TxtChar moveToNext();

  TxtChar moveToFirst();

  String getText();

  List<TxtChar> getChars();

  void addChar(TxtChar chartInfo);

  void setEnded(boolean ended);

  boolean isEnded();
}
