package com.torsazo.purereader.widget.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kotlin.jvm.functions.Function0;
import app.reader.TaskRunner;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import kotlin.Unit;
import android.webkit.URLUtil;
import app.reader.ValueUtils;

/**
 * 自定义 {@link WebView}
 */
public class BaseWebView extends WebView {

    /**
     * @param context the Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setupWebView(String appName, Object javaBridge) {
        setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = getSettings();
        String oldUserAgentString = webSettings.getUserAgentString();
        //启用 JS
        webSettings.setJavaScriptEnabled(true);
        //启用存储
        webSettings.setDomStorageEnabled(true);
        //自定义 User Agent
        webSettings.setUserAgentString(oldUserAgentString + "; " + appName + " on PureReader " + ValueUtils.getVersionName());
        //Https 页面不加载 Http 脚本（图片等被动内容仍允许）
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //允许宽屏显示
        webSettings.setUseWideViewPort(true);
        //启用缩放
        webSettings.setSupportZoom(true);
        //启用屏幕缩放
        webSettings.setLoadWithOverviewMode(true);
        //解决 HTML 自适应宽度
        webSettings.setUseWideViewPort(true);
        //统一编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //允许 JS 自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //禁止文件 URL 跨域访问
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //允许 WebView 访问文件系统
        webSettings.setAllowFileAccess(true);
        //禁止文件 URL 中的 JS 访问其他文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        TaskRunner.run(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                this.removeJsInterfaces();
                return Unit.INSTANCE;
            }

            private void removeJsInterfaces() {
                //移除内置的 JS 接口
                removeJavascriptInterface("searchBoxJavaBridge_");
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            }
        });
        addJavascriptInterface(javaBridge, "client");
    }

    public int touchX;
    public int touchY;

    /**
     * 获取最后触摸的 X
     *
     * @return {@link #touchX}
     */
    public final int getX$app_release() {
        return touchX;
    }

    public final void setX$app_release(int touchX) {
        this.touchX = touchX;
    }

    /**
     * 获取最后触摸的 Y
     *
     * @return {@link #touchY}
     */
    public final int getY$app_release() {
        return touchY;
    }

    public final void setY$app_release(int touchY) {
        this.touchY = touchY;
    }

    /**
     * 过滤不被支持的 URL 协议
     *
     * @param url url链接
     */
    @Override
    public void loadUrl(String url) {
        if (URLUtil.isValidUrl(url) || url.startsWith("javascript:"))
            super.loadUrl(url);
        else
            ToastHelper.showAlert("\u4e0d\u652f\u6301\u7684\u8bbf\u95ee\u8303\u56f4");
    }

    /**
     * Implement this method to handle touch screen events.
     * <p>记录触摸位置
     *
     * @param event The motion event.
     * @return True if the event was handled, false otherwise.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event != null ? TextUtils2.toInt(event.getX()) : 0;
        touchY = event != null ? TextUtils2.toInt(event.getY()) : 0;
        return super.onTouchEvent(event);
    }
}
