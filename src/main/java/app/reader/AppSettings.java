/*
 * Holds the app's reader and first-run preferences as static settings, each a PrefDelegate built
 * with a storage key and a default value. Every getter and setter passes its delegate the
 * KProperty at a fixed index of properties, and the delegate reads or writes PreferenceStore by
 * its own key. The static block fills properties only after all delegate fields above it are
 * initialized, and class initialization finishes before any accessor runs. Getters cast the result
 * to the type of the delegate's default: Boolean for every setting except readNoticeMark, which is
 * a String.
 */
package app.reader;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class AppSettings {
   /**
    * Indexes follow field declaration order, from 0 for launchWithNoLogin to 17 for
    * showReaderHint. A new setting needs a field, an entry at the next index in the static
    * block, and accessors using that index.
    */
   public static final KProperty[] properties;
   /**
    * Index 0. Defaults to false, so getLaunchWithNoLogin returns false until setLaunchWithNoLogin
    * stores true.
    */
   public static final PrefDelegate launchWithNoLogin = new PrefDelegate("launch_with_no_login", false);
   /**
    * Index 1, and the only setting with a String default, so PrefDelegate.readValue reads it
    * through getString2 and getReadNoticeMark can cast the result to String.
    */
   public static final PrefDelegate readNoticeMark = new PrefDelegate("read_notice_mark", "");
   public static final PrefDelegate readDisclaimer = new PrefDelegate("is_read_disclaimer", false);
   /**
    * From here on every setting except disShowDonate defaults to true, so each reads as true until
    * its setter writes false.
    */
   public static final PrefDelegate firstReadingBook = new PrefDelegate("first_reading_book", true);
   public static final PrefDelegate firstOpenMarksBar = new PrefDelegate("first_open_marks_bar", true);
   public static final PrefDelegate firstUseApp = new PrefDelegate("first_use_app", true);
   /**
    * Index 6; unlike its neighbours it defaults to false.
    */
   public static final PrefDelegate disShowDonate = new PrefDelegate("dis_show_donate", false);
   public static final PrefDelegate firstOpenChapterBar = new PrefDelegate("first_open_chapter_s_bar", true);
   public static final PrefDelegate firstLoginQqWechat = new PrefDelegate("first_login_qq_wechat", true);
   public static final PrefDelegate firstShowSwipBook = new PrefDelegate("first_show_swip_book", true);
   public static final PrefDelegate firstEpubSpaceBook = new PrefDelegate("first_show_space_epub_book", true);
   public static final PrefDelegate firstShowBetaEpubBook = new PrefDelegate("beta_first_show_epub_book", true);
   public static final PrefDelegate firstUseWishList = new PrefDelegate("first_use_wish_list", true);
   public static final PrefDelegate firstUseRecomment = new PrefDelegate("first_use_recomment", true);
   public static final PrefDelegate firstInWishList = new PrefDelegate("first_in_wish_list", true);
   public static final PrefDelegate firstTipWishListTag = new PrefDelegate("first_tip_wish_list_tag", true);
   public static final PrefDelegate firstTipBookShot = new PrefDelegate("first_tip_book_shot", true);
   /**
    * The reader settings panel shows its per-book hint until it is tapped once.
    */
   public static final PrefDelegate showReaderHint = new PrefDelegate("show_reader_hint", true);

   /**
    * Index 17 is the last entry in the static block, named isShowReaderHint. The Boolean cast
    * holds because the default is Boolean, which makes readValue return Boolean.valueOf of the
    * stored flag.
    */
   public static final boolean isShowReaderHint() {
      return ((Boolean)showReaderHint.getValue((Object)null, properties[17])).booleanValue();
   }

   /**
    * The autoboxed argument is a Boolean, so PrefDelegate.setValue takes its Boolean branch and
    * calls getBooleanValue.
    */
   public static final void setShowReaderHint(boolean show) {
      showReaderHint.setValue((Object)null, properties[17], show);
   }

   /**
    * Index 1; the cast to String holds because readValue takes its String branch when the default
    * is a String.
    */
   public static final String getReadNoticeMark() {
      return (String)readNoticeMark.getValue((Object)null, properties[1]);
   }

   /**
    * A null noticeId matches none of setValue's instanceof tests and is stored through the last
    * branch as String.valueOf of null, the text "null".
    */
   public static final void setReadNoticeMark(String noticeId) {
      readNoticeMark.setValue((Object)null, properties[1], noticeId);
   }

   public static final void setDisShowDonate(boolean isDisShow) {
      disShowDonate.setValue((Object)null, properties[6], isDisShow);
   }

   /**
    * Index 0, the first entry in the static block.
    */
   public static final boolean getLaunchWithNoLogin() {
      return ((Boolean)launchWithNoLogin.getValue((Object)null, properties[0])).booleanValue();
   }

   /**
    * Index 10 must stay the same here, in isFirstEpubSpaceBook and in the static block entry named
    * isFirstEpubSpaceBook.
    */
   public static final void setFirstEpubSpaceBook(boolean first) {
      firstEpubSpaceBook.setValue((Object)null, properties[10], first);
   }

   public static final boolean isDisShowDonate() {
      return ((Boolean)disShowDonate.getValue((Object)null, properties[6])).booleanValue();
   }

   /**
    * Index 14, shared with isFirstInWishList.
    */
   public static final void setFirstInWishList(boolean first) {
      firstInWishList.setValue((Object)null, properties[14], first);
   }

   public static final boolean isFirstEpubSpaceBook() {
      return ((Boolean)firstEpubSpaceBook.getValue((Object)null, properties[10])).booleanValue();
   }

   /**
    * Index 8; the static block names this entry isFirstLoginQQWechat, and only the shared index
    * links it to this field.
    */
   public static final void setFirstLoginQqWechat(boolean first) {
      firstLoginQqWechat.setValue((Object)null, properties[8], first);
   }

   public static final boolean isFirstInWishList() {
      return ((Boolean)firstInWishList.getValue((Object)null, properties[14])).booleanValue();
   }

   public static final void setFirstOpenChapterBar(boolean first) {
      firstOpenChapterBar.setValue((Object)null, properties[7], first);
   }

   public static final boolean isFirstLoginQqWechat() {
      return ((Boolean)firstLoginQqWechat.getValue((Object)null, properties[8])).booleanValue();
   }

   public static final void setFirstOpenMarksBar(boolean first) {
      firstOpenMarksBar.setValue((Object)null, properties[4], first);
   }

   public static final boolean isFirstOpenChapterBar() {
      return ((Boolean)firstOpenChapterBar.getValue((Object)null, properties[7])).booleanValue();
   }

   public static final void setFirstReadingBook(boolean first) {
      firstReadingBook.setValue((Object)null, properties[3], first);
   }

   public static final boolean isFirstOpenMarksBar() {
      return ((Boolean)firstOpenMarksBar.getValue((Object)null, properties[4])).booleanValue();
   }

   public static final void setFirstShowBetaEpubBook(boolean first) {
      firstShowBetaEpubBook.setValue((Object)null, properties[11], first);
   }

   public static final boolean isFirstReadingBook() {
      return ((Boolean)firstReadingBook.getValue((Object)null, properties[3])).booleanValue();
   }

   public static final void setFirstShowSwipBook(boolean first) {
      firstShowSwipBook.setValue((Object)null, properties[9], first);
   }

   public static final boolean isFirstShowBetaEpubBook() {
      return ((Boolean)firstShowBetaEpubBook.getValue((Object)null, properties[11])).booleanValue();
   }

   /**
    * Index 16, shared with isFirstTipBookShot.
    */
   public static final void setFirstTipBookShot(boolean first) {
      firstTipBookShot.setValue((Object)null, properties[16], first);
   }

   public static final boolean isFirstShowSwipBook() {
      return ((Boolean)firstShowSwipBook.getValue((Object)null, properties[9])).booleanValue();
   }

   public static final void setFirstTipWishListTag(boolean first) {
      firstTipWishListTag.setValue((Object)null, properties[15], first);
   }

   public static final boolean isFirstTipBookShot() {
      return ((Boolean)firstTipBookShot.getValue((Object)null, properties[16])).booleanValue();
   }

   public static final void setFirstUseApp(boolean first) {
      firstUseApp.setValue((Object)null, properties[5], first);
   }

   public static final boolean isFirstTipWishListTag() {
      return ((Boolean)firstTipWishListTag.getValue((Object)null, properties[15])).booleanValue();
   }

   public static final void setFirstUseRecomment(boolean first) {
      firstUseRecomment.setValue((Object)null, properties[13], first);
   }

   public static final boolean isFirstUseApp() {
      return ((Boolean)firstUseApp.getValue((Object)null, properties[5])).booleanValue();
   }

   public static final void setFirstUseWishList(boolean first) {
      firstUseWishList.setValue((Object)null, properties[12], first);
   }

   public static final boolean isFirstUseRecomment() {
      return ((Boolean)firstUseRecomment.getValue((Object)null, properties[13])).booleanValue();
   }

   /**
    * Index 0, the same as getLaunchWithNoLogin.
    */
   public static final void setLaunchWithNoLogin(boolean noLogin) {
      launchWithNoLogin.setValue((Object)null, properties[0], noLogin);
   }

   public static final boolean isFirstUseWishList() {
      return ((Boolean)firstUseWishList.getValue((Object)null, properties[12])).booleanValue();
   }

   /**
    * Index 2, shared with isReadDisclaimer.
    */
   public static final void setReadDisclaimer(boolean read) {
      readDisclaimer.setValue((Object)null, properties[2], read);
   }

   public static final boolean isReadDisclaimer() {
      return ((Boolean)readDisclaimer.getValue((Object)null, properties[2])).booleanValue();
   }

   static {
      // Builds one reference per setting in field order. Each gets this class as owner, a property
      // name, a JVM getter signature (for example isShowReaderHint()Z for a boolean,
      // ()Ljava/lang/String; for a String) and the flag 1. PrefDelegate never reads the property
      // it is given, so a mismatched index changes no stored key; the key comes only from the
      // delegate.
      KProperty[] kotlinPropertyArray = new KProperty[]{(KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "launchWithNoLogin", "getLaunchWithNoLogin()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "readNoticeMark", "getReadNoticeMark()Ljava/lang/String;", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isReadDisclaimer", "isReadDisclaimer()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isFirstReadingBook", "isFirstReadingBook()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isFirstOpenMarksBar", "isFirstOpenMarksBar()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isFirstUseApp", "isFirstUseApp()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isDisShowDonate", "isDisShowDonate()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isFirstOpenChapterBar", "isFirstOpenChapterBar()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isFirstLoginQQWechat", "isFirstLoginQQWechat()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isFirstShowSwipBook", "isFirstShowSwipBook()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isFirstEpubSpaceBook", "isFirstEpubSpaceBook()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isFirstShowBetaEpubBook", "isFirstShowBetaEpubBook()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isFirstUseWishList", "isFirstUseWishList()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isFirstUseRecomment", "isFirstUseRecomment()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isFirstInWishList", "isFirstInWishList()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isFirstTipWishListTag", "isFirstTipWishListTag()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isFirstTipBookShot", "isFirstTipBookShot()Z", 1)), (KProperty)(new MutablePropertyReference1Impl(AppSettings.class, "isShowReaderHint", "isShowReaderHint()Z", 1))};
      // hand each property reference to Kotlin's reflection factory
      for (KProperty property : kotlinPropertyArray) {
         // The value returned by mutableProperty1 is discarded; properties keeps the references
         // created above.
         Reflection.mutableProperty1((MutablePropertyReference1)property);
      }
      // Assigned only here, after every delegate field above was initialized in textual order.
      properties = kotlinPropertyArray;
   }
}
