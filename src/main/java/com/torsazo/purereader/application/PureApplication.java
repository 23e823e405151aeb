/*
 * Runs BaseApplication's onCreate first, then passes this application instance to
 * AppHolder.INSTANCE.init.
 */
package com.torsazo.purereader.application;

import com.torsazo.purereader.application.base.BaseApplication;

import app.reader.AppHolder;

/**
 * 继承 {@link BaseApplication}
 * <br/>
 * <br/>Application 入口
 */
public final class PureApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.INSTANCE.init(this);
    }
}
