/*
 * A no-argument callback bound to one frame view; invoking it calls that view's showBookInfo.
 * ProgressPanel registers it as a click action.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.torsazo.purereader.widget.reader.ReaderFrameView;

public final class ShowFrameAction extends LambdaBase<Unit> implements Function0<Unit> {
  public final ReaderFrameView view;

  @Override
  public Unit invoke() {
    refreshFrame();
    return Unit.INSTANCE;
  }

  public final void refreshFrame() {
    view.showBookInfo();
  }

  public ShowFrameAction(ReaderFrameView readerFrameView) {
    super(0);
    this.view = readerFrameView;
  }
}
