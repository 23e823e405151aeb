/*
 * Full-screen WebView screen that checks network and login, then loads the comment site with the
 * night-mode flag, user id and token in the query. Its WebChromeClient and WebViewClient share the
 * loadFailed flag. An error, a title containing a fixed marker phrase, or a disallowed URL sets
 * that flag, and an allowed page start clears it. onPageFinished reads the flag to show either the
 * fail panel or the web view. Non-http links and downloads are opened through ACTION_VIEW intents
 * run by TaskRunner, and JavaScript alert and confirm calls become EditDialogs. Back steps through
 * WebView history first, then asks or leaves through exitPage.
 */
package com.torsazo.purereader.activity.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.torsazo.purereader.activity.base.TitleActivity;
import com.torsazo.purereader.activity.main.MainActivity;
import com.torsazo.purereader.widget.component.CornerLayout;
import com.torsazo.purereader.widget.component.PureWebView;
import com.torsazo.purereader.widget.component.StatusBarView;
import com.torsazo.purereader.widget.theme.PureButton;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import app.reader.LambdaBase;
import kotlin.text.StringsKt;

import app.reader.AccountManager;
import app.reader.AppHolder;
import app.reader.AppSettings2;
import app.reader.KeyboardResizer;
import app.reader.EditDialog;
import app.reader.PureLogger;
import app.reader.ActionHolder;
import app.reader.TaskRunner;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import app.reader.UpdateSettings;
import app.reader.WebHelper;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;
import app.reader.ViewIds;

import java.util.HashMap;

public final class PureCommentActivity extends TitleActivity {
    /**
     * Assigned only in onInitialize2 from the layout; getWebView throws if it is read before then.
     */
    public PureWebView webView;
    public StatusBarView statusBar;
    public boolean reloadPending = false;
    /**
     * Shared by both web clients. When a page finishes, true shows the fail panel and hides the
     * web view.
     */
    public boolean loadFailed = false;
    /**
     * When true and the WebView has no history left, back shows a confirmation dialog before
     * exitPage runs.
     */
    public boolean confirmOnExit = true;
    /**
     * When true, exitPage recreates the main activity, if AppHolder holds one, before leaving.
     */
    public boolean returnToMain = false;
    /**
     * Id-to-View cache created lazily by findCachedView.
     */
    public HashMap viewCache11;

    /**
     * Static accessors let the anonymous web clients read and write loadFailed.
     */
    public static final boolean isLoadFailed(PureCommentActivity activity) {
        return activity.loadFailed;
    }

    public static final void setLoadFailed(PureCommentActivity activity, boolean flag) {
        activity.loadFailed = flag;
    }

    public final boolean isConfirmOnExit() {
        return this.confirmOnExit;
    }

    public final void setConfirmOnExit(boolean flag) {
        this.confirmOnExit = flag;
    }

    public final boolean isReloadPending() {
        return this.reloadPending;
    }

    public final void setReloadPending(boolean flag) {
        this.reloadPending = flag;
    }

    public final void setReturnToMain(boolean flag) {
        this.returnToMain = flag;
    }

    /**
     * Throws UninitializedPropertyAccessException naming "web" if called before onInitialize2
     * assigns the view; the throw null after it is never reached.
     */
    public final PureWebView getWebView() {
        PureWebView view = this.webView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        return view;
    }

    /**
     * Same guard for statusBar, which is assigned only in onInitialize2.
     */
    public final StatusBarView getStatusBar() {
        StatusBarView view = this.statusBar;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusBar");
            throw null;
        }
        return view;
    }

    /**
     * Enables default back handling before base initialization. Then it finishes early, after an
     * alert, when there is no network, or silently when ensureLoggedIn returns false. Only when
     * both checks pass are the views, web clients and retry button set up.
     */
    @Override
    public void onInitialize2(Bundle savedInstanceState) {
        this.enableDefaultBack();
        super.onInitialize2(savedInstanceState);
        if (!ValueUtils.isNetworkAvailable()) {
            ToastHelper.showAlert("请检查网络连接");
            this.finish();
        } else if (!AccountManager.INSTANCE.ensureLoggedIn(this)) {
            this.finish();
        } else {
            this.setContentLayout(2131492896);
            this.hideTitleBar();
            KeyboardResizer.attach(this).init();
            this.statusBar = (StatusBarView) this.findCachedView(ViewIds.activity_comment_statusbar);
            // The field is null-checked before loadUrl because findCachedView returns null for an
            // id that findViewById cannot find.
            PureWebView view = (PureWebView) this.findCachedView(ViewIds.activity_comment_webview);
            this.webView = view;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("web");
                throw null;
            }

            // The query is built by plain concatenation, for example a base URL followed by
            // ?night=false&user_id=42&token=abc.
            view.loadUrl(UpdateSettings.getCommentUrl() + "?night=" + AppSettings2.isNightModeActive() + "&user_id="
                    + AccountManager.INSTANCE.getUserId() + "&token=" + AccountManager.INSTANCE.getUserToken());
            // Loading overlay captured by onProgressChanged and shown or hidden on every progress
            // callback.
            CornerLayout loadingLayout = (CornerLayout) this.findCachedView(ViewIds.activity_comment_loading);
            WebView web = this.webView;
            if (web == null) {
                Intrinsics.throwUninitializedPropertyAccessException("web");
                throw null;
            }

            web.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // A title containing the fixed marker phrase (case-sensitive) marks the load
                    // as failed, and onPageFinished then shows the fail panel. Every title,
                    // matched or not, is passed to setTitleText.
                    if (TextUtils2.isNotEmpty(title) && StringsKt.contains((CharSequence) title, (CharSequence) "网页无法", false)) {
                        PureCommentActivity.setLoadFailed(PureCommentActivity.this, true);
                    }

                    PureCommentActivity.this.setTitleText(title);
                }

                @Override
                public void onProgressChanged(WebView view, int progress) {
                    CornerLayout layout = loadingLayout;
                    // select receives whether progress reached 100 and the gone value. A null
                    // result from select falls back to the visible value.
                    Integer visibility = ValueUtils.select(Boolean.valueOf(progress == 100), Integer.valueOf(ViewExtensionsKt.getGoneVisibility()));
                    layout.setVisibility(visibility != null ? visibility.intValue() : ViewExtensionsKt.getVisibleValue());
                }

                // Returning true tells WebView the app handles the alert itself. The JsResult is
                // completed later by the dialog's button, and the page's script waits until then.
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    ViewDialogsKt.createDialog((Context) PureCommentActivity.this, (Function1) new JsAlertAction(message, result));
                    return true;
                }

                // Same pattern for confirm(); JsConfirmAction completes the JsResult with either
                // confirm or cancel.
                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    ViewDialogsKt.createDialog((Context) PureCommentActivity.this, (Function1) new JsConfirmAction(message, result));
                    return true;
                }

                @Override
                public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                    super.onConsoleMessage(message, lineNumber, sourceID);
                    if (!StringsKt.contains((CharSequence) message, (CharSequence) "Error", false)
                            && !StringsKt.contains((CharSequence) message, (CharSequence) "Exception", false)) {
                        PureLogger.INSTANCE.info("PureCommentLog:I[" + lineNumber + "]>" + message);
                    } else {
                        PureLogger.INSTANCE.error("PureCommentLog:E[" + lineNumber + "]>" + message);
                    }
                }

                // A page that closes its window finishes the whole activity.
                @Override
                public void onCloseWindow(WebView view) {
                    super.onCloseWindow(view);
                    PureCommentActivity.this.finish();
                }
            });
            web = this.webView;
            if (web == null) {
                Intrinsics.throwUninitializedPropertyAccessException("web");
                throw null;
            }

            // Downloads are not saved in-app; the URL goes to whichever app handles ACTION_VIEW.
            // The launch runs through TaskRunner with DownloadErrorHandler as the Throwable
            // callback.
            web.setDownloadListener(new DownloadListener() {
                @Override
                public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    final class OpenDownloadAction extends LambdaBase<Unit> implements Function0<Unit> {
                        @Override
                        public Unit invoke() {
                            onInvoke();
                            return Unit.INSTANCE;
                        }

                        public final void onInvoke() {
                            PureCommentActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        }

                        public OpenDownloadAction() {
                            super(0);
                        }
                    }
                    TaskRunner.execute(new ActionHolder(new OpenDownloadAction()), DownloadErrorHandler.INSTANCE);
                }
            });
            web = this.webView;
            if (web == null) {
                Intrinsics.throwUninitializedPropertyAccessException("web");
                throw null;
            }

            web.setWebViewClient(new WebViewClient() {
                // Any certificate error cancels that load; proceed is never called.
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }

                // Handles navigations started by the page, first resetting the cache mode to -1,
                // which is WebSettings.LOAD_DEFAULT. The scheme check is case-sensitive. http: and
                // https: URLs return false, so the WebView loads them itself. Anything else, such
                // as a mailto: link or an upper-case HTTPS:, goes to an external app and returns
                // true so the WebView does not load it.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    PureCommentActivity.this.getWebView().getSettings().setCacheMode(-1);
                    // Links with other schemes are handed to external apps
                    if (!StringsKt.startsWith(url, "http:", false) && !StringsKt.startsWith(url, "https:", false)) {
                        final class OpenExternalAction extends LambdaBase<Unit> implements Function0<Unit> {
                            @Override
                            public Unit invoke() {
                                onInvoke();
                                return Unit.INSTANCE;
                            }

                            public final void onInvoke() {
                                PureCommentActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                            }

                            public OpenExternalAction() {
                                super(0);
                            }
                        }
                        // LaunchFailureHandler is the Throwable callback for this launch.
                        // startActivity throws ActivityNotFoundException when no app handles the
                        // scheme.
                        TaskRunner.execute(new ActionHolder(new OpenExternalAction()), LaunchFailureHandler.INSTANCE);
                        return true;
                    } else {
                        return false;
                    }
                }

                // Marks the load failed; the flag takes effect when onPageFinished switches to the
                // fail panel.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    PureCommentActivity.setLoadFailed(PureCommentActivity.this, true);
                }

                // Disallowed URLs are stopped with an alert and return before loadFailed is reset.
                // onPageFinished for the same URL then also sees it as disallowed and sets the
                // flag. Allowed pages get the libs/expand asset script injected on each start and
                // have the flag cleared, so a successful retry hides the fail panel again.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (!WebHelper.isAllowedUrl(url)) {
                        PureCommentActivity.this.getWebView().stopLoading();
                        ToastHelper.showAlert("不支持的访问范围");
                        return;
                    }

                    PureCommentActivity.this.getWebView().evaluateJavascript(WebHelper.readAssetScript("libs/expand"), EmptyValueCallback.INSTANCE);
                    PureCommentActivity.setLoadFailed(PureCommentActivity.this, false);
                }

                // A disallowed URL forces failure here. On failure, the fail panel replaces the
                // web view. Otherwise the web view is shown and the page's onInitialize is called
                // with font size mode, theme color and night flag, for example
                // javascript:onInitialize('1','#3F51B5','false');.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (!WebHelper.isAllowedUrl(url)) {
                        PureCommentActivity.this.getWebView().stopLoading();
                        ToastHelper.showAlert("不支持的访问范围");
                        PureCommentActivity.setLoadFailed(PureCommentActivity.this, true);
                    }

                    if (PureCommentActivity.isLoadFailed(PureCommentActivity.this)) {
                        ((LinearLayout) PureCommentActivity.this.findCachedView(ViewIds.activity_comment_fail_panel)).setVisibility(ViewExtensionsKt.getVisibleValue());
                        PureCommentActivity.this.getWebView().setVisibility(ViewExtensionsKt.getGoneVisibility());
                    } else {
                        ((LinearLayout) PureCommentActivity.this.findCachedView(ViewIds.activity_comment_fail_panel)).setVisibility(ViewExtensionsKt.getGoneVisibility());
                        PureCommentActivity.this.getWebView().setVisibility(ViewExtensionsKt.getVisibleValue());
                        PureCommentActivity.this.getWebView().loadUrl("javascript:onInitialize('" + AppSettings2.getAppFontSizeMode() + "','"
                                + AppSettings2.getThemeStyleColor() + "','" + AppSettings2.isNightModeActive() + "');");
                    }
                }
            });
            // The retry button reloads the current page, and onPageStarted then clears loadFailed
            // if the URL is allowed.
            final class RetryAction extends LambdaBase<Unit> implements Function1<View, Unit> {
                @Override
                public Unit invoke(View view) {
                    onInvoke(view);
                    return Unit.INSTANCE;
                }

                public final void onInvoke(View view) {
                    PureCommentActivity.this.getWebView().reload();
                }

                public RetryAction() {
                    super(1);
                }
            }
            ViewExtensionsKt.setOnClickAction((PureButton) this.findCachedView(ViewIds.activity_comment_retry), new RetryAction());
        }
    }

    /**
     * Calls super.onBackPressed, not the override below, so leaving does not re-run the history
     * and confirmation steps. The main activity is recreated first only when returnToMain is set
     * and AppHolder holds one.
     */
    public final void exitPage() {
        MainActivity activity;
        if (this.returnToMain && (activity = AppHolder.getMainActivity()) != null) {
            activity.recreateMain();
        }

        super.onBackPressed();
    }

    /**
     * Static bridge used by the nested back-handling classes to reach exitPage.
     */
    public static final void performExit(PureCommentActivity activity) {
        activity.exitPage();
    }

    /**
     * Runs BackAction through TaskRunner with BackFailureAction as the Throwable callback. WebView
     * history is stepped back first; with no history, confirmOnExit chooses between a confirmation
     * dialog and leaving at once. The failure callback calls performExit directly.
     */
    @Override
    public void onBackPressed() {
        final class BackAction extends LambdaBase<Unit> implements Function0<Unit> {
            @Override
            public Unit invoke() {
                this.navigateBack();
                return Unit.INSTANCE;
            }

            public final void navigateBack() {
                if (PureCommentActivity.this.getWebView().canGoBack()) {
                    PureCommentActivity.this.getWebView().goBack();
                } else if (PureCommentActivity.this.isConfirmOnExit()) {
                    final class ExitDialogAction extends LambdaBase<Unit> implements Function1<EditDialog, Unit> {
                        @Override
                        public Unit invoke(EditDialog dialog) {
                            onInvoke(dialog);
                            return Unit.INSTANCE;
                        }

                        public final void onInvoke(EditDialog dialog) {
                            // The positive button closes the dialog before calling performExit;
                            // setNegativeToCancel configures the other button.
                            dialog.setMessage("是否退出轻享书社？");
                            final class ConfirmExitAction extends LambdaBase<Unit> implements Function1<View, Unit> {
                                @Override
                                public Unit invoke(View view) {
                                    onInvoke(view);
                                    return Unit.INSTANCE;
                                }

                                public final void onInvoke(View view) {
                                    dialog.cancel();
                                    PureCommentActivity.performExit(PureCommentActivity.this);
                                }

                                public ConfirmExitAction() {
                                    super(1);
                                }
                            }
                            dialog.setPositiveClickListener(new ConfirmExitAction());
                            dialog.setNegativeToCancel();
                        }

                        public ExitDialogAction() {
                            super(1);
                        }
                    }
                    ViewDialogsKt.createDialog((Context) PureCommentActivity.this, (Function1) new ExitDialogAction());
                } else {
                    PureCommentActivity.performExit(PureCommentActivity.this);
                }

            }

            public BackAction() {
                super(0);
            }
        }
        final class BackFailureAction extends LambdaBase<Unit> implements Function1<Throwable, Unit> {
            @Override
            public Unit invoke(Throwable e) {
                onInvoke(e);
                return Unit.INSTANCE;
            }

            public final void onInvoke(Throwable e) {
                PureCommentActivity.performExit(PureCommentActivity.this);
            }

            public BackFailureAction() {
                super(1);
            }
        }
        TaskRunner.execute(new ActionHolder(new BackAction()), new BackFailureAction());
    }

    /**
     * Looks the id up in a lazily created HashMap and falls back to findViewById, storing the
     * result. A null result is stored too, but get returns null either way, so that id is searched
     * again on the next call. A view once found is returned from the map afterwards.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache11 == null) {
            this.viewCache11 = new HashMap();
        }

        View view = (View) this.viewCache11.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache11.put(Integer.valueOf(id), view);
        }

        return view;
    }
}
