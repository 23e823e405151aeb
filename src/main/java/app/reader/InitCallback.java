/*
 * Listener registered by AppHolder.init as the application's foreground listener. It stores the
 * boolean it receives as AppHolder's initialized flag and drives the reading timer.
 */
package app.reader;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class InitCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
   public static final InitCallback INSTANCE = new InitCallback(); 

/**
 * On true it pauses the timer before committing reading time, refreshes the reader book, and syncs
 * only when a current activity is set. On false it starts the timer.
 */
public InitCallback() { super(1); } public final void onStateChanged(boolean value) { AppHolder.INSTANCE.setInitialized(value); if(value) { ReadingTimer.instance.pauseTimer(); ReadingTimer.instance.commitReadingTime(); BookEditHelper.INSTANCE.refreshReaderBook(); Activity activity = AppHolder.INSTANCE.getCurrentActivity(); if(activity != null) { SyncManager.instance.syncIfNeeded(activity); } } else { ReadingTimer.instance.startTimerIfAllowed(); } } 
   /**
    * Unboxes the argument, so a null Boolean throws NullPointerException.
    */
   @Override
   public Unit invoke(Boolean value) { this.onStateChanged(value.booleanValue()); return Unit.INSTANCE; } 
}
