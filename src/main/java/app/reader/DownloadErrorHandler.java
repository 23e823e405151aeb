package app.reader;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;
import app.reader.oOOOooOo;

/**
 * Shared handler for a failed download hand-off. It ignores the throwable and shows a permissions
 * hint.
 */
public final class DownloadErrorHandler extends oOOOooOo implements oOOOo0Oo<Throwable, oOOOoO> {

    public static final DownloadErrorHandler INSTANCE = new DownloadErrorHandler();

    @Override
    public oOOOoO a(Throwable error) {
        ToastHelper.showAlert("无法创建下载链接，请检查权限和设置");
        return oOOOoO.a;
    }

    public DownloadErrorHandler() {
        super(1);
    }
}
