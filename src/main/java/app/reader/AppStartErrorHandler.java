package app.reader;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;
import app.reader.oOOOooOo;

/**
 * Shared handler for when a non-http link cannot be opened in another app. The throwable is not
 * reported.
 */
public final class AppStartErrorHandler extends oOOOooOo implements oOOOo0Oo<Throwable, oOOOoO> {

    public static final AppStartErrorHandler INSTANCE = new AppStartErrorHandler();

    @Override
    public oOOOoO a(Throwable error) {
        ToastHelper.showAlert("启动 App 失败");
        return oOOOoO.a;
    }

    public AppStartErrorHandler() {
        super(1);
    }
}
