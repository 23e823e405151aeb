/*
 * Shows the logged-in user's message list with pull-to-refresh, tap-to-retry and load-more paging.
 * setUpViews binds the views and starts the first fetch. fetchMessages posts a request whose
 * callbacks fill the shared messages list and call showStatus to switch between the status text
 * and the list. A reset fetch replaces the list, while a load-more fetch sends the current list
 * size as the offset and appends to it. The view fields are assigned only after the login check in
 * setUpViews passes, so fetchMessages and showStatus must not run before that.
 */
package com.torsazo.purereader.fragment.lite;

import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.component.PureSwipeRefreshLayout;
import com.torsazo.purereader.widget.theme.FluentLoadingView;

import app.reader.AccountManager;
import app.reader.MessageAdapter;
import kotlin.TuplesKt;
import app.reader.RequestHelperKt;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import com.google.gson.reflect.TypeToken;
import app.reader.TypeUtils;
import kotlin.Unit;
import app.reader.UserMessageBean;
import app.reader.ValueUtils;
import app.reader.ViewExtensionsKt;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息通知 Fragment
 */
public final class MessageFragment extends TitleFragment {

    /**
     * Backing data for the adapter; its size also serves as the paging offset, so after 20 loaded
     * messages the next load-more sends count=20.
     */
    public final ArrayList<UserMessageBean> messages = new ArrayList<UserMessageBean>();
    public MessageAdapter adapter;
    public PureSwipeRefreshLayout swipeLayout;
    public FluentLoadingView loadingView;
    public TextView loadingText;
    public ListView list;
    public HashMap findViewCache;

    @Override
    public void loadData() {
        setContentLayout(R.layout.fragment_user_message);
    }

    @Override
    public void setUpViews() {
        showMessage("消息通知");
        // Returning here leaves the adapter and all view fields null, and no fetch is started.
        if (!AccountManager.INSTANCE.ensureLoggedIn(requireTitleActivity())) return;

        adapter = new MessageAdapter(this);

        swipeLayout = (PureSwipeRefreshLayout) findView(R.id.swp_layout);
        loadingView = (FluentLoadingView) findView(R.id.loading);
        loadingText = (TextView) findView(R.id.loading_text);
        list = (ListView) findView(R.id.list);

        list.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(() -> fetchMessages(true, 0));
        ViewExtensionsKt.onClick(loadingText, view -> {
            fetchMessages(true, 0);
            return Unit.INSTANCE;
        });
        ViewExtensionsKt.onLoadMore(list, () -> {
            // Disabling the list and showing the spinner blocks further load-more triggers until
            // the dismiss callback re-enables them.
            list.setEnabled(false);
            swipeLayout.setRefreshing(true);
            fetchMessages(false, messages.size());
            return Unit.INSTANCE;
        });

        fetchMessages(true, 0);
    }

    public final ArrayList<UserMessageBean> getMessages() {
        return messages;
    }

    /**
     * With reset true the list is cleared in the success callback before the new page is added;
     * offset is sent to the server as the count parameter.
     */
    public final void fetchMessages(boolean reset, int offset) {
        RequestHelperKt.launchFromFragment(this, poster -> {
            poster.setRequestPath("user", "user_message");
            poster.setIncludeAccountInfo();
            poster.setExtraParams(TuplesKt.to("count", offset));
            // Runs when the request ends, so the spinner and list state are restored after both
            // success and failure; it also sets the account's message count to zero.
            poster.setDismissCallback(() -> {
                swipeLayout.setRefreshing(false);
                list.setEnabled(true);
                AccountManager.INSTANCE.setMsgCount(0);
                return Unit.INSTANCE;
            });
            poster.setSuccessCallback(body -> {
                if (reset) {
                    messages.clear();
                }

                // Resolve the list type before parsing the response
                final Type type = new TypeToken<ArrayList<UserMessageBean>>() {}.getType();
                final Type listType;
                if (type instanceof ParameterizedType && TypeUtils.shouldUseRawType((ParameterizedType) type)) {
                    listType = ((ParameterizedType) type).getRawType();
                } else {
                    listType = TypeUtils.removeWildcards(type);
                }
                final ArrayList<UserMessageBean> fetched = new com.google.gson.Gson().fromJson(body, listType);
                messages.addAll(fetched);
                showStatus(true, "");
                adapter.notifyDataSetChanged();
                return Unit.INSTANCE;
            });
            poster.setFailureCallback((code, message) -> {
                // Code 204 on a reset shows the message as status text, and on a load-more it
                // becomes an info toast; other codes on a load-more use an alert toast. Messages
                // matched by isUnderscoreZero produce no toast.
                if (code == 204) {
                    if (reset) {
                        showStatus(false, message);
                    } else if (!TextUtils2.isUnderscoreZero(message)) {
                        ToastHelper.showInfo(message);
                    }
                } else if (reset) {
                    showStatus(false, message);
                } else if (!TextUtils2.isUnderscoreZero(message)) {
                    ToastHelper.showAlert(message);
                }
                return Unit.INSTANCE;
            });
            // Message callbacks put the screen in the finish=false state, with text built by
            // errorMessage.
            poster.setMessageCallback(message -> {
                showStatus(false, RequestHelperKt.errorMessage(message));
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * loadingView is hidden on every call. The two takeIfTrue calls use opposite fallbacks: when
     * they return their value, loadingText is gone and swipeLayout is visible; when they return
     * null, loadingText is visible with the text and swipeLayout is gone.
     */
    public final void showStatus(boolean finish, String text) {
        loadingView.setVisibility(ViewExtensionsKt.getGoneVisibility());
        Integer visibility = ValueUtils.takeIfTrue(finish, ViewExtensionsKt.getGoneVisibility());
        loadingText.setVisibility(visibility != null ? visibility : ViewExtensionsKt.getVisibleValue());
        loadingText.setText(text);
        visibility = ValueUtils.takeIfTrue(finish, ViewExtensionsKt.getVisibleValue());
        swipeLayout.setVisibility(visibility != null ? visibility : ViewExtensionsKt.getGoneVisibility());
    }

    @Override
    public void onUnbind() {
        // findViewCache is never assigned in this class, so the null check keeps this a no-op
        // until something fills it.
        HashMap findViewCache = this.findViewCache;
        if (findViewCache != null) {
            findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cache after the base class has torn down the view.
        onUnbind();
    }
}
