/*
 * Builds the account page of the main screen: it binds the views, wires each menu entry to a page,
 * a browser address or a dialog, and redraws the page for the logged-in or logged-out state.
 * loadData only sets the layout. releaseData then looks up every view, registers the click
 * handlers, sets the day/night entry and calls refreshMenuItems, which applies feature switches
 * and hands off to refreshLoggedInViews or refreshLoggedOutViews depending on AccountManager. Most
 * data comes from the AccountManager singleton and the settings holders. Nested handler classes
 * reach the fragment through activityOf and loadingDialogOf, which go through getMainActivity, and
 * that throws when AppHolder has no main activity.
 */
package app.reader;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.activity.function.SiteActivity;
import com.torsazo.purereader.activity.main.FeedbackActivity;
import com.torsazo.purereader.activity.main.MainActivity;
import com.torsazo.purereader.activity.web.PureCommentActivity;
import com.torsazo.purereader.fragment.account.AccountManagerFragment;
import com.torsazo.purereader.fragment.base.PageFragment;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.fragment.lite.MarksFragment;
import com.torsazo.purereader.fragment.lite.MessageFragment;
import com.torsazo.purereader.fragment.lite.NotesFragment;
import com.torsazo.purereader.fragment.lite.ReaderDataFragment;
import com.torsazo.purereader.fragment.lite.RecommentFragment;
import com.torsazo.purereader.fragment.lite.WishListFragment;
import com.torsazo.purereader.widget.theme.FilterImageView;

import java.util.HashMap;

import q.rorbin.badgeview.Badge;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class MineFragment extends PageFragment {
    /**
     * The view fields are assigned in releaseData and are null before that; the refresh methods
     * check each one before use, so a view missing from the layout is simply skipped.
     */
    public LinearLayout loginLayout;
    public LinearLayout profileLayout;
    public LinearLayout vipLayout;
    public LinearLayout coinLayout;
    public LinearLayout signUpLayout;
    public LinearLayout dataLayout;
    public ImageView avatarView;
    public ImageView levelIcon;
    public View signInArea;
    public TextView nicknameView;
    /**
     * Despite its name, refreshLoggedInViews uses this view for the user's level: it is hidden for
     * a negative level and always given a level badge.
     */
    public TextView messageCountView;
    public TextView signatureView;
    public TextView cacheSizeView;
    /**
     * Shows the book-coin balance; refreshLoggedInViews caps the text at 999+.
     */
    public TextView unreadCountView;
    public TextView coinCountView;
    public TextView ratingView;
    public TextView ratingHintView;
    /**
     * The view the message badge is attached to. No badge is created while it is null.
     */
    public View anchorView;
    public TextView accountStatusView;
    /**
     * Holds the message-count badge returned by showBadge, not a dialog. It is null until the
     * first logged-in redraw, and each logged-in redraw replaces it with a new badge.
     */
    public Badge loadingDialog;
    /**
     * Cleared by onUnbind when it is non-null.
     */
    public HashMap viewCache32;

    /**
     * Only records the layout resource; view lookups, listeners and the first redraw all happen in
     * releaseData.
     */
    @Override
    public void loadData() {
        setLayoutId(2131493013);
    }

    /**
     * Despite its name, this is where the page is set up: it registers the fragment with the main
     * activity, binds every view field, attaches the click handlers, sets the day/night entry,
     * then redraws the menu and asks for an account refresh. Its first call is getMainActivity, so
     * it throws IllegalStateException when AppHolder has no main activity.
     */
    @Override
    public void releaseData() {
        // The main activity receives this fragment before any view is bound or any handler is
        // attached.
        getMainActivity().setMineFragment(this);
        loginLayout = (LinearLayout) findView(2131296984);
        profileLayout = (LinearLayout) findView(2131296985);
        vipLayout = (LinearLayout) findView(2131296989);
        coinLayout = (LinearLayout) findView(2131296976);
        signUpLayout = (LinearLayout) findView(2131296980);
        anchorView = findView(2131296961);
        nicknameView = (TextView) findView(2131296992);
        messageCountView = (TextView) findView(2131296990);
        avatarView = (ImageView) findView(2131296986);
        levelIcon = (ImageView) findView(2131296993);
        signatureView = (TextView) findView(2131296994);
        cacheSizeView = (TextView) findView(2131296965);
        unreadCountView = (TextView) findView(2131296963);
        coinCountView = (TextView) findView(2131296977);
        dataLayout = (LinearLayout) findView(2131296998);
        ratingView = (TextView) findView(2131296999);
        ratingHintView = (TextView) findView(2131296974);
        signInArea = findView(2131296981);
        accountStatusView = (TextView) findView(2131296982);
        // Each handler is a local class implementing Function1<View, Unit>; invoke forwards the
        // view to a and returns Unit.INSTANCE, and the instance is what setOnClick receives.
        final class MessageClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            MessageClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            public final void a(View view) {
                try {
                    // Clears the message badge (number 0 hides it) before leaving the page.
                    // Before the first logged-in refresh the handle is null and this step is
                    // skipped.
                    Badge dialog = MineFragment.loadingDialogOf(MineFragment.this);
                    if (dialog != null) {
                        dialog.setBadgeNumber(0);
                    }
                    // Opening a page hosted by TitleFragmentActivity takes three steps, repeated
                    // in several handlers below: create the fragment, store it in the shared
                    // fragment map under its class name, then start the activity with that same
                    // name in the "tag" extra. The map entry is written before startActivity, and
                    // each click replaces any earlier entry for that name with a new instance.
                    Context context = MineFragment.activityOf(MineFragment.this);
                    String fragmentName = MessageFragment.class.getName();
                    Map fragmentMap = TitleFragmentActivity.Companion.getFragmentMap();
                    // The public no-argument constructor is tried first; if that reflective call
                    // throws, Class.newInstance is the fallback. Whatever the fallback throws goes
                    // to the outer catch.
                    try {
                        fragmentMap.put(fragmentName, (TitleFragment) MessageFragment.class.getConstructor().newInstance());
                    } catch (Exception e) {
                        fragmentMap.put(fragmentName, (TitleFragment) MessageFragment.class.newInstance());
                    }
                    Intent intent = new Intent(context, TitleFragmentActivity.class);
                    intent.putExtra("tag", fragmentName);
                    context.startActivity(intent);
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows checked exceptions without declaring them.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        setOnClick(2131296960, new MessageClick());
        final class SiteClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            SiteClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            public final void a(View view) {
                // activityOf throws IllegalStateException when there is no main activity, and so
                // does every handler that calls it.
                Context context = MineFragment.activityOf(MineFragment.this);
                context.startActivity(new Intent(context, SiteActivity.class));
            }
        }
        setOnClick(2131296983, new SiteClick());
        final class BookCoinClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            BookCoinClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            public final void a(View view) {
                // The book-coin page opens through NavigatorKt.openBrowser with an empty title.
                NavigatorKt.openBrowser(MineFragment.activityOf(MineFragment.this), "",
                        "https://www.reader.example/home/function/bookCoin");
            }
        }
        setOnClick(2131296962, new BookCoinClick());
        final class ReaderDataClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            ReaderDataClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            /**
             * Same three-step page launch as MessageClick, for ReaderDataFragment, without the
             * badge reset.
             */
            public final void a(View view) {
                try {
                    Context context = MineFragment.activityOf(MineFragment.this);
                    String fragmentName = ReaderDataFragment.class.getName();
                    Map fragmentMap = TitleFragmentActivity.Companion.getFragmentMap();
                    try {
                        fragmentMap.put(fragmentName, (TitleFragment) ReaderDataFragment.class.getConstructor().newInstance());
                    } catch (Exception e) {
                        fragmentMap.put(fragmentName, (TitleFragment) ReaderDataFragment.class.newInstance());
                    }
                    Intent intent = new Intent(context, TitleFragmentActivity.class);
                    intent.putExtra("tag", fragmentName);
                    context.startActivity(intent);
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows checked exceptions without declaring them.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        setOnClick(2131296964, new ReaderDataClick());
        final class NightModeClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            NightModeClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            public final void a(View view) {
                // The dialog belongs to MainActivity; this handler only asks the activity to show
                // it.
                MineFragment.activityOf(MineFragment.this).showNightModeDialog();
            }
        }
        setOnClick(2131296972, new NightModeClick());
        final class PopupClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            PopupClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            public final void a(View view) {
                // The tapped view is passed on together with the activity.
                BookEditHelper.INSTANCE.selectBookFile(MineFragment.activityOf(MineFragment.this), view);
            }
        }
        // This entry is registered with setClickAndDismiss (haptic feedback), unlike the others here, which use
        // setOnClick.
        setClickAndDismiss(2131296969, new PopupClick());
        final class NotesClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            NotesClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            /**
             * Same three-step page launch, for NotesFragment.
             */
            public final void a(View view) {
                try {
                    Context context = MineFragment.activityOf(MineFragment.this);
                    String fragmentName = NotesFragment.class.getName();
                    Map fragmentMap = TitleFragmentActivity.Companion.getFragmentMap();
                    try {
                        fragmentMap.put(fragmentName, (TitleFragment) NotesFragment.class.getConstructor().newInstance());
                    } catch (Exception e) {
                        fragmentMap.put(fragmentName, (TitleFragment) NotesFragment.class.newInstance());
                    }
                    Intent intent = new Intent(context, TitleFragmentActivity.class);
                    intent.putExtra("tag", fragmentName);
                    context.startActivity(intent);
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows checked exceptions without declaring them.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        setOnClick(2131296975, new NotesClick());
        final class MarksClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            MarksClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            /**
             * Same three-step page launch, for MarksFragment.
             */
            public final void a(View view) {
                try {
                    Context context = MineFragment.activityOf(MineFragment.this);
                    String fragmentName = MarksFragment.class.getName();
                    Map fragmentMap = TitleFragmentActivity.Companion.getFragmentMap();
                    try {
                        fragmentMap.put(fragmentName, (TitleFragment) MarksFragment.class.getConstructor().newInstance());
                    } catch (Exception e) {
                        fragmentMap.put(fragmentName, (TitleFragment) MarksFragment.class.newInstance());
                    }
                    Intent intent = new Intent(context, TitleFragmentActivity.class);
                    intent.putExtra("tag", fragmentName);
                    context.startActivity(intent);
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows checked exceptions without declaring them.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        setOnClick(2131296970, new MarksClick());
        final class WishListClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            WishListClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            /**
             * Opens WishListFragment; WishListEntryClick below does exactly the same for a second
             * view id.
             */
            public final void a(View view) {
                try {
                    Context context = MineFragment.activityOf(MineFragment.this);
                    String fragmentName = WishListFragment.class.getName();
                    Map fragmentMap = TitleFragmentActivity.Companion.getFragmentMap();
                    try {
                        fragmentMap.put(fragmentName, (TitleFragment) WishListFragment.class.getConstructor().newInstance());
                    } catch (Exception e) {
                        fragmentMap.put(fragmentName, (TitleFragment) WishListFragment.class.newInstance());
                    }
                    Intent intent = new Intent(context, TitleFragmentActivity.class);
                    intent.putExtra("tag", fragmentName);
                    context.startActivity(intent);
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows checked exceptions without declaring them.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        // refreshMenuItems later shows or hides this same view id according to the comment switch.
        setOnClick(2131296997, new WishListClick());
        final class CommentClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            CommentClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            /**
             * Unlike the other handlers, this one uses the fragment's own getActivity and does
             * nothing when that returns null, so it does not throw for a missing main activity.
             */
            public final void a(View view) {
                Context context = MineFragment.this.getActivity();
                if (context != null) {
                    context.startActivity(new Intent(context, PureCommentActivity.class));
                }
            }
        }
        // refreshMenuItems toggles this same view id according to the comment switch.
        setOnClick(2131296966, new CommentClick());
        final class RecommendClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            RecommendClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            /**
             * Same three-step page launch, for RecommentFragment.
             */
            public final void a(View view) {
                try {
                    Context context = MineFragment.activityOf(MineFragment.this);
                    String fragmentName = RecommentFragment.class.getName();
                    Map fragmentMap = TitleFragmentActivity.Companion.getFragmentMap();
                    try {
                        fragmentMap.put(fragmentName, (TitleFragment) RecommentFragment.class.getConstructor().newInstance());
                    } catch (Exception e) {
                        fragmentMap.put(fragmentName, (TitleFragment) RecommentFragment.class.newInstance());
                    }
                    Intent intent = new Intent(context, TitleFragmentActivity.class);
                    intent.putExtra("tag", fragmentName);
                    context.startActivity(intent);
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows checked exceptions without declaring them.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        setOnClick(2131296979, new RecommendClick());
        final class HelpClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            HelpClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            public final void a(View view) {
                // Unlike the other browser entries, which pass an empty title, this one passes a
                // page title.
                NavigatorKt.openBrowser(MineFragment.activityOf(MineFragment.this), "使用帮助", "https://www.reader.example/help/main");
            }
        }
        setOnClick(2131296968, new HelpClick());
        final class FeedbackClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            FeedbackClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            public final void a(View view) {
                Context context = MineFragment.activityOf(MineFragment.this);
                context.startActivity(new Intent(context, FeedbackActivity.class));
            }
        }
        setOnClick(2131296967, new FeedbackClick());
        final class WishListEntryClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            WishListEntryClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            /**
             * Identical to WishListClick; the two handlers differ only in the view id they are
             * bound to.
             */
            public final void a(View view) {
                try {
                    Context context = MineFragment.activityOf(MineFragment.this);
                    String fragmentName = WishListFragment.class.getName();
                    Map fragmentMap = TitleFragmentActivity.Companion.getFragmentMap();
                    try {
                        fragmentMap.put(fragmentName, (TitleFragment) WishListFragment.class.getConstructor().newInstance());
                    } catch (Exception e) {
                        fragmentMap.put(fragmentName, (TitleFragment) WishListFragment.class.newInstance());
                    }
                    Intent intent = new Intent(context, TitleFragmentActivity.class);
                    intent.putExtra("tag", fragmentName);
                    context.startActivity(intent);
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows checked exceptions without declaring them.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        setOnClick(2131296996, new WishListEntryClick());
        // In night mode the entry's icon is recolored and replaced; in day mode the icon from the
        // layout is left unchanged.
        if (AppSettings2.isNightMode()) {
            FilterImageView modeIcon = (FilterImageView) findView(2131296971);
            modeIcon.setColorFiltter(TextUtils2.toColor(4292701013L));
            modeIcon.setImageResource(2131623958);
        }
        TextView modeText = (TextView) findView(2131296973);
        // pick is given the night-mode flag and the day-mode label; when it returns null, the
        // night-mode label is shown instead.
        String modeName = ValueUtils.pick(Boolean.valueOf(AppSettings2.isNightMode()), "日间模式");
        modeText.setText(modeName == null ? "夜间模式" : modeName);
        // Runs before the account refresh below, so the page is first drawn from the state
        // AccountManager holds at this point.
        refreshMenuItems();
        // The no-login launch flag skips the account refresh only once: it is cleared here, so the
        // next releaseData does refresh.
        if (AppSettings.getLaunchWithNoLogin()) {
            AppSettings.setLaunchWithNoLogin(false);
        } else {
            AccountManager.INSTANCE.refreshAccount();
        }
        final class AccountManagerClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            AccountManagerClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            public final void a(View view) {
                try {
                    // Same three-step page launch, for AccountManagerFragment.
                    Context context = MineFragment.activityOf(MineFragment.this);
                    String fragmentName = AccountManagerFragment.class.getName();
                    Map fragmentMap = TitleFragmentActivity.Companion.getFragmentMap();
                    try {
                        fragmentMap.put(fragmentName,
                                (TitleFragment) AccountManagerFragment.class.getConstructor().newInstance());
                    } catch (Exception e) {
                        fragmentMap.put(fragmentName, (TitleFragment) AccountManagerFragment.class.newInstance());
                    }
                    Intent intent = new Intent(context, TitleFragmentActivity.class);
                    intent.putExtra("tag", fragmentName);
                    context.startActivity(intent);
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows checked exceptions without declaring them.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        setOnClick(2131296988, new AccountManagerClick());
        // These three entries are wired through ViewExtensionsKt helpers on the bound fields
        // rather than setOnClick by id, so each one gets a listener only when its layout was
        // found.
        if (profileLayout != null) {
            final class ProfileClick extends LambdaBase<Unit> implements Function1<View, Unit> {
                ProfileClick() {
                    super(1);
                }

                @Override
                public Unit invoke(View o) {
                    a((View) o);
                    return Unit.INSTANCE;
                }

                public final void a(View view) {
                    NavigatorKt.openBrowser(MineFragment.activityOf(MineFragment.this), "", "https://www.reader.example/home/function/userHome");
                }
            }
            ViewExtensionsKt.setClickListener(profileLayout, new ProfileClick());
        }
        if (coinLayout != null) {
            final class CoinClick extends LambdaBase<Unit> implements Function1<View, Unit> {
                CoinClick() {
                    super(1);
                }

                @Override
                public Unit invoke(View o) {
                    a((View) o);
                    return Unit.INSTANCE;
                }

                public final void a(View view) {
                    // Shows the coin title and text from UpdateSettings with a single button
                    // label; both actions passed are the shared singletons, and each of them only
                    // cancels the dialog.
                    ViewDialogsKt.showConfirmDialog(MineFragment.this, UpdateSettings.getCoinTitle(),
                            UpdateSettings.getCoinText(), "我知道了", DialogDismissAction.INSTANCE,
                            DialogNeutralAction.INSTANCE);
                }
            }
            ViewExtensionsKt.setClickListener(coinLayout, new CoinClick());
        }
        if (signUpLayout != null) {
            final class SignUpClick extends LambdaBase<Unit> implements Function1<View, Unit> {
                SignUpClick() {
                    super(1);
                }

                @Override
                public Unit invoke(View o) {
                    a((View) o);
                    return Unit.INSTANCE;
                }

                public final void a(View view) {
                    // A tap on a day not yet signed signs in through AccountManager; once
                    // isSignedToday is true, taps open the sign-up page in the browser instead.
                    if (!AccountManager.INSTANCE.isSignedToday()) {
                        AccountManager.INSTANCE.signToday(MineFragment.activityOf(MineFragment.this));
                    } else {
                        NavigatorKt.openBrowser(MineFragment.activityOf(MineFragment.this), "",
                                "https://www.reader.example/home/function/signUp");
                    }
                }
            }
            ViewExtensionsKt.setDelayedClick(signUpLayout, 1000, new SignUpClick());
        }
    }

    /**
     * Redraws the page for a logged-in user: swaps the login area for the profile area, decides
     * each optional panel's visibility, fills name, signature, level, coin balance, avatar and
     * rating, and finally refreshes the reading-time text. Each view is touched only when its
     * field is non-null, and every call creates a new message badge when anchorView is set.
     */
    public final void refreshLoggedInViews() {
        if (loginLayout != null) {
            loginLayout.setVisibility(ViewExtensionsKt.getGoneVisibility());
        }
        if (profileLayout != null) {
            profileLayout.setVisibility(ViewExtensionsKt.getVisibleValue());
        }
        if (vipLayout != null) {
            // pick receives the book-coin panel switch and the visible value, and a null result
            // means gone. Most visibilities below use this same pick-or-fallback shape.
            Integer visibility = ValueUtils.pick(Boolean.valueOf(AppSettings2.isMinePanelBookCoinShow()),
                    Integer.valueOf(ViewExtensionsKt.getVisibleValue()));
            vipLayout.setVisibility(visibility != null ? visibility.intValue() : ViewExtensionsKt.getGoneVisibility());
        }
        if (dataLayout != null) {
            dataLayout.setVisibility(ViewExtensionsKt.getVisibleValue());
        }
        if (signUpLayout != null) {
            // The sign-up panel needs both UpdateSettings.isSignUpEnabled and
            // AppSettings2.isMinePanelSignShow; if either is false, the flag handed to pick is
            // false.
            Integer visibility = ValueUtils.pick(
                    Boolean.valueOf(UpdateSettings.isSignUpEnabled() && AppSettings2.isMinePanelSignShow()),
                    Integer.valueOf(ViewExtensionsKt.getVisibleValue()));
            signUpLayout.setVisibility(visibility != null ? visibility.intValue() : ViewExtensionsKt.getGoneVisibility());
        }
        if (signInArea != null) {
            // Here the pairing is reversed: the signed-today flag goes with the gone value, and
            // the fallback is visible.
            Integer visibility = ValueUtils.pick(Boolean.valueOf(AccountManager.INSTANCE.isSignedToday()),
                    Integer.valueOf(ViewExtensionsKt.getGoneVisibility()));
            signInArea.setVisibility(visibility != null ? visibility.intValue() : ViewExtensionsKt.getVisibleValue());
        }
        if (accountStatusView != null) {
            // Both the signed and the unsigned text come from AccountManager; the unsigned text is
            // the fallback when pick returns null.
            String status = ValueUtils.pick(Boolean.valueOf(AccountManager.INSTANCE.isSignedToday()),
                    AccountManager.INSTANCE.getSignedText());
            accountStatusView.setText(status == null ? AccountManager.INSTANCE.getUnsignedText() : status);
        }
        if (anchorView != null) {
            // The new badge replaces the stored reference, and the earlier badge object is not
            // touched here.
            loadingDialog = ViewExtensionsKt.showBadge(getMainActivity(), new BackgroundStyleAction(anchorView));
        }
        // A zero message count hides the new badge.
        if (AccountManager.INSTANCE.getMessageCount() == 0 && loadingDialog != null) {
            loadingDialog.setBadgeNumber(0);
        }
        if (nicknameView != null) {
            // A nickname that TextUtils2.isUnderscoreZero flags is paired with the account name;
            // the nickname itself is the fallback.
            String nickname = ValueUtils.pick(
                    Boolean.valueOf(TextUtils2.isUnderscoreZero(AccountManager.INSTANCE.getNickname())),
                    AccountManager.INSTANCE.getAccountName());
            nicknameView.setText(nickname == null ? AccountManager.INSTANCE.getNickname() : nickname);
        }
        if (messageCountView != null) {
            // A negative level is paired with gone; the level badge in the next block is set
            // whatever the visibility.
            Integer visibility = ValueUtils.pick(Boolean.valueOf(AccountManager.INSTANCE.getLevel() < 0),
                    Integer.valueOf(ViewExtensionsKt.getGoneVisibility()));
            messageCountView.setVisibility(visibility != null ? visibility.intValue() : ViewExtensionsKt.getVisibleValue());
        }
        if (messageCountView != null) {
            ViewExtensionsKt.setLevelBadge(messageCountView, AccountManager.INSTANCE.getLevel());
        }
        if (signatureView != null) {
            // A signature flagged by isUnderscoreZero is paired with a placeholder label; the real
            // signature is the fallback.
            String signature = ValueUtils.pick(
                    Boolean.valueOf(TextUtils2.isUnderscoreZero(AccountManager.INSTANCE.getSignature())), "未设置个性签名");
            signatureView.setText(signature == null ? AccountManager.INSTANCE.getSignature() : signature);
        }
        if (unreadCountView != null) {
            // The flag paired with 999+ is true only when the parsed balance exceeds 999, for
            // example 1500; a balance of exactly 999 does not qualify. The raw balance text is the
            // fallback when pick returns null.
            String count = ValueUtils.pick(
                    Boolean.valueOf(TextUtils2.parseLong(AccountManager.INSTANCE.getBookCoin()) > 999), "999+");
            unreadCountView.setText(count == null ? AccountManager.INSTANCE.getBookCoin() : count);
        }
        if (levelIcon != null) {
            // Level icon types 0 and 1 have their own images; any other value, negative ones
            // included, gets the third image.
            switch (AccountManager.INSTANCE.getLevelIconType()) {
                case 0: {
                    levelIcon.setImageResource(2131624051);
                    break;
                }
                case 1: {
                    levelIcon.setImageResource(2131624052);
                    break;
                }
                default: {
                    levelIcon.setImageResource(2131624053);
                }
            }
        }
        // An avatar address flagged by isUnderscoreZero shows the same placeholder resource that
        // AvatarLoader uses; otherwise the load is handed to TaskRunner.
        if (TextUtils2.isUnderscoreZero(AccountManager.INSTANCE.getAvatarUrl())) {
            if (avatarView != null) {
                avatarView.setImageResource(2131623941);
            }
        } else if (avatarView != null) {
            TaskRunner.execute(new AvatarLoader(avatarView, this));
        }
        if (ratingView != null) {
            // The rating text and its hint are tested in opposite ways, with isNotEmpty and
            // isEmpty on the same text, each paired with visible and falling back to gone.
            Integer visibility = ValueUtils.pick(Boolean.valueOf(TextUtils2.isNotEmpty(AccountManager.INSTANCE.getRatingText())),
                    Integer.valueOf(ViewExtensionsKt.getVisibleValue()));
            ratingView.setVisibility(visibility != null ? visibility.intValue() : ViewExtensionsKt.getGoneVisibility());
        }
        if (ratingHintView != null) {
            Integer visibility = ValueUtils.pick(Boolean.valueOf(TextUtils2.isEmpty(AccountManager.INSTANCE.getRatingText())),
                    Integer.valueOf(ViewExtensionsKt.getVisibleValue()));
            ratingHintView.setVisibility(visibility != null ? visibility.intValue() : ViewExtensionsKt.getGoneVisibility());
        }
        if (ratingView != null) {
            // The text is set after the visibility decision, and it is set even when it is empty.
            ratingView.setText(AccountManager.INSTANCE.getRatingText());
        }
        // Ends with the reading-time refresh, so every logged-in redraw also updates that text.
        refreshCacheSize();
    }

    /**
     * Redraws the page for a logged-out user: it shows the login area, hides the profile, the
     * panels and the sign-up entry, hides any badge, and wires the three login buttons. These
     * listeners are attached on each call rather than once in releaseData.
     */
    public final void refreshLoggedOutViews() {
        if (loginLayout != null) {
            loginLayout.setVisibility(ViewExtensionsKt.getVisibleValue());
        }
        if (profileLayout != null) {
            profileLayout.setVisibility(ViewExtensionsKt.getGoneVisibility());
        }
        if (vipLayout != null) {
            vipLayout.setVisibility(ViewExtensionsKt.getGoneVisibility());
        }
        if (dataLayout != null) {
            dataLayout.setVisibility(ViewExtensionsKt.getGoneVisibility());
        }
        if (signUpLayout != null) {
            signUpLayout.setVisibility(ViewExtensionsKt.getGoneVisibility());
        }
        // A badge left by an earlier logged-in refresh is hidden. It is not
        // removed here.
        if (loadingDialog != null) {
            loadingDialog.setBadgeNumber(0);
        }
        final class WechatLoginClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            WechatLoginClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            /**
             * While AppSettings.isFirstLoginQqWechat is true, a tap shows an explanatory dialog,
             * and login starts only from its continue button; after that, taps go straight to
             * loginWithWechat. The flag is shared with QqLoginClick, so continuing from either
             * dialog skips the dialog for both buttons.
             */
            public final void a(View view) {
                if (AppSettings.isFirstLoginQqWechat()) {
                    class QqLoginDialogAction extends LambdaBase<Unit> implements Function1<EditDialog, Unit> {
                        QqLoginDialogAction() {
                            super(1);
                        }

                        @Override
                        public Unit invoke(EditDialog o) {
                            a((EditDialog) o);
                            return Unit.INSTANCE;
                        }

                        public final void a(EditDialog dialog) {
                            // Sets up the dialog that createDialogFromFragment passes in and shows
                            // it; the continue handler captures this same dialog so it can cancel
                            // it.
                            dialog.setTitle("登录提示");
                            dialog.setMessage("QQ与微信帐号互相独立不互通，未注册登录将会自动创建帐号，登录后可继续绑定对应QQ帐号");
                            final class ContinueClick extends LambdaBase<Unit> implements Function1<View, Unit> {
                                ContinueClick() {
                                    super(1);
                                }

                                @Override
                                public Unit invoke(View o) {
                                    a((View) o);
                                    return Unit.INSTANCE;
                                }

                                public final void a(View view) {
                                    // The dialog is cancelled and the flag cleared before login
                                    // starts, so the prompt does not come back even if the login
                                    // then fails.
                                    dialog.cancel();
                                    AppSettings.setFirstLoginQqWechat(false);
                                    MineFragment.onWechatLoginClick(MineFragment.this);
                                }
                            }
                            dialog.setPositiveButton("继续登录", new ContinueClick());
                            dialog.showDialog();
                        }
                    }
                    ViewDialogsKt.createDialogFromFragment(MineFragment.this, new QqLoginDialogAction());
                } else {
                    MineFragment.onWechatLoginClick(MineFragment.this);
                }
            }
        }
        setOnClick(2131296995, new WechatLoginClick());
        final class QqLoginClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            QqLoginClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            public final void a(View view) {
                // Mirrors WechatLoginClick, with the other dialog text and loginWithQq as the
                // final step.
                if (AppSettings.isFirstLoginQqWechat()) {
                    class WechatLoginDialogAction extends LambdaBase<Unit> implements Function1<EditDialog, Unit> {
                        WechatLoginDialogAction() {
                            super(1);
                        }

                        @Override
                        public Unit invoke(EditDialog o) {
                            a((EditDialog) o);
                            return Unit.INSTANCE;
                        }

                        public final void a(EditDialog dialog) {
                            dialog.setTitle("登录提示");
                            dialog.setMessage("QQ与微信帐号互相独立不互通，未注册登录将会自动创建帐号，登录后可继续绑定对应微信帐号");
                            final class ContinueClick extends LambdaBase<Unit> implements Function1<View, Unit> {
                                ContinueClick() {
                                    super(1);
                                }

                                @Override
                                public Unit invoke(View o) {
                                    a((View) o);
                                    return Unit.INSTANCE;
                                }

                                public final void a(View view) {
                                    dialog.cancel();
                                    AppSettings.setFirstLoginQqWechat(false);
                                    MineFragment.onQqLoginClick(MineFragment.this);
                                }
                            }
                            dialog.setPositiveButton("继续登录", new ContinueClick());
                            dialog.showDialog();
                        }
                    }
                    ViewDialogsKt.createDialogFromFragment(MineFragment.this, new WechatLoginDialogAction());
                } else {
                    MineFragment.onQqLoginClick(MineFragment.this);
                }
            }
        }
        setOnClick(2131296978, new QqLoginClick());
        final class AccountLoginClick extends LambdaBase<Unit> implements Function1<View, Unit> {
            AccountLoginClick() {
                super(1);
            }

            @Override
            public Unit invoke(View o) {
                a((View) o);
                return Unit.INSTANCE;
            }

            public final void a(View view) {
                // Account-and-password login is left entirely to AccountManager.openLogin with the
                // main activity.
                AccountManager.INSTANCE.openLogin(MineFragment.activityOf(MineFragment.this));
            }
        }
        setOnClick(2131296991, new AccountLoginClick());
    }

    /**
     * Starts SocialLogin.loginQq with the main activity and handles its three-argument callback.
     * Only the case where the first flag is false and the second is true goes on to
     * AccountManager.loginWithQq with the third argument; every other combination shows a toast.
     */
    public final void loginWithQq() {
        final class QqLoginCallback extends LambdaBase<Unit> implements Function3<Boolean, Boolean, Tencent, Unit> {
            QqLoginCallback() {
                super(3);
            }

            @Override
            public Unit invoke(Boolean o, Boolean o1, Tencent o2) {
                a(((Boolean) o).booleanValue(), ((Boolean) o1).booleanValue(), (Tencent) o2);
                return Unit.INSTANCE;
            }

            public final void a(boolean success, boolean fail, Tencent result) {
                if (!success && fail) {
                    AccountManager.INSTANCE.loginWithQq(MineFragment.activityOf(MineFragment.this), result);
                } else {
                    // pick pairs the first flag with the cancel message; a null result shows the
                    // general error message.
                    String message = ValueUtils.pick(Boolean.valueOf(success), "取消登录");
                    ToastHelper.showAlert(message == null ? "登录过程发生错误" : message);
                }
            }
        }
        SocialLogin.instance.loginQq(getMainActivity(), new QqLoginCallback());
    }

    /**
     * Same callback shape as loginWithQq, except that only the access token of the third argument
     * is passed to AccountManager.loginWithWechat.
     */
    public final void loginWithWechat() {
        final class WechatLoginCallback extends LambdaBase<Unit> implements Function3<Boolean, Boolean, Tencent, Unit> {
            WechatLoginCallback() {
                super(3);
            }

            @Override
            public Unit invoke(Boolean o, Boolean o1, Tencent o2) {
                a(((Boolean) o).booleanValue(), ((Boolean) o1).booleanValue(), (Tencent) o2);
                return Unit.INSTANCE;
            }

            public final void a(boolean success, boolean fail, Tencent result) {
                if (!success && fail) {
                    AccountManager.INSTANCE.loginWithWechat(MineFragment.activityOf(MineFragment.this), result.getAccessToken());
                } else {
                    // As in loginWithQq, the first flag selects the cancel message, and a null
                    // result falls back to the error message.
                    String message = ValueUtils.pick(Boolean.valueOf(success), "取消登录");
                    ToastHelper.showAlert(message == null ? "登录过程发生错误" : message);
                }
            }
        }
        SocialLogin.instance.loginWeChat(getMainActivity(), new WechatLoginCallback());
    }

    /**
     * Despite the field name, the view shows today's reading time (the seconds counted for today).
     */
    public final void refreshCacheSize() {
        // Does nothing before releaseData has bound the view.
        if (cacheSizeView != null) {
            cacheSizeView.setText(DateUtils.formatDurationShort(ReaderDataManager.getCurrentBookLastRead()));
        }
    }

    /**
     * Applies the UpdateSettings feature switches to the coin, comment and wish-list entries, then
     * redraws the account area for the current login state. This is where the choice between the
     * two account redraws is made, and releaseData calls it once after binding the views.
     */
    public final void refreshMenuItems() {
        if (coinCountView != null) {
            coinCountView.setText(UpdateSettings.getCoinText());
        }
        if (coinLayout != null) {
            Integer visibility = ValueUtils.pick(Boolean.valueOf(UpdateSettings.isCoinEnabled()),
                    Integer.valueOf(ViewExtensionsKt.getVisibleValue()));
            coinLayout.setVisibility(visibility != null ? visibility.intValue() : ViewExtensionsKt.getGoneVisibility());
        }
        Integer commentVisibility = ValueUtils.pick(Boolean.valueOf(UpdateSettings.isCommentEnabled()),
                Integer.valueOf(ViewExtensionsKt.getVisibleValue()));
        // These two entries are looked up by id on each call rather than through a bound field.
        findViewAt(2131296966).setVisibility(
                commentVisibility != null ? commentVisibility.intValue() : ViewExtensionsKt.getGoneVisibility());
        // Both entries follow the same comment switch with opposite pairing: when comments are on,
        // the comment entry is paired with visible and the wish-list entry with gone, and the
        // fallbacks are swapped to match.
        Integer wishListVisibility = ValueUtils.pick(Boolean.valueOf(UpdateSettings.isCommentEnabled()),
                Integer.valueOf(ViewExtensionsKt.getGoneVisibility()));
        findViewAt(2131296997).setVisibility(
                wishListVisibility != null ? wishListVisibility.intValue() : ViewExtensionsKt.getVisibleValue());
        if (AccountManager.INSTANCE.isUserLoggedIn()) {
            refreshLoggedInViews();
        } else {
            refreshLoggedOutViews();
        }
    }

    /**
     * Static accessor used by the nested classes and AvatarLoader; it throws whatever
     * getMainActivity throws.
     */
    public static final MainActivity activityOf(MineFragment fragment) {
        return fragment.getMainActivity();
    }

    /**
     * Returns the current badge, which is null before the first logged-in redraw.
     */
    public static final Badge loadingDialogOf(MineFragment fragment) {
        return fragment.loadingDialog;
    }

    /**
     * Reads the activity from AppHolder on each call instead of caching it, and throws
     * IllegalStateException when there is none, so callers never receive null.
     */
    public final MainActivity getMainActivity() {
        MainActivity activity = AppHolder.getMainActivity();
        if (activity == null) {
            throw new IllegalStateException("App has force death".toString());
        }
        return activity;
    }

    @Override
    public void onUnbind() {
        if (this.viewCache32 != null) {
            this.viewCache32.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onUnbind();
    }

    /**
     * Static bridges that let the nested login dialog handlers start a login on the fragment.
     */
    public static final void onQqLoginClick(MineFragment fragment) {
        fragment.loginWithQq();
    }

    public static final void onWechatLoginClick(MineFragment fragment) {
        fragment.loginWithWechat();
    }
}
