/*
 * Shows a paged list of comment floors for the recomment currently held by RecommentManager, with
 * actions to post, reply, pin, copy and save images. setUpViews wires the views and listeners and
 * then calls refresh, which is loadPage with offset 0; reaching the list's end calls loadPage with
 * the current list size instead. Each successful response is parsed into the shared floors list
 * before the adapter is notified, and updateLoadingState switches between the list and the loading
 * text. Every action that changes server data ends by calling refresh, so the list is reloaded
 * from the start.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsazo.purereader.R;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.component.PureSwipeRefreshLayout;
import com.torsazo.purereader.widget.theme.FluentLoadingView;

import app.reader.AccountManager;
import app.reader.AppConfig;
import app.reader.BitmapDecoder;
import app.reader.CommentFloor;
import app.reader.DateUtils;
import app.reader.FileUtilsKt;
import app.reader.RecommentFloorAdapter;
import app.reader.RecommentManager;
import app.reader.RequestHelperKt;
import app.reader.ResizableDialog;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;

import app.reader.TypeUtils;
import com.google.gson.reflect.TypeToken;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class RecommentFloorFragment extends TitleFragment {
    /**
     * These view fields are assigned only in setUpViews, so loadPage and updateLoadingState must
     * not run before it.
     */
    public RecommentFloorAdapter adapter;
    public ListView listView;
    public FluentLoadingView loadingView;
    public TextView loadingText;
    public PureSwipeRefreshLayout swipeLayout;
    /**
     * Menu actions look up entries by list position, so they read whatever floor sits at that
     * index when the item is tapped.
     */
    public final ArrayList<CommentFloor> floors = new ArrayList<>();

    @Override
    public void loadData() {
        setTitleResource(2131493024);
    }

    @Override
    public void setUpViews() {
        showMessage(RecommentManager.INSTANCE.getTitle());
        // When ensureLoggedIn returns false, setup stops here: no views are bound, no listeners
        // are set and no first load happens.
        if (!AccountManager.INSTANCE.ensureLoggedIn(this.requireTitleActivity()))
            return;
        // Opens the reply dialog only after checkAgreement passes, with empty strings for the
        // nickname and user id, unlike the per-floor reply in the long-click menu.
        this.requireTitleActivity().setActionButton(2131624001, 5, (Function1<View, Unit>) view -> {
            RecommentManager.INSTANCE.checkAgreement(this.requireTitleActivity(), () -> {
                RecommentManager.INSTANCE.showReplyDialog(this.requireTitleActivity(), "", RecommentManager.INSTANCE.getRecommentId(), "", () -> {
                    this.refresh();
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        ((TextView) this.findView(R.id.tv_floor_info)).setText(RecommentManager.INSTANCE.getSubTitle());
        this.adapter = new RecommentFloorAdapter(this);
        this.swipeLayout = (PureSwipeRefreshLayout) this.findView(R.id.swp_layout);
        this.loadingView = (FluentLoadingView) this.findView(R.id.v_loading);
        this.loadingText = (TextView) this.findView(R.id.tv_loading_text);
        this.listView = (ListView) this.findView(R.id.list);
        this.listView.setAdapter(this.adapter);
        // Pull-to-refresh and tapping the loading text both reload from offset 0.
        this.swipeLayout.setOnRefreshListener(this::refresh);
        ViewExtensionsKt.setOnClick(this.loadingText, view -> {
            this.refresh();
            return Unit.INSTANCE;
        });
        // The menu is rebuilt on each long press, so its optional items reflect the pressed
        // floor's current flags.
        ViewExtensionsKt.setOnItemLongClick(this.listView, (Function2<View, Integer, Boolean>) (view, position) -> {
            ViewDialogsKt.showMenuFromFragment(this, popDialog -> {
                popDialog.alignRight();
                popDialog.setAnchorView(view);
                popDialog.addClickableItem("复制留言内容", () -> {
                    ValueUtils.copyToClipboard(this.requireTitleActivity(), this.getFloors().get(position).getContent());
                    ToastHelper.showInfo("已复制到剪贴板");
                    return Unit.INSTANCE;
                });
                popDialog.addClickableItem("回复", () -> {
                    RecommentManager.INSTANCE.showReplyDialog(this.requireTitleActivity(), this.getFloors().get(position).getNickName(), RecommentManager.INSTANCE.getRecommentId(), this.getFloors().get(position).getUserId(), () -> {
                        this.refresh();
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
                // The pin item is added only when isMineFlMain is true for the pressed floor.
                if (this.getFloors().get(position).isMineFlMain()) {
                    // When select yields null, the label falls back to the other text.
                    String topLabel = ValueUtils.select(this.getFloors().get(position).isTop(), "取消置顶");
                    popDialog.addClickableItem(topLabel == null ? "置顶" : topLabel, () -> {
                        RecommentManager.INSTANCE.requestTopComment(this.requireTitleActivity(), this.getFloors().get(position).getCommentId(), () -> {
                            this.refresh();
                            return Unit.INSTANCE;
                        });
                        return Unit.INSTANCE;
                    });
                }
                // The save-image item is added only when the floor's picUrl fails the
                // isUnderscoreZero check.
                if (!TextUtils2.isUnderscoreZero(this.getFloors().get(position).getPicUrl())) {
                    popDialog.addClickableItem("保存图片", () -> {
                        // The Pictures folder under external storage is created first if absent,
                        // so the download has a directory to write into.
                        if (!FileUtilsKt.toFile(AppConfig.getExternalStoragePath() + "Pictures").exists())
                            FileUtilsKt.toFile(AppConfig.getExternalStoragePath() + "Pictures").mkdirs();
                        // The file name comes from the current timestamp, so each save writes a
                        // separate file.
                        String savePath = AppConfig.getExternalStoragePath() + "Pictures/" + DateUtils.getCurrentTimestamp() + ".png";
                        ResizableDialog alertDialog = ViewDialogsKt.showToastDialogFromFragment(this, "正在保存");
                        // The progress dialog is cancelled in the callback whatever the result,
                        // and the message depends on the boolean passed back.
                        BitmapDecoder.downloadImage(this.getFloors().get(position).getPicUrl(), savePath, is -> {
                            alertDialog.cancel();
                            String result = ValueUtils.select(is, "已保存到系统相册");
                            ToastHelper.showError(result == null ? "保存失败" : result);
                            return Unit.INSTANCE;
                        });
                        return Unit.INSTANCE;
                    });
                }
                return Unit.INSTANCE;
            });
            return true;
        });
        // Loads the next page when the list is scrolled to its end, continuing after the items
        // already shown
        ViewExtensionsKt.setOnLoadMoreListener(this.listView, () -> {
            // The list is disabled and the spinner shown while the page loads; the dismiss
            // callback in loadPage restores both.
            this.listView.setEnabled(false);
            this.swipeLayout.setRefreshing(true);
            // The current size is the offset: with 20 floors shown, the request asks for floors
            // after the first 20.
            this.loadPage(this.getFloors().size(), false);
            return Unit.INSTANCE;
        });
        this.refresh();
    }

    public final void refresh() {
        this.loadPage(0, true);
    }

    public final ArrayList<CommentFloor> getFloors() {
        return this.floors;
    }

    /**
     * count is the offset sent to the server, and isRefresh decides whether old floors are cleared
     * and whether errors replace the list or become toasts.
     */
    public final void loadPage(int count, boolean isRefresh) {
        RequestHelperKt.launchFromFragment(this, poster -> {
            poster.setRequestPath("recomment", "comment");
            poster.setIncludeAccountInfo();
            poster.setExtraParams(TuplesKt.to("type", 1), TuplesKt.to("fid", RecommentManager.INSTANCE.getRecommentId()), TuplesKt.to("count", count));
            // Undoes the disabling done by the load-more listener, and after a refresh scrolls
            // back to the first item.
            poster.setDismissCallback(() -> {
                this.swipeLayout.setRefreshing(false);
                this.listView.setEnabled(true);
                if (isRefresh)
                    this.listView.smoothScrollToPosition(0);
                return Unit.INSTANCE;
            });
            poster.setSuccessCallback(json -> {
                // Clearing waits for a successful response, so the old floors stay visible while a
                // refresh is in flight and remain after a failed one.
                if (isRefresh)
                    this.getFloors().clear();
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<CommentFloor>>() {
                }.getType();
                // Wildcard parameterized types are read by their raw type
                Type rawType;
                if (type instanceof ParameterizedType && TypeUtils.isWildcard((ParameterizedType) type))
                    rawType = ((ParameterizedType) type).getRawType();
                else
                    rawType = TypeUtils.removeWildcards(type);
                // Parsed floors are appended in response order after any already held.
                for (CommentFloor floor : (Iterable<CommentFloor>) gson.fromJson(json, rawType))
                    getFloors().add(floor);
                // Passing true hides the loading text and shows the list again, such as after an
                // earlier failed refresh.
                this.updateLoadingState(true, "");
                adapter.notifyDataSetChanged();
                return Unit.INSTANCE;
            });
            poster.setFailureCallback((code, message) -> {
                // Code 204 and other codes differ only for page loads: 204 shows an info toast,
                // others an alert; for a refresh both put the message in the loading text and hide
                // the list.
                if (code == 204) {
                    if (isRefresh)
                        this.updateLoadingState(false, message);
                    else if (!TextUtils2.isUnderscoreZero(message))
                        ToastHelper.showInfo(message);
                } else if (isRefresh)
                    this.updateLoadingState(false, message);
                else if (!TextUtils2.isUnderscoreZero(message))
                    ToastHelper.showAlert(message);
                return Unit.INSTANCE;
            });
            // A refresh swaps the list for the error text; a page load keeps the list and toasts it.
            poster.setMessageCallback(error -> {
                if (isRefresh)
                    this.updateLoadingState(false, RequestHelperKt.errorMessage(error));
                else
                    ToastHelper.showAlert(RequestHelperKt.errorMessage(error));
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * The loading view is always hidden. With visibility false, the text is shown with the error
     * and the swipe layout is gone; with true, the text is gone and the layout shown.
     */
    public final void updateLoadingState(boolean visibility, String error) {
        this.loadingView.setVisibility(ViewExtensionsKt.getGoneVisibility());
        Integer textVisibility = ValueUtils.select(visibility, ViewExtensionsKt.getGoneVisibility());
        this.loadingText.setVisibility(textVisibility != null ? textVisibility : ViewExtensionsKt.getVisibleVisibility());
        this.loadingText.setText(error);
        Integer layoutVisibility = ValueUtils.select(visibility, ViewExtensionsKt.getVisibleVisibility());
        this.swipeLayout.setVisibility(layoutVisibility != null ? layoutVisibility : ViewExtensionsKt.getGoneVisibility());
    }

    /**
     * Nothing is released here; the fields stay referenced until the fragment itself is dropped.
     */
    @Override
    public void onUnbind() {
    }
}
