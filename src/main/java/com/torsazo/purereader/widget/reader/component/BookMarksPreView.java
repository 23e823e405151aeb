/*
 * A rounded-corner view whose width is derived from the height it is given. After every measure it
 * hands the callback to TaskRunner.run, so the owner can react to the new size.
 */
package com.torsazo.purereader.widget.reader.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.purereader.widget.component.CornerLayout;

import app.reader.TextUtils2;
import app.reader.TaskRunner;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.reader.LambdaBase;

public final class BookMarksPreView extends CornerLayout {

    public int lookingWidth;

    public Function0<Unit> callback;

    public BookMarksPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCornerRadius(7);
    }

    public final int getLookingWidth() {
        return lookingWidth;
    }

    public final void setLookingWidth(int lookingWidth) {
        this.lookingWidth = lookingWidth;
    }

    public final void setCallback(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is ignored; width is height divided by 2.16, so a height of 648 gives
        // 300.
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        setLookingWidth(TextUtils2.toInt(TextUtils2.toFloat(h) / 2.16F));
        setMeasuredDimension(getLookingWidth(), h);
        // Runs once per measure pass, so the callback can fire several times as layout repeats.
        TaskRunner.run(new RefreshAction());
    }

    final class RefreshAction extends LambdaBase<Unit> implements Function0<Unit> {
        RefreshAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            notifyCallback();
            return Unit.INSTANCE;
        }

        public final void notifyCallback() {
            // With no callback set, the action does nothing.
            if (callback != null) callback.invoke();
        }
    }
}
