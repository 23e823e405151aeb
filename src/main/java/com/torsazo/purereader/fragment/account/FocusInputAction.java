/*
 * Zero-argument callback that holds one edit text and, when invoked, calls showSoftKeyboardNow on
 * it and returns Unit. FindAccountFragment posts one with a 300 ms delay after giving the phone
 * field focus.
 */
package com.torsazo.purereader.fragment.account;

import com.torsazo.purereader.widget.component.PureEditText;

import kotlin.jvm.functions.Function0;
import app.reader.LambdaBase;
import kotlin.Unit;
import app.reader.ViewExtensionsKt;

/**
 * 继承 {@link LambdaBase}
 * <br/>
 * <br/>实现方法 {@link #focusInput()}
 * <br/>
 * <br/>为输入框弹出软键盘
 */
public final class FocusInputAction extends LambdaBase<Unit> implements Function0<Unit> {

    public final PureEditText editText;

    /**
     * @param editText 输入框
     */
    public FocusInputAction(PureEditText editText) {
        // 0 matches invoke's parameter count.
        super(0);
        this.editText = editText;
    }

    @Override
    public Unit invoke() {
        focusInput();
        return Unit.INSTANCE;
    }

    /**
     * 为输入框弹出软键盘
     */
    public final void focusInput() {
        ViewExtensionsKt.showSoftKeyboardNow(editText);
    }
}
