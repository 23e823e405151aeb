package app.reader;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.torsazo.purereader.application.PureApplication;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class AppHolder {
   public static final AppHolder INSTANCE = new AppHolder(); 
   public static final AppHolder instance = INSTANCE;
   public static PureApplication appContext; 
   public static Activity currentActivity; 
   public static boolean initialized; 
   /**
    * Every BaseActivity, by class name, registered when it is created; the main activity is also
    * held apart from init, and the tab it shows comes back on the next start of it.
    */
   public static final LinkedHashMap<String, Activity> activities = new LinkedHashMap<>();
   public static Activity mainActivity;
   public static int startIndex;
   /**
    * densityDpi of the first activity's resources; -1 until it is captured.
    */
   public static int density = -1;
   public static boolean inMultiWindow;

   public static AppHolder getInstance() { return INSTANCE; }

/**
 * Throws if read before init has stored the application.
 */
public final PureApplication getAppContext() { PureApplication context = appContext; if(context == null) { Intrinsics.throwUninitializedPropertyAccessException("appContext"); throw null; } return context;
} @SuppressWarnings("unchecked") public static <T extends Activity> T getCurrentActivity() { return (T) currentActivity; } public final void setCurrentActivity(Activity activity) { currentActivity = activity; } public final boolean getInitialized() { return initialized; } public final void setInitialized(boolean value) { initialized = value; } public final void init(PureApplication application) {
 // appContext is stored first, so any later step that calls getAppContext does not throw. The
 // foreground listener is registered only after the other setup calls.
 appContext = application; ValueUtils.initValues(); ValueUtils.initLayouts(); ArticleSource.init(application); MmkvStore.INSTANCE.init(); ReaderDataManager.initAll(); application.setForegroundListener(InitCallback.INSTANCE); SocialLogin.INSTANCE.initWeChat(application); } 

   /**
    * Holds the main activity that has just been created.
    */
   public static void init(Activity main) { mainActivity = main; }

   @SuppressWarnings("unchecked")
   public static <T extends Activity> T getMainActivity() { return (T) mainActivity; }

   public static int getStartIndex() { return startIndex; }

   public static void onTabChanged(int index) { startIndex = index; }

   /**
    * Scales the display density of the given resources by the app font size mode (5051 to 5055,
    * 5053 being the system size), measured from the captured density. bg is not read here.
    */
   public static void applyConfig(int screenWidth, Resources base) { applyResources(base); }

   public static void applyResources(Resources res) {
      if (density == -1) return;
      float scale;
      switch (AppSettings2.getAppFontSizeMode()) {
         case 5051: scale = 1 / 1.35f; break;
         case 5052: scale = 1 / 1.2f; break;
         case 5054: scale = 1.2f; break;
         case 5055: scale = 1.35f; break;
         default: scale = 1f;
      }
      Configuration config = res.getConfiguration();
      int target = (int) (density * scale);
      if (config.densityDpi != target) {
         config.densityDpi = target;
         res.updateConfiguration(config, res.getDisplayMetrics());
      }
   }
}
