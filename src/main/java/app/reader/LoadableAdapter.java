/*
 * Adapter base that tracks a loading flag and a refreshing flag and hands load requests to an
 * optional callback. Each of the three load methods sets loading, redraws, schedules a reset of
 * the flag through ValueUtils.runDelayed, and then calls the callback at once. The reset therefore
 * does not wait for the load to finish.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class LoadableAdapter extends BaseAdapter2 {
   public boolean loading; 
   public boolean refreshing; 
   public Function0<Unit> callback; 

public final boolean isLoading() { return loading; } 
public final boolean isRefreshing() { return refreshing; } 
/**
 * The callback runs right after the reset is scheduled. With a null callback nothing loads, and
 * only the flag is toggled.
 */
public void loadFirstPage() { loading = true; notifyDataSetChanged(); ValueUtils.runDelayed(new Function0<Unit>() {
         @Override
         public Unit invoke() {
            resetLoading();
            return Unit.INSTANCE;
         }

         private void resetLoading() {
            LoadableAdapter.this.setLoading(false);
         }
      }); Function0<Unit> current = this.getCallback(); if(current != null) { current.invoke(); } } 
/**
 * Same steps as loadFirstPage; none of the three is final, so a subclass may give each its own
 * behaviour.
 */
public void loadNextPage() { loading = true; notifyDataSetChanged(); ValueUtils.runDelayed(new Function0<Unit>() {
         @Override
         public Unit invoke() {
            resetLoading();
            return Unit.INSTANCE;
         }

         private void resetLoading() {
            LoadableAdapter.this.setLoading(false);
         }
      }); Function0<Unit> current = this.getCallback(); if(current != null) { current.invoke(); } } 
/**
 * Same steps again, for a full reload.
 */
public void reloadAll() { loading = true; notifyDataSetChanged(); ValueUtils.runDelayed(new Function0<Unit>() {
         @Override
         public Unit invoke() {
            resetLoading();
            return Unit.INSTANCE;
         }

         private void resetLoading() {
            LoadableAdapter.this.setLoading(false);
         }
      }); Function0<Unit> current = this.getCallback(); if(current != null) { current.invoke(); } } 
public final void setLoading(boolean loading) { this.loading = loading; } 
/**
 * showRefresh and hideRefresh redraw after changing the flag, unlike setLoading, which only stores
 * the value.
 */
public final void showRefresh() { this.refreshing = true; this.notifyDataSetChanged(); } 
public final Function0<Unit> getCallback() { return this.callback; } 
public final void hideRefresh() { this.refreshing = false; this.notifyDataSetChanged(); } 
public final void setCallback(Function0<Unit> callback) { this.callback = callback; } 
}
