/*
 * Reader fragment base that maps lifecycle hooks onto subclass work: onBind2 calls loadData,
 * onViewReady calls releaseData, and onDestroyView runs the superclass teardown before onUnbind.
 */
package app.reader;

public abstract class BaseReaderFragment extends ChapterFragment {
    public abstract void loadData();

    public abstract void releaseData();

    /**
     * Subclasses that keep a cache of found views empty it here.
     */
    public void clearViewCache() {
    }

    public final void selectPage(int layoutId) {
        setLayoutId(layoutId);
    }

    @Override
    public void onBind2() {
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onUnbind();
    }

    @Override
    public void onViewReady() {
        releaseData();
    }
}
