/*
 * Shared failure callback that ignores the given Throwable, shows one fixed alert through
 * ToastHelper and returns Unit.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AppStartErrorHandler extends LambdaBase<Unit> implements Function1<Throwable, Unit> {

    public static final AppStartErrorHandler INSTANCE = new AppStartErrorHandler();

    @Override
    public Unit invoke(Throwable error) {
        ToastHelper.showAlert("启动 App 失败");
        return Unit.INSTANCE;
    }

    public AppStartErrorHandler() {
        super(1);
    }
}
