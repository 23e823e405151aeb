/*
 * Declares press, release and apply callbacks for button styles. It also holds a factory that
 * turns a TextButton's two integer settings into one CompositeButtonListener.
 */
package app.reader;

import com.torsazo.purereader.utils.ui.drawable.view.TextButton;

public interface ButtonStyleListener {

  void onPress();

  void applyTo(TextButton targetView);

  void onRelease();

  class ButtonStyleFactory {

    public static CompositeButtonListener create(TextButton targetView) {
      CompositeButtonListener style = new CompositeButtonListener();
      // Effect type 1 adds a text color animator, 2 a text shrink and 3 both, color first; other
      // values add none.
      switch (targetView.pressEffectType) {
        case 1:
          style.addListeners(new ButtonTextColorAnimator());
          break;
        case 2:
          style.addListeners(new TextShrinkAnimator());
          break;
        case 3:
          style.addListeners(new ButtonTextColorAnimator());
          style.addListeners(new TextShrinkAnimator());
          break;
        default:
          break;
      }
      // Background listeners are added after the effect ones, so effect 3 with background 1 yields
      // color, then shrink, then ripple background; unknown values add nothing.
      switch (targetView.pressBackgroundType) {
        case 1:
          style.addListeners(new ButtonBackgroundStyle());
          break;
        case 0:
          style.addListeners(new PlainButtonListener());
          break;
        case 2:
          style.addListeners(new ButtonColorAnimator());
          break;
        default:
          break;
      }
      return style;
    }
  }
}
