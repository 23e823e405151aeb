/*
 * Shows a pageable list of wish entries fetched through the "user/user_wish" request, with the
 * request's "type" taken from the type field. releaseData looks up the views, wires
 * pull-to-refresh, tap-to-retry, a long-press menu and load-more, then starts the first fetch.
 * Every fetch goes through loadWishes: a refresh sends offset 0 and replaces the shared items
 * list, while a continuation sends the current size and appends. The callbacks update items, the
 * four status counters and the visibility state set by showLoadingState. Menu actions work on
 * items by row index and hand editing, deleting and reporting to the WishListFragment instance.
 */
package app.reader;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsazo.purereader.R;
import com.torsazo.purereader.fragment.base.PageFragment;
import com.torsazo.purereader.fragment.lite.WishListFragment;
import com.torsazo.purereader.widget.component.PureSwipeRefreshLayout;
import com.torsazo.purereader.widget.theme.FluentLoadingView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public class WishPageFragment extends PageFragment {

    public ListView listView;
    public FluentLoadingView loadingView;
    public TextView loadingText;
    public WishListAdapter adapter;
    public TextView status0Text;
    public TextView status1Text;
    public TextView status2Text;
    public TextView status3Text;
    public PureSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Cleared by onUnbind when it is non-null.
     */
    public HashMap viewCache;
    /**
     * The one list that the parse callback fills and the long-press menu indexes into. Its size is
     * the offset for the next continuation request.
     */
    public final ArrayList<UserWishListBean> items = new ArrayList<>();
    /**
     * Sent as the "type" parameter of the wish list request.
     */
    public int type;

    /**
     * Throws IllegalStateException when the companion returns null, so a menu action fails at once
     * instead of calling into null.
     */
    public final WishListFragment getWishListFragment() {
        final WishListFragment fragment = WishListFragment.Companion.getInstance();
        if (fragment != null) return fragment;
        else throw new IllegalStateException("App has force death".toString());
    }

    @Override
    public void loadData() {
        // Only records the layout resource here. View lookups and wiring happen in releaseData.
        setLayoutId(R.layout.wish_list_page);
    }

    @Override
    public void releaseData() {
        // The adapter is created before setAdapter below, so the list is never bound to null.
        adapter = new WishListAdapter(this);
        swipeRefreshLayout = (PureSwipeRefreshLayout) findView(R.id.list_swipe_refresh);
        loadingView = (FluentLoadingView) findView(R.id.loading_animation);
        loadingText = (TextView) findView(R.id.loading_text);
        // The view ids shift by one: status0Text is bound to stat1, and so on up to status3Text on
        // stat4.
        status0Text = (TextView) findView(R.id.stat1);
        status1Text = (TextView) findView(R.id.stat2);
        status2Text = (TextView) findView(R.id.stat3);
        status3Text = (TextView) findView(R.id.stat4);
        listView = (ListView) findView(R.id.list);
        listView.setAdapter(adapter);

        // Pull-to-refresh and a tap on loadingText both call reload, so either one restarts from
        // offset 0 and replaces the list.
        swipeRefreshLayout.setOnRefreshListener(this::reload);
        ViewExtensionsKt.setOnClick(loadingText, v -> {
            reload();
            return Unit.INSTANCE;
        });
        // Builds a menu anchored to the pressed row. The copy item is always offered, and the
        // other items depend on who owns the entry.
        ViewExtensionsKt.setOnItemLongPress(listView, (v, i) -> {
            ViewDialogsKt.createMenuFromFragment(this, menu -> {
                menu.alignRight();
                menu.setAnchorView(v);
                menu.addClickableItem("复制内容", () -> {
                    ValueUtils.copyText(getWishListFragment().requireContext(), items.get(i).getWishContent());
                    ToastHelper.showInfo("已复制到剪贴板");
                    return Unit.INSTANCE;
                });
                // Entries whose userId equals the signed-in account's id get edit and delete.
                // Every other entry gets report instead.
                if (Intrinsics.areEqual(items.get(i).getUserId(), AccountManager.INSTANCE.getUserId())) {
                    menu.addClickableItem("编辑", () -> {
                        getWishListFragment().submitWish(true, items.get(i));
                        return Unit.INSTANCE;
                    });
                    menu.addColoredItem("删除", TextUtils2.toInt(4294928734L), () -> {
                        ViewDialogsKt.createDialogFromFragment(this, dialog -> {
                            dialog.setMessage("确定要删除此心愿吗？");
                            dialog.setPositiveClickListener(v1 -> {
                                dialog.cancel();
                                // Runs only after the user confirms. It passes the entry's fid, 3
                                // and two empty strings, and the result goes to a callback that
                                // ignores it, so the list is not reloaded here.
                                getWishListFragment().postWish(true, items.get(i).getFid(), 3, "", "", NoopBooleanCallback.INSTANCE);
                                return Unit.INSTANCE;
                            });
                            dialog.setNegativeToCancel();
                            return Unit.INSTANCE;
                        });
                        return Unit.INSTANCE;
                    });
                } else
                    menu.addColoredItem("举报", TextUtils2.toInt(4294930499L), () -> {
                        // Reports the entry's author, passing the fid converted to a string.
                        AccountManager.INSTANCE.reportSpam(getWishListFragment().requireContext(), items.get(i).getUserId(), 7503, TextUtils2.toStringOf(items.get(i).getFid()));
                        return Unit.INSTANCE;
                    });
                return Unit.INSTANCE;
            });
            return true;
        });
        // Fires when the list is scrolled to its end and loads a continuation, passing the number
        // of entries already held as "count". The list stays disabled and the spinner shows until the
        // dismiss callback undoes both.
        ViewExtensionsKt.setOnLoadMoreListener(listView, () -> {
            listView.setEnabled(false);
            swipeRefreshLayout.setRefreshing(true);
            loadWishes(false, items.size());
            return Unit.INSTANCE;
        });
        // First fetch once all the views are wired.
        reload();
    }

    public final void reload() {
        loadWishes(true, 0);
    }

    /**
     * count is the offset sent to the server. If 20 entries are held, load-more sends count 20 and
     * refresh is false, so new results are appended.
     */
    public final void loadWishes(boolean refresh, int count) {
        RequestHelperKt.launchFromFragment(this, poster -> {
            poster.setRequestPath("user", "user_wish");
            poster.setIncludeAccountInfo();
            poster.setExtraParams(TuplesKt.to("type", type), TuplesKt.to("count", count));
            // Reverses what load-more set: it stops the spinner and re-enables the list. After a
            // refresh it also scrolls back to the top.
            poster.setDismissCallback(() -> {
                swipeRefreshLayout.setRefreshing(false);
                listView.setEnabled(true);
                if (refresh)
                    listView.smoothScrollToPosition(0);
                return Unit.INSTANCE;
            });
            // The success callback receives the data payload and parses it as a list of
            // wishes. A refresh drops the held entries first; a continuation appends to them.
            poster.setSuccessCallback(dataJson -> {
                if (refresh)
                    items.clear();
                Gson gson = new Gson();
                // This local type hides the field of the same name inside the lambda. The request
                // parameter was already read from the field above.
                Type type = new TypeToken<ArrayList<UserWishListBean>>() {
                }.getType();
                // Wildcard parameterized types are read by their raw type
                Type rawType;
                if (type instanceof ParameterizedType && TypeUtils.isWildcard((ParameterizedType) type))
                    rawType = ((ParameterizedType) type).getRawType();
                else
                    rawType = TypeUtils.removeTypeWildcards(type);
                ArrayList<UserWishListBean> item = gson.fromJson(dataJson, rawType);
                for (final UserWishListBean user : item)
                    items.add(user);

                // The counters always come from the first held entry, so after a continuation they
                // still show the first page's values.
                status0Text.setText("已提愿 " + items.get(0).getStatus0());
                status1Text.setText("已归档 " + items.get(0).getStatus1());
                status2Text.setText("已完成 " + items.get(0).getStatus2());
                status3Text.setText("不成立 " + items.get(0).getStatus3());
                // Passing success hides the spinner and the retry text and shows the list.
                showLoadingState(true, "");
                adapter.notifyDataSetChanged();
                return Unit.INSTANCE;
            });
            poster.setFailureCallback((code, msg) -> {
                // After a failed refresh the message goes to the loading text in both branches. A
                // failed continuation shows a toast instead: an info toast for code 204 and an
                // alert otherwise. Messages that isUnderscoreZero flags get no toast.
                if (code == 204) {
                    if (refresh)
                        showLoadingState(false, msg);
                    else if (!TextUtils2.isUnderscoreZero(msg))
                        ToastHelper.showInfo(msg);
                } else if (refresh)
                    showLoadingState(false, msg);
                else if (!TextUtils2.isUnderscoreZero(msg))
                    ToastHelper.showAlert(msg);
                return Unit.INSTANCE;
            });
            poster.setMessageCallback(msg -> {
                // Unlike the failure callback, this always switches to the error state, even
                // during a continuation.
                showLoadingState(false, RequestHelperKt.errorMessage(msg));
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * The spinner is hidden either way. When ValueUtils.select returns null, loadingText falls
     * back to visible and the refresh layout to gone. On failure the four counters are also reset
     * to 0.
     */
    public final void showLoadingState(boolean success, String msg) {
        loadingView.setVisibility(ViewExtensionsKt.getGoneVisibility());
        final Integer loadingTextVisibility = ValueUtils.select(success, ViewExtensionsKt.getGoneVisibility());
        loadingText.setVisibility(loadingTextVisibility != null ? loadingTextVisibility : ViewExtensionsKt.getVisibleValue());
        loadingText.setText(msg);
        final Integer listVisibility = ValueUtils.select(success, ViewExtensionsKt.getVisibleValue());
        swipeRefreshLayout.setVisibility(listVisibility != null ? listVisibility : ViewExtensionsKt.getGoneVisibility());
        if (!success) {
            status0Text.setText("已提愿 0");
            status1Text.setText("已归档 0");
            status2Text.setText("已完成 0");
            status3Text.setText("不成立 0");
        }
    }

    /**
     * A single shared callback that ignores its Boolean argument and returns Unit. It is used as
     * the result handler for the delete request.
     */
    private static final class NoopBooleanCallback extends LambdaBase<Unit> implements Function1<Boolean, Unit> {
        static final NoopBooleanCallback INSTANCE = new NoopBooleanCallback();

        private NoopBooleanCallback() {
            super(1);
        }

        @Override
        public Unit invoke(Boolean aBoolean) {
            return Unit.INSTANCE;
        }
    }

    public final TextView getStatus1Text() {
        return status1Text;
    }

    public final TextView getStatus2Text() {
        return status2Text;
    }

    public final TextView getStatus3Text() {
        return status3Text;
    }

    @Override
    public void onUnbind() {
        // viewCache is copied to a local before the null check and clear.
        HashMap viewCache = this.viewCache;
        if (viewCache != null)
            viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        // The base class runs first, then the cached views are cleared.
        super.onDestroyView();
        onUnbind();
    }

    public final int getType() {
        return type;
    }

    public final ArrayList<UserWishListBean> getItems() {
        return items;
    }

    public final TextView getStatus0Text() {
        return status0Text;
    }

    public final PureSwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public final ListView getListView() {
        return listView;
    }

    public final WishListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns this so it can be chained. The value is read each time a request is built, so it
     * must be set before reload to take effect.
     */
    public final WishPageFragment setType(int type) {
        this.type = type;
        return this;
    }
}
