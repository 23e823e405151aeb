/*
 * Shows a web page in a ClientWebView, together with a loading view, a failure panel and a retry
 * button. onInitialize2 loads the url extra with a night query parameter added. It installs a
 * WebChromeClient that handles progress, titles, console output and script dialogs. It also
 * installs a WebViewClient that checks URLs with WebHelper, injects a helper script and passes app
 * settings to the page. Both clients share the loadFailed flag: page start clears it, errors and
 * failure titles set it, and the progress and page-finish callbacks read it to choose between the
 * web view and the failure panel.
 */
package com.torsazo.purereader.activity.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.torsazo.purereader.activity.base.TitleActivity;
import com.torsazo.purereader.widget.component.ClientWebView;
import com.torsazo.purereader.widget.theme.FluentLoadingView;
import com.torsazo.purereader.widget.theme.PureButton;

import app.reader.ActionHolder;
import app.reader.AppSettings;
import app.reader.AppSettings2;
import app.reader.PureLogger;
import com.torsazo.purereader.activity.base.StatusBarHelper;
import app.reader.TaskRunner;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;
import app.reader.ViewIds;
import app.reader.WebHelper;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import app.reader.LambdaBase;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.HashMap;

public final class PureBrowserActivity extends TitleActivity {
    /**
     * Reset at each allowed page start; set by onReceivedError, by a failure title, or by a
     * disallowed finished URL.
     */
    public boolean loadFailed;
    public HashMap viewCache10;
    /**
     * Assigned in onInitialize2 from the cached view lookup; getWeb throws while it is still null.
     */
    public ClientWebView webView;

    // Static accessors used by the web clients and lambda classes.
    public static final boolean isLoadFailed(PureBrowserActivity activity) {
        return activity.loadFailed;
    }

    public static final ClientWebView getWeb(PureBrowserActivity activity) {
        ClientWebView clientWebView = activity.webView;
        if (clientWebView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        return clientWebView;
    }

    public static final void setLoadFailed(PureBrowserActivity activity, boolean loadFailed) {
        activity.loadFailed = loadFailed;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history; the activity closes through the superclass only
        // when there is no earlier page.
        ClientWebView clientWebView = webView;
        if (clientWebView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        if (clientWebView.canGoBack()) {
            ClientWebView clientWebView2 = webView;
            if (clientWebView2 != null) {
                clientWebView2.goBack();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("web");
                throw null;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onInitialize2(Bundle bundle) {
        super.onInitialize2(bundle);
        setContentLayout(2131492908);
        // Title from the intent extra, shown until the page reports its own in onReceivedTitle.
        setTitleText(getStringExtra("title", ""));
        StatusBarHelper.Companion.of(this).apply();
        this.webView = (ClientWebView) findCachedView(ViewIds.activity_web_webview);
        // The ref lets the anonymous clients below overwrite the current URL; onPageFinished
        // stores each finished URL in it.
        final Ref.ObjectRef objectRef = new Ref.ObjectRef<>();
        String str = (String) (objectRef.element = getStringExtra("url", ""));
        ClientWebView clientWebView = webView;
        if (clientWebView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        // Pass the night mode flag as a query parameter.
        String nightUrl = ValueUtils.selectIf(Boolean.valueOf(StringsKt.contains((CharSequence) str, (CharSequence) "?", false)), ((String) objectRef.element) + "&night=" + AppSettings2.isNightModeActive());
        // The &night= form is built for a url that already contains '?'; when selectIf yields null
        // the ?night= form is used, e.g. a url ending in ?id=3 becomes ...?id=3&night=false.
        clientWebView.loadUrl(nightUrl == null ? ((String) objectRef.element) + "?night=" + AppSettings2.isNightModeActive() : nightUrl);
        // The chrome client captures the loading view, and its progress callback toggles it.
        final FluentLoadingView fluentLoadingView = (FluentLoadingView) findCachedView(ViewIds.activity_web_loading);
        ClientWebView clientWebView2 = webView;
        if (clientWebView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        clientWebView2.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // At progress 100 the loading view is gone; at any lower value the null fallback
                // keeps it visible.
                Integer loadingVisibility = ValueUtils.selectIf(Boolean.valueOf(i == 100), Integer.valueOf(ViewExtensionsKt.getGoneVisibility()));
                fluentLoadingView.setVisibility(loadingVisibility != null ? loadingVisibility.intValue() : ViewExtensionsKt.getVisibleValue());
                WebView view3 = PureBrowserActivity.getWeb(PureBrowserActivity.this);
                // The web view appears only at 100 with loadFailed false, so a failed page stays
                // hidden; e.g. progress 60 keeps it gone.
                Integer webVisibility = ValueUtils.selectIf(Boolean.valueOf(i == 100 && !PureBrowserActivity.isLoadFailed(PureBrowserActivity.this)), Integer.valueOf(ViewExtensionsKt.getVisibleValue()));
                view3.setVisibility(webVisibility != null ? webVisibility.intValue() : ViewExtensionsKt.getGoneVisibility());
            }

            @Override
            public void onCloseWindow(WebView webView) {
                super.onCloseWindow(webView);
                PureBrowserActivity.this.finish();
            }

            @Override
            public boolean onJsAlert(WebView webView, String str2, String str3, JsResult jsResult) {
                // Returning true tells the WebView the app shows the alert itself, and
                // JsAlertDialog answers the JsResult.
                ViewDialogsKt.createDialog((Context) PureBrowserActivity.this, new JsAlertDialog(str3, jsResult));
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String str2, String str3, JsResult jsResult) {
                ViewDialogsKt.createDialog((Context) PureBrowserActivity.this, new JsConfirmDialog(str3, jsResult));
                return true;
            }

            @Override
            public void onConsoleMessage(String str2, int i, String str3) {
                super.onConsoleMessage(str2, i, str3);
                // Matching is case-sensitive: a message containing Error or Exception is logged as
                // an error with its line number, and any other message as info.
                if (StringsKt.contains((CharSequence) str2, (CharSequence) "Error", false) || StringsKt.contains((CharSequence) str2, (CharSequence) "Exception", false)) {
                    PureLogger.INSTANCE.error("WebLog:E[" + i + "]>" + str2);
                    return;
                }
                PureLogger.INSTANCE.info("WebLog:I[" + i + "]>" + str2);
            }

            @Override
            public void onReceivedTitle(WebView webView, String str2) {
                super.onReceivedTitle(webView, str2);
                // A title containing the 网页无法 phrase marks the load as failed; while the flag
                // holds, the fixed failure text replaces whatever title the page reports.
                if (TextUtils2.isNotEmpty(str2) && StringsKt.contains((CharSequence) str2, (CharSequence) "网页无法", false)) {
                    PureBrowserActivity.setLoadFailed(PureBrowserActivity.this, true);
                }
                PureBrowserActivity activity = PureBrowserActivity.this;
                String failTitle = ValueUtils.selectIf(Boolean.valueOf(PureBrowserActivity.isLoadFailed(activity)), "加载失败");
                activity.setTitleText(failTitle != null ? failTitle : str2);
            }
        });
        ClientWebView clientWebView3 = webView;
        if (clientWebView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        clientWebView3.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int i, String str2, String str3) {
                super.onReceivedError(webView, i, str2, str3);
                PureBrowserActivity.setLoadFailed(PureBrowserActivity.this, true);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Every SSL error cancels the request, so that page does not load.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageStarted(WebView webView, String str2, Bitmap bitmap) {
                super.onPageStarted(webView, str2, bitmap);
                // A disallowed URL stops loading at start and leaves loadFailed as it was; an
                // allowed one gets the expand script injected and loadFailed reset for the new
                // page.
                if (!WebHelper.isAllowedUrl(str2)) {
                    PureBrowserActivity.getWeb(PureBrowserActivity.this).stopLoading();
                    ToastHelper.showAlert("不支持的访问范围");
                    return;
                }
                PureBrowserActivity.getWeb(PureBrowserActivity.this).evaluateJavascript(WebHelper.readAssetScript("libs/expand"), NoOpValueCallback.INSTANCE);
                PureBrowserActivity.setLoadFailed(PureBrowserActivity.this, false);
            }

            @Override
            public void onPageFinished(WebView webView, String str2) {
                super.onPageFinished(webView, str2);
                // A disallowed finished URL, unlike one caught in onPageStarted, also marks
                // failure and finishes the activity; the rest of this method still runs after
                // finish.
                if (!WebHelper.isAllowedUrl(str2)) {
                    PureBrowserActivity.getWeb(PureBrowserActivity.this).stopLoading();
                    ToastHelper.showAlert("不支持的访问范围");
                    PureBrowserActivity.setLoadFailed(PureBrowserActivity.this, true);
                    PureBrowserActivity.this.finish();
                }
                objectRef.element = str2;
                // loadFailed decides which of the failure panel and the web view is visible.
                if (PureBrowserActivity.isLoadFailed(PureBrowserActivity.this)) {
                    ((LinearLayout) PureBrowserActivity.this.findCachedView(ViewIds.activity_web_fail_panel)).setVisibility(ViewExtensionsKt.getVisibleValue());
                    PureBrowserActivity.getWeb(PureBrowserActivity.this).setVisibility(ViewExtensionsKt.getGoneVisibility());
                    return;
                }
                ((LinearLayout) PureBrowserActivity.this.findCachedView(ViewIds.activity_web_fail_panel)).setVisibility(ViewExtensionsKt.getGoneVisibility());
                PureBrowserActivity.getWeb(PureBrowserActivity.this).setVisibility(ViewExtensionsKt.getVisibleValue());
                // Passes the font size mode, theme colour and night flag as three quoted string
                // arguments to the page's onInitialize function.
                PureBrowserActivity.getWeb(PureBrowserActivity.this).loadUrl("javascript:onInitialize('" + AppSettings2.getAppFontSizeMode() + "','" + AppSettings2.getThemeStyleColor() + "','" + AppSettings2.isNightModeActive() + "');");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String str2) {
                // -1 is WebSettings.LOAD_DEFAULT, set on every navigation the WebView asks about.
                PureBrowserActivity.getWeb(PureBrowserActivity.this).getSettings().setCacheMode(-1);
                // Scheme checks are case-sensitive; returning false lets the WebView load http and
                // https itself.
                if (StringsKt.startsWith(str2, "http:", false) || StringsKt.startsWith(str2, "https:", false)) {
                    return false;
                }
                // Other schemes are handed to an external app.
                final class LaunchAppAction extends LambdaBase implements Function0 {
                    public LaunchAppAction() {
                        super(0);
                    }

                    @Override
                    public Object invoke() {
                        launchApp();
                        return Unit.INSTANCE;
                    }

                    public final void launchApp() {
                        PureBrowserActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str2)));
                    }
                }
                // ShowLaunchErrorAction is given as the Throwable handler for the launch, e.g.
                // when no app handles the scheme; returning true keeps the WebView from loading
                // the URL.
                TaskRunner.executeCatching(new ActionHolder(new LaunchAppAction()), ShowLaunchErrorAction.INSTANCE);
                return true;
            }
        });
        final class RetryClickListener extends LambdaBase implements Function1 {
            public RetryClickListener() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                onReloadClick((View) obj);
                return Unit.INSTANCE;
            }

            public final void onReloadClick(View view3) {
                // Reload runs the page callbacks again, so onPageFinished decides anew whether the
                // failure panel stays.
                PureBrowserActivity.getWeb(PureBrowserActivity.this).reload();
            }
        }
        ViewExtensionsKt.setClickAction((PureButton) findCachedView(ViewIds.activity_web_retry), new RetryClickListener());
    }

    @Override
    public View findCachedView(int i) {
        if (this.viewCache10 == null) {
            this.viewCache10 = new HashMap();
        }
        // A stored null reads as a miss, so an id with no view is looked up again on every call.
        View view = (View) this.viewCache10.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache10.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
