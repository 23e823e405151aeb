/*
 * One laid-out character on a text page: the char, its paragraph and in-paragraph index, width,
 * color (black by default), draw position and bounding box. Fields are public and filled in after
 * construction. Only the char is set by the constructor.
 */
package app.reader;

import android.graphics.Color;

public class TxtChar {
  public char character;
  public int paragraphIndex;
  public float charWidth = (float) 0;

  public int charIndex;
  public int textColor = Color.BLACK;

  public int positionX;

  public int positionY;

  public int left, right, bottom, top;


  public TxtChar(char ch) {
    this.character = ch;
  }

  public char getChar() {
    return character;
  }

  public int getTextColor() {
    return textColor;
  }

  public String getCharString() {
    return String.valueOf(getChar());
  }

  /**
   * Two characters are equal when paragraph, in-paragraph index, char and top edge match. Width,
   * color, position and the other edges are ignored, so the same character laid out at another x
   * is still equal.
   */
  @Override
  public boolean equals(Object object) {
    TxtChar p = (TxtChar) object;
    return (p != null)
      && (this.paragraphIndex == p.paragraphIndex)
      && (this.charIndex == p.charIndex)
      && (this.character == p.character)
      && (this.top == p.top);
  }

  @Override
  public String toString() {
    return "TxtChar{" +
      "Char=" + character +
      ", ParagraphIndex=" + paragraphIndex +
      ", CharWidth=" + charWidth +
      ", CharIndex=" + charIndex +
      ", TextColor=" + textColor +
      ", PositionX=" + positionX +
      ", PositionY=" + positionY +
      ", Left=" + left +
      ", Right=" + right +
      ", Bottom=" + bottom +
      ", Top=" + top +
      '}';
  }
}
