/*
 * Shows a paged message board: setUpViews binds the views, wires menus and listeners, then starts
 * the first load through refreshComments. Every load goes through requestComments, which sends an
 * offset and either replaces the shared comments list (reset) or appends to it (load-more), then
 * notifies the adapter that renders that list. Long-press actions read comments by list position,
 * so they rely on comments and the adapter staying in step. showLoadState switches between the
 * list and a tappable message text that retries the load.
 */
package com.torsazo.purereader.fragment.lite;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.reader.AccountManager;
import app.reader.AppConfig;
import app.reader.BitmapDecoder;
import app.reader.CommentAdapter;
import app.reader.CommentBean;
import app.reader.DateUtils;
import app.reader.FileUtilsKt;
import app.reader.NavigatorKt;
import kotlin.TuplesKt;
import app.reader.RecommentManager;
import app.reader.RequestHelperKt;
import app.reader.ResizableDialog;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import app.reader.TypeUtils;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsazo.purereader.R;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.component.PureSwipeRefreshLayout;
import com.torsazo.purereader.widget.theme.FluentLoadingView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RecommentFragment extends TitleFragment {
    public ListView listView;

    public LinearLayout noticePanel;

    public TextView noticeText;

    public PureSwipeRefreshLayout swipeRefresh;

    public FluentLoadingView loading;

    public TextView loadingText;

    /**
     * Emptied by clearViewCache; nothing in this class assigns it, so it is only ever null-checked
     * and cleared here.
     */
    public HashMap cache;

    /**
     * Backing data for the adapter and the long-press menu. List positions index straight into it,
     * and requestComments uses its size as the offset for the next page.
     */
    public final ArrayList<CommentBean> comments = new ArrayList<>();

    public CommentAdapter adapter;

    @Override
    public void loadData() {
        setTitleResource(2131493023);
    }

    @Override
    public void setUpViews() {
        showMessage("留言板");
        // When the account check fails the method stops here, so no views are bound, no listeners
        // are set and no first load starts; the view fields stay null.
        if (!AccountManager.INSTANCE.ensureLoggedIn(requireTitleActivity())) {
            return;
        }
        // The action button opens a menu anchored to it, offering to write a message or to open
        // the community rules page in a browser.
        requireTitleActivity().setActionButton(2131624001, 5, anchor -> {
            ViewDialogsKt.showMenuFromFragment(this, menu -> {
                menu.alignRight();
                menu.setAnchorView(anchor);
                menu.addClickableItem("写留言", () -> {
                    // openReplyDialog runs only from the callback handed to checkAgreement, so the
                    // reply dialog always follows the agreement step.
                    RecommentManager.INSTANCE.checkAgreement(requireTitleActivity(), () -> {
                        openReplyDialog();
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
                menu.addClickableItem(AppConfig.getAppName() + "社区管理规范", () -> {
                    NavigatorKt.openBrowser(requireTitleActivity(), "", "https://www.app.example/help/commNorms");
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        noticeText = findView(R.id.txt_notice);
        noticePanel = findView(R.id.notice_panel);
        adapter = new CommentAdapter(this);
        swipeRefresh = findView(R.id.swp_layout);
        loading = findView(R.id.loading);
        loadingText = findView(R.id.loading_text);
        listView = findView(R.id.list);
        listView.setAdapter(adapter);
        // Pull-to-refresh reloads from offset 0 and replaces the list.
        swipeRefresh.setOnRefreshListener(this::refreshComments);
        // Tapping the notice panel shows the full notice text in a dialog; both of its buttons
        // simply cancel it.
        ViewExtensionsKt.setOnClick(noticePanel, v -> {
            ViewDialogsKt.showConfirmDialog(requireTitleActivity(), "公告详情", TextUtils2.toText(noticeText.getText()), "我知道了", dialog -> {
                dialog.cancel();
                return Unit.INSTANCE;
            }, dialog -> {
                dialog.cancel();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        // loadingText doubles as a retry button; showLoadState makes it visible only after a reset
        // load that failed.
        ViewExtensionsKt.setOnClick(loadingText, v -> {
            refreshComments();
            return Unit.INSTANCE;
        });
        // position indexes comments directly; returning true consumes the long press.
        ViewExtensionsKt.setOnItemLongClick(listView, (anchor, position) -> {
            ViewDialogsKt.showMenuFromFragment(this, menu -> {
                menu.alignRight();
                menu.setAnchorView(anchor);
                menu.addClickableItem("复制留言内容", () -> {
                    ValueUtils.copyText(requireTitleActivity(), comments.get(position).getContent());
                    ToastHelper.showInfo("已复制到剪贴板");
                    return Unit.INSTANCE;
                });
                menu.addClickableItem("回复", () -> {
                    // When isUnderscoreZero is false for the picture URL, valueIf yields null and
                    // the marker [图片] is used, so a comment by "A" with text "hi" is quoted as
                    // "A：[图片]hi"; otherwise the marker is empty and the quote is "A：hi".
                    String repliedString = ValueUtils.valueIf(TextUtils2.isUnderscoreZero(comments.get(position).getPicUrl()), "");
                    if (repliedString == null) {
                        repliedString = "[图片]";
                    }
                    RecommentManager.INSTANCE.openRecommentFloor(requireTitleActivity(), comments.get(position).getNid(), comments.get(position).getFloorName(), comments.get(position).getUserNick() + "：" + repliedString + comments.get(position).getContent());
                    return Unit.INSTANCE;
                });
                // The save item appears under the same picture-URL condition that inserts the
                // marker in reply quotes.
                if (!TextUtils2.isUnderscoreZero(comments.get(position).getPicUrl())) {
                    menu.addClickableItem("保存图片", () -> {
                        // Creates the Pictures folder under external storage when missing, before
                        // a file path inside it is built.
                        if (!FileUtilsKt.toFile(AppConfig.getExternalStoragePath() + "Pictures").exists()) {
                            FileUtilsKt.toFile(AppConfig.getExternalStoragePath() + "Pictures").mkdirs();
                        }
                        // The file name is the current timestamp plus .png, so saves made at
                        // different timestamps get separate files.
                        String path = AppConfig.getExternalStoragePath() + "Pictures/" + DateUtils.getCurrentTimestamp() + ".png";
                        ResizableDialog savingDialog = ViewDialogsKt.showToastDialogFromFragment(this, "正在保存");
                        // The saving dialog is cancelled inside the callback whatever the outcome;
                        // success only chooses which message text is shown.
                        BitmapDecoder.saveImage(comments.get(position).getPicUrl(), path, success -> {
                            savingDialog.cancel();
                            String msg = ValueUtils.valueIf(success, "已保存到系统相册");
                            if (msg == null) {
                                msg = "保存失败";
                            }
                            ToastHelper.showError(msg);
                            return Unit.INSTANCE;
                        });
                        return Unit.INSTANCE;
                    });
                }
                return Unit.INSTANCE;
            });
            return true;
        });
        // Load-more disables the list and shows the refresh spinner while the page loads; the
        // dismiss callback in requestComments undoes both. With 20 comments loaded, the request is
        // sent with count 20 and the results are appended.
        ViewExtensionsKt.setOnLoadMoreListener(listView, () -> {
            listView.setEnabled(false);
            swipeRefresh.setRefreshing(true);
            requestComments(comments.size(), false);
            return Unit.INSTANCE;
        });
        refreshComments();
    }

    public final void openReplyDialog() {
        RecommentManager.INSTANCE.showReplyDialog(requireTitleActivity(), "", 0, "", () -> {
            // After a message is posted through this dialog the board reloads from the start.
            refreshComments();
            return Unit.INSTANCE;
        });
    }

    public final void refreshComments() {
        requestComments(0, true);
    }

    public final ArrayList<CommentBean> getComments() {
        return comments;
    }

    /**
     * count is the offset sent with the request: 0 for a reset, the current list size for
     * load-more. isReset decides whether success replaces or appends, and whether failures show in
     * loadingText or as a toast.
     */
    public final void requestComments(int count, boolean isReset) {
        RequestHelperKt.launchFromFragment(this, poster -> {
            poster.setRequestPath("recomment", "comment");
            poster.setIncludeAccountInfo();
            poster.setExtraParams(TuplesKt.to("type", 0), TuplesKt.to("count", count));
            // Restores the spinner and list state that load-more changed; a reset also scrolls
            // back to the top.
            poster.setDismissCallback(() -> {
                swipeRefresh.setRefreshing(false);
                listView.setEnabled(true);
                if (isReset) {
                    listView.smoothScrollToPosition(0);
                }
                return Unit.INSTANCE;
            });
            poster.setSuccessCallback(json -> {
                // The list is cleared only once new data has arrived, so a failed refresh keeps
                // the old entries in memory even though showLoadState hides the list.
                if (isReset) {
                    comments.clear();
                }
                Gson gson = new Gson();
                // Resolve the list type for Gson, dropping wildcard types
                Type type = new TypeToken<ArrayList<CommentBean>>() {}.getType();
                Type rawType;
                if (type instanceof ParameterizedType && TypeUtils.isWildcard((ParameterizedType) type)) {
                    rawType = ((ParameterizedType) type).getRawType();
                } else {
                    rawType = TypeUtils.removeWildcards(type);
                }
                // Each parsed bean is appended; after a reset clear this leaves exactly the
                // returned page.
                for (CommentBean bean : (Iterable<CommentBean>) gson.fromJson(json, rawType)) {
                    comments.add(bean);
                }
                // Board-wide data, the total count and the notice, is read from the first comment,
                // so it is only updated when at least one comment is present.
                if (!comments.isEmpty()) {
                    showMessage("留言板(" + comments.get(0).getTotalCount() + ")");
                    // The panel is hidden when isUnderscoreZero holds for the notice and shown
                    // otherwise; the text is set either way.
                    Integer panelVisibility = ValueUtils.valueIf(TextUtils2.isUnderscoreZero(comments.get(0).getNotice()), ViewExtensionsKt.getGoneVisibility());
                    noticePanel.setVisibility(panelVisibility != null ? panelVisibility : ViewExtensionsKt.getVisibleValue());
                    noticeText.setText(comments.get(0).getNotice());
                }
                // A successful load shows the list and hides the message text.
                showLoadState(true, "");
                adapter.notifyDataSetChanged();
                return Unit.INSTANCE;
            });
            poster.setFailureCallback((Function2<? super Integer, ? super String, Unit>) (code, msg) -> {
                // Code 204 and other codes differ only for load-more: 204 gives an info toast, any
                // other code an alert. A reset shows msg in loadingText in both cases, and
                // load-more toasts are skipped when isUnderscoreZero holds for msg.
                if ((int) code != 204) {
                    if (isReset) {
                        showLoadState(false, msg);
                    } else if (!TextUtils2.isUnderscoreZero(msg)) {
                        ToastHelper.showAlert(msg);
                    }
                } else {
                    if (isReset) {
                        showLoadState(false, msg);
                    } else if (!TextUtils2.isUnderscoreZero(msg)) {
                        ToastHelper.showInfo(msg);
                    }
                }
                return Unit.INSTANCE;
            });
            // An error message from the request replaces the list with its error text on a reset;
            // a load-more keeps the list and toasts it.
            poster.setMessageCallback(msg -> {
                if (isReset) showLoadState(false, RequestHelperKt.errorMessage(msg));
                else ToastHelper.showAlert(RequestHelperKt.errorMessage(msg));
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * isShow true shows the list and hides the message; false hides the list and shows msg in the
     * tappable loadingText. The loading view is hidden on every call.
     */
    public final void showLoadState(boolean isShow, String msg) {
        loading.setVisibility(ViewExtensionsKt.getGoneVisibility());
        Integer textVisibility = ValueUtils.valueIf(isShow, ViewExtensionsKt.getGoneVisibility());
        loadingText.setVisibility(textVisibility != null ? textVisibility : ViewExtensionsKt.getVisibleValue());
        loadingText.setText(msg);
        Integer listVisibility = ValueUtils.valueIf(isShow, ViewExtensionsKt.getVisibleValue());
        swipeRefresh.setVisibility(listVisibility != null ? listVisibility : ViewExtensionsKt.getGoneVisibility());
    }

    @Override
    public void clearViewCache() {
        // cache is never assigned in this class, so it can still be null when this runs.
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // The parent's teardown runs first, then the cache is emptied.
        super.onDestroyView();
        clearViewCache();
    }
}
