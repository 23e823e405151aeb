/*
 * Bookmark preview card whose width is tied to its height. Each measure pass takes the height from
 * the spec and derives the width from it. It records that width in lookingWidth and then runs the
 * optional measure callback, so the callback can read the width just computed.
 */
package com.torsazo.purereader.ui.view.reader.component.auxiliary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.purereader.ui.view.component.nested.CornerFrameLayout;
import com.torsazo.purereader.utils.tool.operate.factory.AnimationChecks;
import com.torsazo.purereader.utils.tool.operate.factory.NullFactory;

import fc.j_2;
import fc.k_2;
import fc.q_2;

import oc.a_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 这是一个小说书签预览内容组件
 *
 */
public final class BookMarksPreView extends CornerFrameLayout {
    public int lookingWidth;
    @Nullable
    public a_2<q_2> measureCallback = (a_2) (Object) NullFactory.nullValue();

    public BookMarksPreView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setCornerRadius$app_release(7);
    }

    public final void setMeasureCallback(@NotNull a_2<q_2> callback) {
        measureCallback = callback;
    }

    public final int getLookingWidth$app_release() {
        return lookingWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        var height = View.MeasureSpec.getSize(heightMeasureSpec);
        // The width spec is ignored: the width is the height divided by 2.16, so a height of 432
        // gives a width of 200.
        lookingWidth = AnimationChecks.toInt(((float) AnimationChecks.toFloat(height)) / 2.16f);
        setMeasuredDimension(lookingWidth, height);
        // Errors thrown by the callback are caught and kept in a result object
        Object result;
        try {
            a_2<q_2> measureCallback = this.measureCallback;
            if (measureCallback != null) measureCallback.invoke();
            result = j_2.a(q_2.a);
        } catch (Throwable e) {
            result = j_2.a(k_2.a(e));
        }
        j_2.c(result);
    }

    /**
     * A value set here is replaced on the next onMeasure.
     */
    public final void setLookingWidth$app_release(int lookingWidth) {
        this.lookingWidth = lookingWidth;
    }
}
