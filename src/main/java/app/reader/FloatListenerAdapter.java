/*
 * Adapts a one-argument Kotlin function to ScrollListener, passing each scroll value to it boxed
 * as a Float.
 */
package app.reader;

import kotlin.jvm.functions.Function1;

public final class FloatListenerAdapter implements ScrollListener {
  public final Function1 listener;

  public FloatListenerAdapter(Function1 listener) {
    this.listener = listener;
  }

  @Override
  public final void onScroll(float value) {
    listener.invoke(value);
  }
}
