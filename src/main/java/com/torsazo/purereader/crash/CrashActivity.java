/*
 * Shows a crash screen that reads the crash text from the launching intent's "crash" extra and
 * lets the user type a remark. Both buttons go through sendCrashReport to reportCrash, reading the
 * edit field's text at click time. reportCrash closes the screen at once when the log is empty.
 * Otherwise it posts the log and remark to the system/bug_report request and closes only from that
 * request's dismiss callback. Views are looked up through findCachedView, which fills the
 * viewCache map on demand.
 */
package com.torsazo.purereader.crash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torsazo.purereader.widget.theme.PureButton;

import kotlin.TuplesKt;
import app.reader.RequestHelperKt;
import app.reader.TextUtils2;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewExtensionsKt;
import app.reader.ViewIds;

import java.util.HashMap;

/**
 * 继承 {@link Activity}
 * <br/>
 * <br/>崩溃捕获界面
 */
public final class CrashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492897);
        Intent intent = getIntent();
        String crashExtra = intent == null ? null : intent.getStringExtra("crash");
        // A missing intent or missing extra both become "", so reportCrash always gets a non-null
        // string for its empty check.
        String crashLog = crashExtra == null ? "" : crashExtra;
        ((PureButton) findCachedView(ViewIds.activity_crash_report)).setOnClickListener(v -> sendCrashReport(CrashActivity.this, crashLog, ViewExtensionsKt.getTextString((EditText) findCachedView(ViewIds.activity_crash_edit))));
        ((PureButton) findCachedView(ViewIds.activity_crash_restart)).setOnClickListener(v -> sendCrashReport(CrashActivity.this, crashLog, ViewExtensionsKt.getTextString((EditText) findCachedView(ViewIds.activity_crash_edit))));
        ((EditText) findCachedView(ViewIds.activity_crash_edit)).requestFocus();
    }

    /**
     * 阻止用户点击页面返回按钮.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 上报崩溃日志与用户备注
     * <br/>
     * <br/>崩溃日志为空时直接关闭页面
     * @param crashLog 崩溃日志
     * @param userRemark 用户备注
     */
    public final void reportCrash(String crashLog, String userRemark) {
        // Without a log no request is made; the page finishes and ValueUtils is reset right away.
        if (TextUtils2.isEmpty(crashLog)) {
            finish();
            ValueUtils.reset();
            return;
        }
        RequestHelperKt.launchWithContext(CrashActivity.this, poster -> {
            poster.enableReminder();
            poster.setRequestPath("system", "bug_report");
            poster.setIncludeAccountInfo();
            // When valueIf returns null, the user's own remark is sent as re_mark; any non-null
            // result from it is sent instead.
            String remark = ValueUtils.valueIf(Boolean.valueOf(TextUtils2.isEmpty(userRemark)), "用户未填写");
            poster.setExtraParams(
                    TuplesKt.to("crash_log", crashLog),
                    TuplesKt.to("re_mark", remark == null ? userRemark : remark)
            );
            // Finishing waits for this callback, so the page stays open until the poster invokes
            // it.
            poster.setDismissCallback(() -> {
                finish();
                ValueUtils.reset();
                return Unit.INSTANCE;
            });
            // Success, failure and message callbacks are shared no-op singletons, so only
            // dismissal changes anything here.
            poster.setSuccessCallback(CrashEmptyStringHandler.INSTANCE);
            poster.setFailureCallback(CrashEmptyIntStringHandler.INSTANCE);
            poster.setMessageCallback(CrashEmptyStringListener.INSTANCE);
            return Unit.INSTANCE;
        });
    }

    /**
     * HashMap 存储的View
     */
    public HashMap viewCache;

    /**
     * 先从 viewCache 中取View，没有时查找并放入缓存
     * @param id ID
     * @return View
     */
    public View findCachedView(int id) {
        // The map is created on first use; int ids are autoboxed to Integer keys.
        if (viewCache == null)
            viewCache = new HashMap();
        View view = (View) viewCache.get(id);
        // A null result from findViewById is stored too, but get returns null for it again, so
        // later calls repeat the lookup for that id.
        if (view == null) {
            View findView = findViewById(id);
            viewCache.put(id, findView);
            return findView;
        }
        return view;
    }

    /**
     * 调用 {@link #reportCrash(String, String)} 上报崩溃日志
     */
    public static final void sendCrashReport(CrashActivity activity, String crashLog, String remark) {
        activity.reportCrash(crashLog, remark);
    }
}
