/*
 * Pop-up menu shown over selected text in the reader, with buttons bound to the copy, share,
 * think, translation, interpretation and speech ids plus a bookmark label. showForText stores the
 * selection and shows the menu at a point. Each button first hands the stored text to
 * ReaderController.instance through setCopyText, then runs one controller action, then closes the
 * menu and resumes reading through dismissAndRelease. Companion.create builds instances and also
 * registers the reader view with the controller.
 */
package com.torsazo.purereader.widget.reader.module.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.widget.reader.ReaderFrameView;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;
import app.reader.ReaderController;
import app.reader.TaskRunner;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewExtensionsKt;

import razerdp.basepopup.BasePopupWindow;

public final class SelectTextPopMenu extends BasePopupWindow {

    public static final Companion Companion = new Companion();

    public final ReaderFrameView readerView;
    /**
     * Shared by all button handlers; showForText sets it, and clearSelection empties it to "".
     */
    public String selectedText = "";
    /**
     * Assigned in bindActions, so it is null until the content view has been created.
     */
    public TextView marksTextView;

    public SelectTextPopMenu(Context context, ReaderFrameView readerView) {
        super(context);
        this.readerView = readerView;
        setBackgroundColor(Color.TRANSPARENT);
        setClipChildren(false);
    }

    public static final class Companion {
        @NotNull
        public static SelectTextPopMenu create(@NotNull Context context, @NotNull ReaderFrameView readerView) {
            // Replaces whatever reader view the controller held before, ahead of building the
            // pop-up.
            ReaderController.instance.setReaderView(readerView);
            SelectTextPopMenu popupWindow = new SelectTextPopMenu(context, readerView);
            // Touches outside the pop-up reach the views below it and do not close it.
            popupWindow.setOutSideTouchable(true);
            popupWindow.setOutSideDismiss(false);
            return popupWindow;
        }
    }

    @Override
    public View onCreateContentView() {
        // Binding happens while the content view is created, which is also when marksTextView gets
        // its value.
        View view = createPopupById(R.layout.w_reader_pop_select);
        bindActions(view);
        return view;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // Fades from fully visible to invisible over 150 ms when dismissed.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(150L);
        return animation;
    }

    public final void showForText(int x, int y, String text) {
        selectedText = text;
        // 刷新标记状态
        String marksText = ValueUtils.valueIf(Boolean.valueOf(ReaderController.instance.isCurrentPageMarked()), "移除书签");
        marksTextView.setText(marksText == null ? "添加书签" : marksText);
        showPopupWindow(x, y);
    }

    public final void clearSelection() {
        // 清除选择入口
        TaskRunner.run(new Function0<Unit>() {
            public Unit invoke() {
                run();
                return Unit.INSTANCE;
            }

            private void run() {
                selectedText = "";
                dismiss();
            }
        });
    }

    public final void dismissAndRelease() {
        clearSelection();
        // Reading resumes right after the clear is requested, so the pop-up may still be closing.
        readerView.resumeReading();
    }

    public final void bindActions(View view) {
        marksTextView = view.findViewById(R.id.marks);

        // 绑定复制事件
        ViewExtensionsKt.setOnClick(view, R.id.copy, new Function0<Unit>() {
            public Unit invoke() {
                run();
                return Unit.INSTANCE;
            }

            private void run() {
                // The text is set before each controller action, so that the action sees the
                // current selection.
                ReaderController.instance.setCopyText(selectedText);
                ReaderController.instance.copySelectedText();
                dismissAndRelease();
            }
        });
        // 绑定分享事件
        ViewExtensionsKt.setOnClick(view, R.id.share, new Function0<Unit>() {
            public Unit invoke() {
                run();
                return Unit.INSTANCE;
            }

            private void run() {
                ReaderController.instance.setCopyText(selectedText);
                ReaderController.instance.showComingSoonTip();
                dismissAndRelease();
            }
        });
        // 绑定想法事件
        ViewExtensionsKt.setOnClick(view, R.id.think, new Function0<Unit>() {
            public Unit invoke() {
                run();
                return Unit.INSTANCE;
            }

            private void run() {
                ReaderController.instance.setCopyText(selectedText);
                ReaderController.instance.showAddNoteDialog();
                dismissAndRelease();
            }
        });
        // 绑定翻译事件
        ViewExtensionsKt.setOnClick(view, R.id.translation, new Function0<Unit>() {
            public Unit invoke() {
                run();
                return Unit.INSTANCE;
            }

            private void run() {
                ReaderController.instance.setCopyText(selectedText);
                ReaderController.instance.closeMainMenu();
                dismissAndRelease();
            }
        });
        // 绑定解释事件
        ViewExtensionsKt.setOnClick(view, R.id.interpretation, new Function0<Unit>() {
            public Unit invoke() {
                run();
                return Unit.INSTANCE;
            }

            private void run() {
                ReaderController.instance.setCopyText(selectedText);
                ReaderController.instance.showComingSoon();
                dismissAndRelease();
            }
        });
        // 绑定读一读事件
        ViewExtensionsKt.setOnClick(view, R.id.speech, new Function0<Unit>() {
            public Unit invoke() {
                run();
                return Unit.INSTANCE;
            }

            private void run() {
                ReaderController.instance.setCopyText(selectedText);
                // The result of isClickAllowed is not used; the menu is closed either way.
                ReaderController.instance.isClickAllowed();
                dismissAndRelease();
            }
        });
    }

}
