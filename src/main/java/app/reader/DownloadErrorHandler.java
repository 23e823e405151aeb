/*
 * Shared failure callback for handing a WebView download URL to another app: it ignores the
 * Throwable, shows one fixed alert, and returns Unit.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;


public final class DownloadErrorHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {

    public static final DownloadErrorHandler INSTANCE = new DownloadErrorHandler();

    @Override
    public Unit invoke(Throwable error) {
        ToastHelper.showAlert("无法创建下载链接，请检查权限和设置");
        return Unit.INSTANCE;
    }

    public DownloadErrorHandler() {
        super(1);
    }
}
