/*
 * Hosts the library web page inside a page of the main activity and shows one of three views: the
 * web view, a placeholder, or an error layout. releaseData binds the views and installs a chrome
 * client for JS dialogs, progress and titles, a download listener, and a web client that filters
 * URLs, tracks errors and sends settings to the page. It then calls refreshContent, which uses
 * login state, the library setting and the network to show a placeholder or load the library URL.
 * The callbacks share the hasError flag: onPageStarted clears it for allowed URLs, other callbacks
 * set it, and onPageFinished reads it to choose between the error layout and the web view.
 */
package app.reader;

import kotlin.Unit;
import kotlin.text.StringsKt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.main.MainActivity;
import com.torsazo.purereader.fragment.base.PageFragment;
import com.torsazo.purereader.widget.component.LibraryWebView;

import java.util.HashMap;


/**
 * 展示网页 [UpdateSettings.getLibraryUrl] 的书库
 */
public final class LibraryPageFragment extends PageFragment {

    /**
     * Bound in releaseData by findView and may be null, so every use is guarded.
     */
    public LibraryWebView webView;
    /**
     * Cleared at each allowed page start; set by load errors, disallowed finished URLs and
     * matching titles; read at full progress and on page finish.
     */
    public boolean hasError;
    public View progressView;
    public TextView placeholderText;
    public LinearLayout errorLayout, placeholderLayout;

    @Override
    public void loadData() {
        // Sets the layout whose ids the findView calls in releaseData look up.
        setLayoutId(R.layout.page_fragment_library);
    }

    @Override
    public void releaseData() {
        // getMainActivity throws IllegalStateException when AppHolder has no activity, so this
        // fails fast rather than registering with null.
        getMainActivity().setLibraryFragment(this);
        ViewExtensionsKt.disableParentAnimation((ViewGroup) findView(R.id.fragment_library_container));
        placeholderLayout = (LinearLayout) findView(R.id.fragment_library_placeholder_layout);
        placeholderText = (TextView) findView(R.id.fragment_library_placeholder_text);
        webView = (LibraryWebView) findView(R.id.fragment_library_web_view);
        progressView = findView(R.id.fragment_library_progress);
        errorLayout = (LinearLayout) findView(R.id.fragment_library_error_layout);
        // Each web view setup is null-guarded; the reload click and refreshContent still run
        // without a web view.
        if (webView != null)
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onJsAlert(WebView view, String tag, String message, JsResult result) {
                    // Returning true tells the WebView the app shows the dialog itself; the
                    // JsResult is answered from the dialog's buttons.
                    ViewDialogsKt.createDialogFromFragment(LibraryPageFragment.this, new JsAlertAction(message, result));
                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String tag, String message, JsResult result) {
                    ViewDialogsKt.createDialogFromFragment(LibraryPageFragment.this, new JsConfirmAction(message, result));
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // At 100% the web view is shown only if the user is still logged in, the
                    // library is enabled and no error was flagged.
                    if (progress == 100)
                        if (AccountManager.INSTANCE.isUserLoggedIn() && UpdateSettings.isEnableLibrary() && !getHasError())
                            if (getWebView() != null)
                                getWebView().setVisibility(ViewExtensionsKt.getVisibleValue());
                    if (getProgressView() != null) {
                        // valueIf receives the condition progress == 100 and the gone value; a
                        // null result leaves the bar visible while the page is still loading.
                        Integer visibility = ValueUtils.valueIf(progress == 100, ViewExtensionsKt.getGoneVisibility());
                        getProgressView().setVisibility(visibility != null ? visibility : ViewExtensionsKt.getVisibleValue());
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (TextUtils2.isNotEmpty(title)) {
                        // A title containing this fixed phrase counts as a failed load and sets
                        // the flag that onPageFinished reads.
                        if (StringsKt.contains(title, "网页无法", false))
                            setHasError(true);
                    }
                }
            });
        // Downloads open the URL in another app through an ACTION_VIEW intent, run by TaskRunner
        // with DownloadErrorHandler as the failure callback.
        if (webView != null)
            webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                    TaskRunner.run(new ActionHolder(() -> {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return Unit.INSTANCE;
                    }), DownloadErrorHandler.INSTANCE));
        if (webView != null)
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // A finished page whose URL is not allowed is stopped and flagged, so the
                    // branch below shows the error layout.
                    if (!WebHelper.isAllowedUrl(url)) {
                        if (getWebView() != null) getWebView().stopLoading();
                        ToastHelper.showAlert("不支持的访问范围");
                        setHasError(true);
                    }
                    // The flag may come from onReceivedError, onReceivedTitle or the check above
                    // for this load.
                    if (getHasError()) {
                        if (getErrorLayout() != null) getErrorLayout().setVisibility(ViewExtensionsKt.getVisibleValue());
                        if (getWebView() != null) getWebView().setVisibility(ViewExtensionsKt.getGoneVisibility());
                    } else {
                        if (getErrorLayout() != null) getErrorLayout().setVisibility(ViewExtensionsKt.getGoneVisibility());
                        if (getWebView() != null) getWebView().setVisibility(ViewExtensionsKt.getVisibleValue());
                        // Calls the page's onInitialize with three quoted strings: font size mode,
                        // theme color, and night mode, where the boolean becomes 'true' or
                        // 'false'.
                        if (getWebView() != null)
                            getWebView().loadUrl("javascript:onInitialize('" + AppSettings2.getAppFontSizeMode() + "','" + AppSettings2.getThemeStyleColor() + "','" + AppSettings2.isNightModeActive() + "');");
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // A disallowed URL stops here; otherwise the flag is reset below, and either way
                    // the error view is decided later by onPageFinished.
                    if (!WebHelper.isAllowedUrl(url)) {
                        if (getWebView() != null) getWebView().stopLoading();
                        ToastHelper.showAlert("不支持的访问范围");
                        return;
                    }
                    // The asset script is injected at each allowed page start; NoOpValueCallback
                    // discards its result.
                    if (getWebView() != null)
                        getWebView().evaluateJavascript(WebHelper.readAssetScript("libs/expand"), NoOpValueCallback.INSTANCE);
                    setHasError(false);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Flags the failure so onPageFinished swaps the web view for the error layout.
                    setHasError(true);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling refuses the certificate error, so the page does not load over
                    // that connection.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation resets the cache mode to LOAD_DEFAULT before the URL is
                    // routed.
                    if (getWebView() != null)
                        if (getWebView().getSettings() != null)
                            getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    // Returning false lets the WebView load http and https itself; the prefix
                    // match is case-sensitive, so "HTTPS:" falls through to an external app.
                    if (StringsKt.startsWith(url, "http:", false) || StringsKt.startsWith(url, "https:", false))
                        return false;
                    // Any other scheme is opened by another app, and a launch failure ends in
                    // AppStartErrorHandler; returning true keeps the WebView from loading it.
                    TaskRunner.run(new ActionHolder(() -> {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return Unit.INSTANCE;
                    }), AppStartErrorHandler.INSTANCE);
                    return true;
                }
            });
        // The error layout's button reloads the page; onPageStarted then clears hasError for the
        // new load.
        setOnClick(R.id.fragment_library_error_action_button_text, v -> {
            if (getWebView() != null) getWebView().reload();
            return Unit.INSTANCE;
        });
        // Runs after every listener is installed, so the first load is handled by them.
        refreshContent();
    }

    /**
     * Picks one of three states. If not logged in, it shows the login placeholder. If logged in
     * but the library is disabled or the network is down, it shows a placeholder with the
     * setting's text or a network message. Otherwise it loads the library URL. The progress bar is
     * hidden first; onProgressChanged shows it again while a page loads.
     */
    public void refreshContent() {
        if (progressView != null) progressView.setVisibility(ViewExtensionsKt.getGoneVisibility());
        if (AccountManager.INSTANCE.isUserLoggedIn()) {
            if (!UpdateSettings.isEnableLibrary() || !ValueUtils.isNetworkAvailable()) {
                if (webView != null) webView.stopLoading();
                if (webView != null) webView.setVisibility(ViewExtensionsKt.getGoneVisibility());
                if (placeholderLayout != null) placeholderLayout.setVisibility(ViewExtensionsKt.getVisibleValue());
                if (placeholderText != null) {
                    // valueIf receives network availability and the disabled-library text; a null
                    // result falls back to the network message.
                    String placeholder = ValueUtils.valueIf(ValueUtils.isNetworkAvailable(), UpdateSettings.getDisableLibraryContent());
                    placeholderText.setText(placeholder == null ? "请检查网络连接情况" : placeholder);
                }
            } else {
                if (placeholderLayout != null) placeholderLayout.setVisibility(ViewExtensionsKt.getGoneVisibility());
                // The query appends night mode, user id and token, e.g. "?night=false&user_id="
                // followed by the id and "&token=" followed by the token.
                if (webView != null)
                    webView.loadUrl(UpdateSettings.getLibraryUrl() + "?night=" + AppSettings2.isNightModeActive() + "&user_id=" + AccountManager.INSTANCE.getUserId() + "&token=" + AccountManager.INSTANCE.getUserToken());
            }
        } else {
            // When logged out, any load is stopped and the web view is hidden behind the login
            // placeholder.
            if (webView != null) webView.stopLoading();
            if (webView != null) webView.setVisibility(ViewExtensionsKt.getGoneVisibility());
            if (placeholderLayout != null) placeholderLayout.setVisibility(ViewExtensionsKt.getVisibleValue());
            if (placeholderText != null)
                placeholderText.setText("你的专属图书馆\n登录后更精彩");
        }
    }

    /**
     * These accessors give the anonymous WebView clients access to the fragment's fields.
     */
    public boolean getHasError() {
        return hasError;
    }

    public View getProgressView() {
        return progressView;
    }

    public LinearLayout getErrorLayout() {
        return errorLayout;
    }

    public LibraryWebView getWebView() {
        return webView;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public MainActivity getMainActivity() {
        // Throws instead of returning null, so callers get either a live activity or an exception.
        MainActivity mainActivity = AppHolder.getMainActivity();
        if (mainActivity == null)
            throw new IllegalStateException("App has force death".toString());
        return mainActivity;
    }

    /**
     * View lookup cache; it may be null, which clearViewCache allows for.
     */
    public HashMap findViewCache;

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.findViewCache;
        if (hashMap != null)
            hashMap.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the cache when the view hierarchy is destroyed, so views from the old hierarchy
        // are not reused after it is recreated.
        clearViewCache();
    }
}
