/*
 * Sets up a Poster for the user_sync call with type 1, which uploads a UserDataBean built from the
 * current AppSettings2 values. Each nested config and the outer bean pass through
 * TextUtils2.resetNullFields before sending. Response, failure and error-message handlers each
 * report to the caller's (success, message) callback. The dismiss action clears SyncManager's
 * in-progress flag.
 */
package app.reader;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class UploadSyncRequest extends LambdaBase<Unit> implements Function1<Poster, Unit> {
    public final Function2<? super Boolean, ? super String, Unit> callback;

    public UploadSyncRequest(Function2<? super Boolean, ? super String, Unit> action) {
        super(1);
        this.callback = action;
    }

    @Override
    public Unit invoke(Poster p1) {
        configure(p1);
        return Unit.INSTANCE;
    }

    /**
     * poster is final because UploadResponseHandler calls parseCode, getSuccessStatus and
     * parseMessage on it.
     */
    public final void configure(final Poster poster) {
        poster.setRequestPath("user", "user_sync");
        poster.setIncludeAccountInfo();
        // The arguments are positional and follow the order of UserDataBean's constructor.
        // MainPageConfig takes the grid flag before the recent flag, the reverse of the order in
        // which ApplyUserDataTask reads them back. The stored total duration is parsed back into a
        // long here.
        poster.setExtraParams(TuplesKt.to("type", 1), TuplesKt.to("data", TextUtils2.resetNullFields(new UserDataBean(TextUtils2.parseLong(AppSettings2.getBookReadAllDuration()), AppSettings2.getBookReadDurations(), AppSettings2.getBookGlobalConfig(), TextUtils2.resetNullFields(new MainPageConfig(AppSettings2.isEnableGirdLayout(), AppSettings2.isEnableRecentLayout(), AppSettings2.getRecentBookCount(), AppSettings2.getLastFilterIndex(), AppSettings2.getLastFilterName(), AppSettings2.getBookShelfMargin())), TextUtils2.resetNullFields(new MinePageConfig(AppSettings2.isMinePanelSignShow(), AppSettings2.isMinePanelBookCoinShow())), TextUtils2.resetNullFields(new PreferencesConfig(AppSettings2.getVibrationMode(), AppSettings2.isSystemNightMode(), AppSettings2.getAppFontSizeMode())), AppSettings2.getBookFilterData(), AppSettings2.getNoteFilterData(), AppSettings2.getNoteDataData(), AppSettings2.getThemeStyleColor()))));
        // Clears the syncInProgress flag that requestSync set before launch.
        poster.setDismissCallback(ResetSyncFlagOnUploadAction.INSTANCE);
        final class UploadResponseHandler extends LambdaBase<Unit> implements Function1<String, Unit> {
            public UploadResponseHandler() {
                super(1);
            }

            @Override
            public Unit invoke(String p1) {
                onResponse(p1);
                return Unit.INSTANCE;
            }

            public final void onResponse(String response) {
                // Only a code equal to getSuccessStatus() counts as success and updates the last
                // sync date. Any other code reports the parsed message as a failure.
                if (poster.parseCode(response) == poster.getSuccessStatus()) {
                    SyncManager.instance.setLastSyncDate(DateUtils.getCurrentDateTime());
                    // Even on success, the server's parsed message is what the caller receives.
                    UploadSyncRequest.this.callback.invoke(true, poster.parseMessage(response));
                } else {
                    UploadSyncRequest.this.callback.invoke(false, poster.parseMessage(response));
                }
            }
        }
        poster.setSuccessCallback(new UploadResponseHandler());
        final class UploadFailureHandler extends LambdaBase<Unit> implements Function2<Integer, String, Unit> {
            public UploadFailureHandler() {
                super(2);
            }

            @Override
            public Unit invoke(Integer p1, String p2) {
                int code = p1.intValue();
                String message = p2;
                // The numeric code is unboxed but not used; only the message is reported, with
                // false.
                onFailure(code, message);
                return Unit.INSTANCE;
            }

            public final void onFailure(int code, String message) {
                UploadSyncRequest.this.callback.invoke(false, message);
            }
        }
        poster.setFailureCallback(new UploadFailureHandler());
        final class UploadErrorMessageHandler extends LambdaBase<Unit> implements Function1<String, Unit> {
            public UploadErrorMessageHandler() {
                super(1);
            }

            @Override
            public Unit invoke(String p1) {
                onErrorMessage(p1);
                return Unit.INSTANCE;
            }

            public final void onErrorMessage(String error) {
                // The raw error text is mapped through RequestHelperKt.errorMessage before it
                // reaches the caller.
                UploadSyncRequest.this.callback.invoke(false, RequestHelperKt.errorMessage(error));
            }
        }
        poster.setMessageCallback(new UploadErrorMessageHandler());
    }
}
