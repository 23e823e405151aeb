/*
 * Sets up a Poster for the user_sync call with type 2, which fetches the saved user data, and
 * reports each outcome to the caller's (success, message) callback. On a response, a TaskRunner
 * task turns the JSON into a UserDataBean, writes its top-level fields to AppSettings2, and queues
 * three tasks for the nested page configs. It then stamps the last sync date, reinitialises reader
 * data and reports true. An error in that task, a failure status or an error message each report
 * false instead. The dismiss callback clears SyncManager's in-progress flag.
 */
package app.reader;

import kotlin.Unit;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class DownloadSyncRequest extends LambdaBase<Unit> implements Function1<Poster, Unit> {
    /**
     * Receives (success, message). syncIfNeeded passes SyncDoneCallback on the first sync, but any
     * caller of requestSyncWithCallback may supply its own.
     */
    public final Function2<? super Boolean, ? super String, Unit> callback;

    public DownloadSyncRequest(Function2<? super Boolean, ? super String, Unit> action) {
        super(1);
        this.callback = action;
    }

    @Override
    public Unit invoke(Poster p1) {
        configure(p1);
        return Unit.INSTANCE;
    }

    /**
     * 设置接口调用的相关属性和回调函数.
     */
    public final void configure(Poster poster) {
        poster.setRequestPath("user", "user_sync");
        poster.setIncludeAccountInfo();
        // Type 2 marks this user_sync call as a download. UploadSyncRequest sends type 1 to the
        // same path.
        poster.setExtraParams(TuplesKt.to("type", 2));
        // Undoes the syncInProgress flag that requestSyncWithCallback sets before launch, so later
        // syncIfNeeded calls can start a new sync.
        poster.setDismissCallback(ResetSyncFlagAction.INSTANCE);
        final class ResponseHandler extends LambdaBase<Unit> implements Function1<String, Unit> {
            public ResponseHandler() {
                super(1);
            }

            @Override
            public Unit invoke(String p1) {
                onResponse(p1);
                return Unit.INSTANCE;
            }

            /**
             * The response body is captured by the nested task, which is handed to TaskRunner
             * together with DownloadErrorHandler.
             */
            public final void onResponse(final String response) {
                final class ApplyDownloadedDataTask extends LambdaBase<Unit> implements Function0<Unit> {
                    public ApplyDownloadedDataTask() {
                        super(0);
                    }

                    @Override
                    public Unit invoke() {
                        apply();
                        return Unit.INSTANCE;
                    }

                    public final void apply() {
                        Type type = new UserDataTypeToken().getType();
                        Type rawType;
                        // 泛型参数全为通配符时按原始类型解析
                        if (type instanceof ParameterizedType && TypeUtils.isWildcard((ParameterizedType) type)) {
                            rawType = ((ParameterizedType) type).getRawType();
                        } else {
                            // UserDataTypeToken's type is the plain UserDataBean class, not a
                            // ParameterizedType, so it takes this branch.
                            rawType = TypeUtils.resolveWildcards(type);
                        }
                        // Malformed JSON makes Gson throw here, before any setting is written.
                        UserDataBean userDataBean = (UserDataBean) new Gson().fromJson(response, rawType);
                        // The bean holds the total duration as a long, but the setting stores it
                        // as text, so the value is converted with TextUtils2.toStringOf.
                        AppSettings2.setBookReadAllDuration(TextUtils2.toStringOf(Long.valueOf(userDataBean.getAllDuration())));
                        AppSettings2.setBookReadDurations(userDataBean.getDurations());
                        String bookGlobalConfig = userDataBean.getGlobalConfig();
                        // Null string fields become empty strings before storing; the filters and
                        // note data below follow the same rule.
                        if (bookGlobalConfig == null) {
                            bookGlobalConfig = "";
                        }
                        AppSettings2.setBookGlobalConfig(bookGlobalConfig);
                        AppSettings2.setThemeStyleColor(userDataBean.getThemeColor());
                        String bookFilter = userDataBean.getBookFilter();
                        if (bookFilter == null) {
                            bookFilter = "";
                        }
                        AppSettings2.setBookFilterData(bookFilter);
                        String noteFilter = userDataBean.getNoteFilter();
                        if (noteFilter == null) {
                            noteFilter = "";
                        }
                        AppSettings2.setNoteFilterData(noteFilter);
                        String noteDatas = userDataBean.getNoteDatas();
                        if (noteDatas == null) {
                            noteDatas = "";
                        }
                        AppSettings2.setNoteDataData(noteDatas);
                        // Each nested config is applied by its own task from the same bean, and
                        // each task skips a missing string on its own.
                        TaskRunner.execute(new ApplyUserDataTask(userDataBean));
                        TaskRunner.execute(new ApplyExtraDataTask(userDataBean));
                        TaskRunner.execute(new ApplyThirdPartyDataTask(userDataBean));
                        // The sync date is stamped only after the top-level fields are stored, so
                        // a parse failure leaves the previous date in place.
                        SyncManager.instance.setLastSyncDate(DateUtils.getCurrentDateTime());
                        // These ReaderDataManager init calls come after the settings writes above.
                        ReaderDataManager.initTextColors();
                        ReaderDataManager.initSpacing();
                        ReaderDataManager.initFonts();
                        ReaderDataManager.initAnimations();
                        ReaderDataManager.initIcons();
                        // Reports success with a message that asks whether to restart now so the
                        // downloaded data takes effect.
                        DownloadSyncRequest.this.callback.invoke(true, "下载数据成功，需要重启应用才能生效，是否立即重启？");
                    }
                }

                final class DownloadErrorHandler extends LambdaBase<Unit> implements Function1<Throwable, Unit> {
                    public DownloadErrorHandler() {
                        super(1);
                    }

                    @Override
                    public Unit invoke(Throwable p1) {
                        onError(p1);
                        return Unit.INSTANCE;
                    }

                    public final void onError(Throwable throwable) {
                        // The throwable is not passed on; the caller gets false with a fixed error
                        // text.
                        DownloadSyncRequest.this.callback.invoke(false, "更新数据时发生错误");
                    }
                }

                // ActionHolder wraps the apply task, and DownloadErrorHandler is given to
                // TaskRunner as its Throwable handler.
                TaskRunner.execute(new ActionHolder(new ApplyDownloadedDataTask()), new DownloadErrorHandler());
            }
        }
        // ResponseHandler is registered through setSuccessCallback. It is the handler that processes
        // the downloaded JSON.
        poster.setSuccessCallback(new ResponseHandler());
        final class FailureHandler extends LambdaBase<Unit> implements Function2<Integer, String, Unit> {
            public FailureHandler() {
                super(2);
            }

            @Override
            public Unit invoke(Integer p1, String p2) {
                int status = p1.intValue();
                String message = p2;
                // The status code is unboxed but onFailure ignores it; only the message reaches
                // the caller.
                onFailure(status, message);
                return Unit.INSTANCE;
            }

            public final void onFailure(int status, String message) {
                DownloadSyncRequest.this.callback.invoke(false, message);
            }
        }
        poster.setFailureCallback(new FailureHandler());
        final class FailureMessageHandler extends LambdaBase<Unit> implements Function1<String, Unit> {
            public FailureMessageHandler() {
                super(1);
            }

            @Override
            public Unit invoke(String p1) {
                onErrorMessage(p1);
                return Unit.INSTANCE;
            }

            public final void onErrorMessage(String error) {
                // The raw error text goes through RequestHelperKt.errorMessage before it reaches
                // the caller.
                DownloadSyncRequest.this.callback.invoke(false, RequestHelperKt.errorMessage(error));
            }
        }
        poster.setMessageCallback(new FailureMessageHandler());
    }
}
