/*
 * Shows the signed-in user's feedback history in a pull-to-refresh list, with a loading view and a
 * tappable status text. Every load calls loadFeedbacks, which hands a LoadFeedbacksRequest to
 * RequestHelperKt.launchWithContext. The request's callbacks fill the shared feedbacks list,
 * switch between list and status text through updateLoadingState, and stop the refresh spinner.
 * Refresh and tapping the text reload from zero, load-more asks for the next page, and a long
 * press offers copy or withdraw. Views are bound only in onInitialize, so no load may run before
 * it.
 */
package com.torsazo.purereader.activity.main;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.reader.AccountManager;
import app.reader.FeedbackHistoryAdapter;
import app.reader.FeedbackHistoryBean;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import app.reader.RequestHelperKt;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.base.TitleActivity;
import com.torsazo.purereader.widget.component.PureSwipeRefreshLayout;
import com.torsazo.purereader.widget.theme.FluentLoadingView;

import java.util.ArrayList;

/**
 * If the login check in onInitialize fails, the activity finishes with every view field still
 * null.
 */
public final class FeedbackHistoryActivity extends TitleActivity {
    /**
     * Bound in onInitialize; the static getters below throw UninitializedPropertyAccessException
     * while it is unset.
     */
    public FeedbackHistoryAdapter adapter;
    /**
     * Shared item store: FeedbackListCallback appends to it or clears it, and withdrawing removes
     * from it. The adapter is notified after each of these changes.
     */
    public final ArrayList<FeedbackHistoryBean> feedbacks = new ArrayList<>();
    public FluentLoadingView loadingView;
    public ListView list;
    public PureSwipeRefreshLayout swipeLayout;
    public TextView loadingText;

    /**
     * Static entry point for the lambdas and callback classes. clearFirst true with count 0
     * reloads from the start; clearFirst false with count set to the number of loaded items
     * appends the next page.
     */
    public static final void requestFeedbacks(FeedbackHistoryActivity activity, boolean clearFirst, int count) {
        activity.loadFeedbacks(clearFirst, count);
    }

    public static final FeedbackHistoryAdapter getAdapter(FeedbackHistoryActivity activity) {
        FeedbackHistoryAdapter adapter = activity.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        return adapter;
    }

    public static final ListView getList(FeedbackHistoryActivity activity) {
        ListView list = activity.list;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("list");
            throw null;
        }
        return list;
    }

    public static final PureSwipeRefreshLayout getSwipeLayout(FeedbackHistoryActivity activity) {
        PureSwipeRefreshLayout swipeLayout = activity.swipeLayout;
        if (swipeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swp_layout");
            throw null;
        }
        return swipeLayout;
    }

    /**
     * isList true shows the list; false shows the status text with the given text.
     */
    public static final void showLoadingState(FeedbackHistoryActivity activity, boolean isList, String text) {
        activity.updateLoadingState(isList, text);
    }

    public final ArrayList<FeedbackHistoryBean> getFeedbacks() {
        return feedbacks;
    }

    @Override
    public void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        setContentLayout(R.layout.feedback_history_activity);
        setTitleText("我的反馈记录");
        // Returns before any view, adapter or listener is set up, so no request is sent for a user
        // who is not logged in.
        if (!AccountManager.INSTANCE.ensureLoggedIn(this)) {
            finish();
        } else {
            adapter = new FeedbackHistoryAdapter(this);
            swipeLayout = (PureSwipeRefreshLayout) findContentView(R.id.swp_layout);
            loadingView = (FluentLoadingView) findContentView(R.id.loading);
            loadingText = (TextView) findContentView(R.id.loading_text);
            list = (ListView) findContentView(R.id.list);
            ListView listView = list;
            if (listView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("list");
                throw null;
            }
            FeedbackHistoryAdapter listAdapter = adapter;
            if (listAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            listView.setAdapter(listAdapter);
            SwipeRefreshLayout refreshLayout = swipeLayout;
            if (refreshLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swp_layout");
                throw null;
            }
            // Pull-to-refresh asks for offset 0 with clearFirst, so the callback clears the old
            // items before adding the new ones.
            refreshLayout.setOnRefreshListener(() -> {
                requestFeedbacks(this, true, 0);
            });
            TextView textView = loadingText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loading_text");
                throw null;
            }
            // Tapping the status text retries loading
            ViewExtensionsKt.setClickAction(textView, (v) -> {
                requestFeedbacks(this, true, 0);
                return Unit.INSTANCE;
            });
            ListView listView2 = list;
            if (listView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("list");
                throw null;
            }
            // position is the long-pressed row; the menu and its actions all index feedbacks with
            // it.
            ViewExtensionsKt.setItemLongClickAction(listView2, (view, position) -> {
                ViewDialogsKt.showMenuFromActivity(this, (it) -> {
                    it.alignRight();
                    it.setAnchorView(view);
                    it.addClickableItem("复制我的反馈内容", () -> {
                        ValueUtils.copyText(this, feedbacks.get(position).getContent());
                        ToastHelper.showInfo("已复制到剪贴板");
                        return Unit.INSTANCE;
                    });
                    if (feedbacks.get(position).isReply()) {
                        it.addClickableItem("复制客服回复内容", () -> {
                            ValueUtils.copyText(this, feedbacks.get(position).getReplyContent());
                            ToastHelper.showInfo("已复制到剪贴板");
                            return Unit.INSTANCE;
                        });
                    }
                    // Only feedback without a reply can be withdrawn
                    if (!feedbacks.get(position).isReply()) {
                        // The colour is passed as a long literal and converted by
                        // TextUtils2.toInt.
                        it.addColoredItem("撤回反馈内容", TextUtils2.toInt(4294928734L), () -> {
                            ViewDialogsKt.createDialog(this, (message) -> {
                                message.setMessage("要撤回这条反馈吗？");
                                message.setPositiveClickListener((button) -> {
                                    message.cancel();
                                    // The withdraw request uses its own Poster. The result is
                                    // handled inline, and the default failure and message
                                    // callbacks are used in place of this activity's loading
                                    // callbacks.
                                    RequestHelperKt.launchWithContext(this, (poster) -> {
                                        poster.enableReminder("正在撤回");
                                        poster.setRequestPath("feedback", "feedback_delete");
                                        poster.setIncludeAccountInfo();
                                        // The server identifies the item to withdraw by its fid.
                                        poster.setExtraParams(TuplesKt.to("fid", feedbacks.get(position).getFid()));
                                        poster.setSuccessCallback((response) -> {
                                            if (poster.parseCode(response) == poster.getSuccessStatus()) {
                                                // intValue() picks remove(int index); passing the
                                                // Integer itself would call remove(Object) and look
                                                // for an equal element.
                                                feedbacks.remove(position.intValue());
                                                // When the last item is withdrawn, a full reload
                                                // with the spinner shown lets the server's result
                                                // (for example an empty-list message) set the
                                                // screen.
                                                if (feedbacks.isEmpty()) {
                                                    getSwipeLayout(this).setRefreshing(true);
                                                    requestFeedbacks(this, true, 0);
                                                } else {
                                                    getAdapter(this).notifyDataSetChanged();
                                                }
                                                ToastHelper.showError(poster.parseMessage(response));
                                            } else {
                                                ToastHelper.showInfo(poster.parseMessage(response));
                                            }
                                            return Unit.INSTANCE;
                                        });
                                        poster.useDefaultFailureCallback();
                                        poster.useDefaultMessageCallback();
                                        return Unit.INSTANCE;
                                    });
                                    return Unit.INSTANCE;
                                });
                                message.setNegativeToCancel();
                                return Unit.INSTANCE;
                            });
                            return Unit.INSTANCE;
                        });
                    }
                    return Unit.INSTANCE;
                });
                return true;
            });
            ListView listView3 = list;
            if (listView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("list");
                throw null;
            }
            // Loads the next page, starting after the items already shown
            ViewExtensionsKt.setOnLoadMoreListener(listView3, () -> {
                // The list is disabled during the page load so that no second load starts;
                // StopRefreshAction enables it again.
                getList(this).setEnabled(false);
                getSwipeLayout(this).setRefreshing(true);
                // The offset is the number of items already held: with 20 loaded, the request
                // sends count 20 and clearFirst false, so new items are appended after them.
                requestFeedbacks(this, false, getFeedbacks().size());
                return Unit.INSTANCE;
            });
            // First load runs after all views and listeners are bound, because its callbacks use
            // them.
            loadFeedbacks(true, 0);
        }
    }

    public final void loadFeedbacks(boolean clearFirst, int count) {
        RequestHelperKt.launchWithContext(this, new LoadFeedbacksRequest(this, count, clearFirst));
    }

    // Shows either the list or the status text with the given message
    public final void updateLoadingState(boolean isList, String text) {
        FluentLoadingView loading = loadingView;
        if (loading == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            throw null;
        }
        // The loading view is hidden on every call, since any result ends the initial loading
        // phase.
        loading.setVisibility(ViewExtensionsKt.getGoneVisibility());
        TextView statusText = loadingText;
        if (statusText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading_text");
            throw null;
        }
        Integer textVisibility = ValueUtils.pickValue(isList, ViewExtensionsKt.getGoneVisibility());
        // A null from pickValue makes the status text visible; any other result is used as its
        // visibility.
        statusText.setVisibility(textVisibility != null ? textVisibility.intValue() : ViewExtensionsKt.getVisibleValue());
        TextView messageText = loadingText;
        if (messageText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading_text");
            throw null;
        }
        messageText.setText(text);
        PureSwipeRefreshLayout refreshLayout = swipeLayout;
        if (refreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swp_layout");
            throw null;
        }
        Integer layoutVisibility = ValueUtils.pickValue(isList, ViewExtensionsKt.getVisibleValue());
        // Defaults are the reverse of the status text's: a null from pickValue hides the swipe
        // layout.
        refreshLayout.setVisibility(layoutVisibility != null ? layoutVisibility.intValue() : ViewExtensionsKt.getGoneVisibility());
    }
}
