package app.reader;

import android.app.Activity;

import com.torsazo.purereader.application.PureApplication;

import kotlin.jvm.internal.Intrinsics;

public final class AppHolder {
   public static final AppHolder INSTANCE = new AppHolder(); 
   public static PureApplication appContext; 
   public static Activity currentActivity; 
   public static boolean initialized; 

/**
 * Throws if read before init has stored the application.
 */
public final PureApplication getAppContext() { PureApplication context = appContext; if(context == null) { Intrinsics.throwUninitializedPropertyAccessException("appContext"); throw null; } return context;
} public final Activity getCurrentActivity() { return currentActivity; } public final void setCurrentActivity(Activity activity) { currentActivity = activity; } public final boolean getInitialized() { return initialized; } public final void setInitialized(boolean value) { initialized = value; } public final void init(PureApplication application) {
 // appContext is stored first, so any later step that calls getAppContext does not throw. The
 // foreground listener is registered only after the other setup calls.
 appContext = application; ValueUtils.initValues(); ValueUtils.initLayouts(); ArticleSource.INSTANCE.init(application); MmkvStore.INSTANCE.init(); AppInitializer.initAll(); application.setForegroundListener(InitCallback.INSTANCE); SocialLogin.INSTANCE.initWeChat(application); } 
}
