/*
 * Opens the book returned by BookEditHelper.getCurrentBook in a full-screen ReaderFrameView and
 * routes system events to that view. onInitialize2 builds a ReaderConfig from the book and passes
 * it, with the markId extra, to openBook. LoadCallback then either marks the activity loaded and
 * schedules a first-run tip, or shows a blocking error dialog that ends the activity. Night-mode,
 * resume and back events are wrapped in small Function0 actions run through TaskRunner.execute,
 * and the static helpers let those inner classes reach the view and the super methods. Volume keys
 * turn pages when the setting allows it and keyHandlingDisabled is false.
 */
package com.torsazo.purereader.activity.reader;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.torsazo.purereader.activity.base.TitleActivity;
import com.torsazo.purereader.widget.reader.ReaderFrameView;

import app.reader.AppSettings;
import app.reader.AppSettings2;
import app.reader.BookRecord;
import app.reader.BookEditHelper;
import app.reader.BookShelf;
import app.reader.EditDialog;
import app.reader.ReaderConfig;
import app.reader.AppSettings;
import app.reader.TaskRunner;
import app.reader.ToastHelper;
import app.reader.UpdateSettings;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import app.reader.LambdaBase;

import java.util.HashMap;

/**
 * Full-screen reader for the current book from BookShelf. Most handlers go through readerView,
 * which is set only in onInitialize2. Any handler that reaches it before then hits the Intrinsics.d
 * path and a throw.
 */
public final class ReaderActivity extends TitleActivity {
    /**
     * When true, dispatchKeyEvent hands volume keys to the default dispatch even with volume
     * paging enabled; it is set from outside through setKeyHandlingDisabled.
     */
    public boolean keyHandlingDisabled;
    /**
     * Set true by LoadCallback once openBook reports success.
     */
    public boolean loaded;
    public ReaderFrameView readerView;
    /**
     * Lazily created map from view id to view, filled by findCachedView.
     */
    public HashMap viewCache9;

    // Static accessors used by the lambda classes.
    public static final ReaderFrameView getReaderView(ReaderActivity activity) {
        // Throws instead of returning null, so the inner action classes can chain calls directly
        // on the result.
        ReaderFrameView readerFrameView = activity.readerView;
        if (readerFrameView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("readerView");
            throw null;
        }
        return readerFrameView;
    }

    /**
     * Routes to the private invokeSuper bridges so the inner action classes can run the superclass
     * handling.
     */
    public static final void superOnNightModeChanged(ReaderActivity activity) {
        activity.invokeSuperOnNightModeChanged();
    }

    public static final void superOnResume(ReaderActivity activity) {
        activity.invokeSuperOnResume();
    }

    public static final void setLoaded(ReaderActivity activity, boolean loaded) {
        activity.loaded = loaded;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // With volume paging off, or suspended by keyHandlingDisabled, every key goes to the
        // default dispatch.
        if (!AppSettings2.isVolTurnPage() || keyHandlingDisabled) {
            return super.dispatchKeyEvent(keyEvent);
        }
        // 25 is volume down, 24 is volume up.
        if ((keyEvent != null ? keyEvent.getKeyCode() : 0) == 25) {
            // The event's action is not checked, so the handler runs for each dispatched event
            // with this code, and returning true consumes the key.
            ReaderFrameView readerFrameView = readerView;
            if (readerFrameView != null) {
                readerFrameView.handleVolumeKey();
                return true;
            }
            Intrinsics.throwUninitializedPropertyAccessException("readerView");
            throw null;
        }
        // A null event reads as key code 0 and falls through to the superclass.
        if ((keyEvent != null ? keyEvent.getKeyCode() : 0) != 24) {
            return super.dispatchKeyEvent(keyEvent);
        }
        ReaderFrameView readerFrameView2 = readerView;
        if (readerFrameView2 != null) {
            readerFrameView2.handleVolumeKeyReverse();
            return true;
        }
        Intrinsics.throwUninitializedPropertyAccessException("readerView");
        throw null;
    }

    public final void setKeyHandlingDisabled(boolean z) {
        keyHandlingDisabled = z;
    }

    @Override
    public void onNightModeChanged() {
        // The superclass handling and the menu theme update are deferred together through
        // TaskRunner, superclass first.
        final class NightModeAction extends LambdaBase implements Function0 {
            public NightModeAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                refreshMenu();
                return Unit.INSTANCE;
            }

            public final void refreshMenu() {
                ReaderActivity.superOnNightModeChanged(ReaderActivity.this);
                ReaderActivity.getReaderView(ReaderActivity.this).getMainMenu().applyThemeChange();
            }
        }
        TaskRunner.execute(new NightModeAction());
    }

    @Override
    public void onBackPressed() {
        // The reader view decides what back does; nothing in this path calls the superclass
        // onBackPressed.
        TaskRunner.execute(new BackPressAction());
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // After a configuration change the reader view reapplies all its settings; a change
        // arriving before onInitialize2 has assigned the view throws.
        super.onConfigurationChanged(configuration);
        ReaderFrameView readerFrameView = readerView;
        if (readerFrameView != null) {
            readerFrameView.applyAllSettings();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("readerView");
            throw null;
        }
    }

    public final class BackPressAction extends LambdaBase implements Function0 {
        public BackPressAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            handleBack();
            return Unit.INSTANCE;
        }

        public final void handleBack() {
            getReaderView(ReaderActivity.this).handleBack();
        }
    }

    @Override
    public void onResume() {
        final class ResumeAction extends LambdaBase implements Function0 {
            public ResumeAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                resume();
                return Unit.INSTANCE;
            }

            public final void resume() {
                // super.onResume runs inside the action, just before the system bars are restored,
                // rather than directly in this method.
                ReaderActivity.superOnResume(ReaderActivity.this);
                ReaderActivity.getReaderView(ReaderActivity.this).restoreSystemBars();
            }
        }
        TaskRunner.execute(new ResumeAction());
    }

    @Override
    public void onInitialize2(Bundle bundle) {
        // These two calls come before super.onInitialize2; the layout, the bar hiding and the view
        // lookup follow it, and the view must be assigned before openBook below.
        enableDefaultBack();
        markConfigChanged();
        super.onInitialize2(bundle);
        setContentLayout(2131492905);
        hideTitleBar();
        hideStatusBar();
        applyBarStyle(false);
        this.readerView = (ReaderFrameView) findCachedView(ViewIds.activity_reader_view);
        BookRecord currentBook = BookEditHelper.INSTANCE.getCurrentBook();
        // Without a current book the config is null, which takes the warning-and-finish branch.
        ReaderConfig readerConfig = currentBook != null ? new ReaderConfig(currentBook) : null;
        // Bookmark id from the launching intent, or 0 when the extra is absent.
        long longExtra = getLongExtra("markId", 0L);
        // The activity also closes when an update is available and marked forced, even if the book
        // is valid.
        if (readerConfig == null || (UpdateSettings.canUpdate() && UpdateSettings.isForceUpdate())) {
            ToastHelper.showWarning("参数无效");
            finish();
        } else {
            ReaderFrameView readerFrameView = readerView;
            if (readerFrameView != null) {
                // LoadCallback receives a success flag and an error text from openBook.
                readerFrameView.openBook(readerConfig, longExtra, new LoadCallback());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("readerView");
                throw null;
            }
        }
    }

    public final class LoadCallback extends LambdaBase implements Function2 {
        public LoadCallback() {
            super(2);
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            // Function2 passes its arguments untyped; the first must be a Boolean and the second a
            // String, or the casts throw.
            onLoadResult(((Boolean) obj).booleanValue(), (String) obj2);
            return Unit.INSTANCE;
        }

        public final void onLoadResult(boolean z, final String str) {
            if (z) {
                ReaderActivity.setLoaded(ReaderActivity.this, true);
                // The tip shows only on the first successful open, because showLoadedHint clears
                // the setting right after opening the tip activity.
                if (AppSettings.isFirstReadingBook()) {
                    final class LoadedHintAction extends LambdaBase implements Function0 {
                        public LoadedHintAction() {
                            super(0);
                        }

                        @Override
                        public Object invoke() {
                            showLoadedHint();
                            return Unit.INSTANCE;
                        }

                        public final void showLoadedHint() {
                            ReaderActivity.this.openTransTipActivity(2131493117);
                            AppSettings.setFirstReadingBook(false);
                        }
                    }
                    // Waits 500 ms after the book loads before opening the tip.
                    ValueUtils.runDelayed(500L, new LoadedHintAction());
                    return;
                }
                return;
            }
            final class LoadErrorDialog extends LambdaBase implements Function1 {
                public LoadErrorDialog() {
                    super(1);
                }

                @Override
                public Object invoke(Object obj) {
                    showErrorDialog((EditDialog) obj);
                    return Unit.INSTANCE;
                }

                public final void showErrorDialog(final EditDialog messageDialog) {
                    messageDialog.setTitle("读取错误");
                    // str is the reason passed by openBook, placed in the middle of the fixed
                    // message.
                    messageDialog.setMessage("读取书本时发生问题，" + str + "，请尝试重新导入此书。");
                    final class ExitClickListener extends LambdaBase implements Function1 {
                        public ExitClickListener() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object obj) {
                            onExitClick((View) obj);
                            return Unit.INSTANCE;
                        }

                        public final void onExitClick(View view) {
                            messageDialog.cancel();
                            ReaderActivity.this.finish();
                        }
                    }
                    // Exit both closes the dialog and finishes the activity, because the book
                    // failed to load.
                    messageDialog.setPositiveButton("退出", new ExitClickListener());
                    messageDialog.setBlurEnabled();
                    // With cancel disabled, Exit is the button this dialog offers for leaving it.
                    messageDialog.disableCancel();
                }
            }
            ViewDialogsKt.createDialog((Context) ReaderActivity.this, new LoadErrorDialog());
        }
    }

    @Override
    public View findCachedView(int i) {
        if (this.viewCache9 == null) {
            this.viewCache9 = new HashMap();
        }
        // A stored null reads the same as a miss, so an id with no view is looked up again on
        // every call.
        View view = (View) this.viewCache9.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache9.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    /**
     * Private bridges to the super methods, reached through the static helpers above.
     */
    private void invokeSuperOnNightModeChanged() {
        super.onNightModeChanged();
    }

    private void invokeSuperOnResume() {
        super.onResume();
    }
}
