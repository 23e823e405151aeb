/*
 * Dialog setup callback: invoke hands the EditDialog to configureRequest. That method sets the
 * stored error message, then calls setPositiveToCancel, setBlurEnabled and setCancelOnBackOnly in
 * that order. FindAccountFragment builds one with the failure message when the password reset
 * request fails with any code other than 3001.
 */
package com.torsazo.purereader.fragment.account;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.EditDialog;
import kotlin.Unit;

/**
 * 继承 {@link LambdaBase}
 * <br/>
 * <br/>实现方法 {@link #configureRequest(EditDialog)}
 * <br/>
 * <br/>配置展示错误信息的对话框
 */
public final class ResetPasswordRequestConfig extends LambdaBase<Unit> implements Function1<EditDialog, Unit> {

    public final String message;

    /**
     * @param message 错误信息
     */
    public ResetPasswordRequestConfig(String message) {
        super(1);
        this.message = message;
    }

    @Override
    public Unit invoke(EditDialog create) {
        configureRequest(create);
        return Unit.INSTANCE;
    }

    /**
     * 配置对话框
     * @param create 配置类
     */
    public final void configureRequest(EditDialog create) {
        create.setMessage(message);
        create.setPositiveToCancel();
        create.setBlurEnabled();
        create.setCancelOnBackOnly();
    }
}
