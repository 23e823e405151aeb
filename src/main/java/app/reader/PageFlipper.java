/*
 * Bundles a TxtReaderView, a ReaderState and a Scroller for page animations, and answers size,
 * drag distance and the top and bottom page bitmaps straight from the view.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.widget.Scroller;

import com.torsazo.purereader.lib.main.TxtReaderView;

public class PageFlipper {

    public TxtReaderView readerView;

    public ReaderState pageState;

    public Scroller scroller;

    public LineRenderer pageDrawer;

    public int duration = 400;

    public Path curvePath = new Path();

    public PageFlipper(TxtReaderView view, ReaderState pageState, Scroller scroller) {
        this.readerView = view;
        this.pageState = pageState;
        this.scroller = scroller;

        // The 400 ms default lasts only until here, where ThemeColors supplies the duration for
        // this state's context.
        duration = ThemeColors.getDuration(pageState.context);
    }

    public float getDragDistance() {
        return readerView.getMoveDistance();
    }

    public int getViewWidth() {
        return readerView.getWidth();
    }

    public int getViewHeight() {
        return readerView.getHeight();
    }

    public Bitmap getTopPage() {
        return readerView.getTopPage();
    }

    public Bitmap getBottomPage() {
        return readerView.getBottomPage();
    }

    public LineRenderer getPageDrawer() {
        // Created lazily as a SelectedTextPainter unless the public field was assigned first.
        if (pageDrawer == null) {
            pageDrawer = new SelectedTextPainter();
        }
        return pageDrawer;
    }
}
