/*
 * Runs the app's main screen. onInitialize2 creates the shelf, library and mine fragments,
 * attaches a two-page ViewPager2 to the bottom bar, sets per-tab pull-to-refresh and tab
 * listeners, checks donations and finally calls handleFunction, which acts on the launch intent's
 * function extra. Most paths then call checkAppUpdate, which 1000 ms later shows either an update
 * prompt or an unread notice; the book import path leaves it to the import callback. Inside this
 * class the fragment fields are read only through null checks that throw the
 * uninitialized-property exception, and views come from findCachedViewById, which fills viewCache.
 */
package com.torsazo.purereader.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.torsazo.purereader.activity.base.TitleActivity;
import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.fragment.lite.MarksFragment;
import com.torsazo.purereader.fragment.lite.NotesFragment;
import com.torsazo.purereader.widget.component.PureSwipeRefreshLayout;

import app.reader.AccountManager;
import app.reader.AppHolder;
import app.reader.AppSettings;
import app.reader.AppSettings2;
import app.reader.BookEditHelper;
import app.reader.BookShelf;
import app.reader.DonationDialogs;
import app.reader.FileUtilsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.reader.LambdaBase;
import app.reader.LibraryPageFragment;
import app.reader.EditDialog;
import app.reader.MineFragment;
import app.reader.RequestHelperKt;
import app.reader.ResizableDialog;
import app.reader.ShelfFragment;
import app.reader.SyncManager;
import app.reader.TaskRunner;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import kotlin.Unit;
import app.reader.UpdateSettings;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewIds;

import java.util.HashMap;
import java.util.Map;

import nl.joery.animatedbottombar.AnimatedBottomBar;

/**
 * 程序主页
 */
public final class MainActivity extends TitleActivity {

    /**
     * 我的
     */
    public MineFragment mine_ft;

    /**
     * 主页
     */
    public ShelfFragment main_ft;

    /**
     * 发现
     */
    public LibraryPageFragment library_ft;

    /**
     * Created on first use by findCachedViewById and keyed by the boxed view id; no code in this
     * class removes entries.
     */
    private HashMap viewCache;

    /**
     * Static bridge that ImportBookFinishedCallback uses to schedule the update check on the given
     * activity, returning the boolean from ValueUtils.runDelayed.
     */
    public static final boolean accessCheckAppUpdate(MainActivity activity) {
        return activity.checkAppUpdate();
    }

    /**
     * 切换夜间模式
     * <p>如果跟随系统会弹出对话框是否关闭跟随系统</p>
     */
    public final void showNightModeDialog() {
        // When night mode follows the system, nothing is switched directly: a dialog asks whether
        // to stop following, and on yes the setting is cleared and the activity is rebuilt through
        // recreateMain. Otherwise switchNightMode(false) runs at once.
        if (AppSettings2.isSystemNightMode()) {
            final class NightModeDialogBuilder extends LambdaBase implements Function1 {
                @Override
                public Object invoke(Object o) {
                    invoke((EditDialog) o);
                    return Unit.INSTANCE;
                }

                public final void invoke(EditDialog dialog) {
                    dialog.setMessage("当前夜间模式跟随系统，是否切换为手动夜间模式？稍后你可以在设置中调整此功能");
                    final class NightModeConfirmListener extends LambdaBase implements Function1 {
                        @Override
                        public Object invoke(Object o) {
                            invoke((View) o);
                            return Unit.INSTANCE;
                        }

                        public final void invoke(View view) {
                            dialog.cancel();
                            final class DisableSystemNightModeTask extends LambdaBase implements Function0 {
                                @Override
                                public Object invoke() {
                                    run();
                                    return Unit.INSTANCE;
                                }

                                public final void run() {
                                    // Clear the follow-system flag before recreateMain,
                                    // because that call restarts the activity and the new instance
                                    // reads the setting.
                                    AppSettings2.setSystemNightMode(false);
                                    ToastHelper.showInfo("夜间模式跟随系统已关闭");
                                    MainActivity.this.recreateMain();
                                }

                                public DisableSystemNightModeTask() {
                                    super(0);
                                }
                            }
                            // The settings change and the rebuild are handed to
                            // ValueUtils.runDelayed without an explicit delay, after the dialog
                            // has already been cancelled.
                            ValueUtils.runDelayed(new DisableSystemNightModeTask());
                        }

                        public NightModeConfirmListener() {
                            super(1);
                        }
                    }
                    // Only the yes button is given an action here; the no button is only given its
                    // text.
                    dialog.setPositiveButton("是", new NightModeConfirmListener());
                    dialog.setNegativeText("否");
                }

                public NightModeDialogBuilder() {
                    super(1);
                }
            }
            ViewDialogsKt.createDialog((Context) this, (Function1) new NightModeDialogBuilder());
        } else {
            switchNightMode(false);
        }
    }

    /**
     * 执行启动时传入的函数
     */
    public final void handleFunction() {
        try {
            // The extra is read with an empty-string default; that value, like any unlisted one,
            // matches no case and reaches the update check after the switch.
            switch (getStringExtra("function", "")) {
                case "book_marks":
                    {
                        // The new fragment is stored in TitleFragmentActivity's shared map under
                        // its class name, and the same name is sent as the tag extra, so the map
                        // key and the extra always match.
                        String name = MarksFragment.class.getName();
                        Map map = TitleFragmentActivity.Companion.getFragmentMap();
                        TitleFragment fragment;
                        // If the public no-argument constructor call throws, Class.newInstance
                        // makes a second attempt; an exception from that attempt goes to the outer
                        // catch.
                        try {
                            fragment = (TitleFragment) MarksFragment.class.getConstructor().newInstance();
                        } catch (Exception e) {
                            fragment = (TitleFragment) MarksFragment.class.newInstance();
                        }
                        map.put(name, fragment);
                        Intent intent = new Intent(this, TitleFragmentActivity.class);
                        intent.putExtra("tag", name);
                        startActivity(intent);
                        checkAppUpdate();
                        return;
                    }
                case "book_notes":
                    {
                        // Same steps as book_marks, with NotesFragment as the fragment and the
                        // key.
                        String name = NotesFragment.class.getName();
                        Map map = TitleFragmentActivity.Companion.getFragmentMap();
                        TitleFragment fragment;
                        try {
                            fragment = (TitleFragment) NotesFragment.class.getConstructor().newInstance();
                        } catch (Exception e) {
                            fragment = (TitleFragment) NotesFragment.class.newInstance();
                        }
                        map.put(name, fragment);
                        Intent intent = new Intent(this, TitleFragmentActivity.class);
                        intent.putExtra("tag", name);
                        startActivity(intent);
                        checkAppUpdate();
                        return;
                    }
                case "pre_reading":
                    {
                        // When reached from onInitialize2, main_ft has already been assigned, so
                        // the null check passes and selectFirstBook runs before the update check
                        // is scheduled.
                        ShelfFragment mainFt = this.main_ft;
                        if (mainFt == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("main_ft");
                            throw null;
                        }
                        mainFt.selectFirstBook();
                        checkAppUpdate();
                        return;
                    }
                case "book_path":
                    {
                        // Without storage permission, or when book_path is empty or names no
                        // existing file, an alert is shown and the update check is still
                        // scheduled; only a valid existing path opens the import confirmation
                        // dialog.
                        if (ValueUtils.hasStoragePermission()) {
                            String bookPath = getStringExtra("book_path", "");
                            if (TextUtils2.isNotEmpty(bookPath) && FileUtilsKt.toFile(bookPath).exists()) {
                                final class ImportBookDialogBuilder extends LambdaBase implements Function1 {
                                    @Override
                                    public Object invoke(Object o) {
                                        invoke((EditDialog) o);
                                        return Unit.INSTANCE;
                                    }

                                    public final void invoke(EditDialog dialog) {
                                        dialog.setTitle("外部书本导入");
                                        // The message names only the file, while the full bookPath
                                        // is what gets imported.
                                        dialog.setMessage("要将“" + FileUtilsKt.toFile(bookPath).getName()
                                                + "”放入书架吗？");
                                        final class ImportBookConfirmListener extends LambdaBase implements Function1 {
                                            @Override
                                            public Object invoke(Object o) {
                                                invoke((View) o);
                                                return Unit.INSTANCE;
                                            }

                                            public final void invoke(View view) {
                                                dialog.cancel();
                                                final class ImportBookFinishedCallback extends LambdaBase implements Function0 {
                                                    @Override
                                                    public Object invoke() {
                                                        run();
                                                        return Unit.INSTANCE;
                                                    }

                                                    public final void run() {
                                                        MainActivity.this.reloadMainFragment();
                                                        MainActivity.accessCheckAppUpdate(MainActivity.this);
                                                    }

                                                    public ImportBookFinishedCallback() {
                                                        super(0);
                                                    }
                                                }
                                                // The single path is wrapped in a list for
                                                // addBooksToShelf on the dialog's host activity; the
                                                // callback then reloads the shelf with
                                                // loadBooks(true, true) and schedules the update
                                                // check.
                                                BookEditHelper.INSTANCE.addBooksToShelf(dialog.getHostActivity(),
                                                        BookEditHelper.INSTANCE.singleBookList(bookPath),
                                                        new ImportBookFinishedCallback());
                                            }

                                            public ImportBookConfirmListener() {
                                                super(1);
                                            }
                                        }
                                        dialog.setPositiveClickListener(new ImportBookConfirmListener());
                                        dialog.setNegativeToCancel();
                                    }

                                    public ImportBookDialogBuilder() {
                                        super(1);
                                    }
                                }
                                // No update check is scheduled here; on this path only the confirm
                                // listener, through ImportBookFinishedCallback, leads to it.
                                ViewDialogsKt.createDialog((Context) this, (Function1) new ImportBookDialogBuilder());
                                return;
                            }
                            ToastHelper.showAlert("文件不存在或无效");
                            checkAppUpdate();
                            return;
                        }
                        ToastHelper.showAlert("没有存储权限，不能导入外部书本");
                        checkAppUpdate();
                        return;
                    }
                default:
                    break;
            }
            checkAppUpdate();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 更新主页书本列表
     */
    public final void onReaderClosed() {
        // Both the book reload and the sync check run through TaskRunner.run, in that
        // order.
        final class RefreshMainFragmentTask extends LambdaBase implements Function0 {
            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                // Passes false as the second loadBooks argument, unlike reloadMainFragment and
                // tab-0 pull-to-refresh, which pass true; syncIfNeeded follows the load call on
                // the same task.
                MainActivity.accessGetMain_ft(MainActivity.this).loadBooks(true, false);
                SyncManager.instance.syncIfNeeded(MainActivity.this);
            }

            public RefreshMainFragmentTask() {
                super(0);
            }
        }
        TaskRunner.run(new RefreshMainFragmentTask());
    }

    /**
     * 重新加载主界面
     */
    public final void recreateMain() {
        // Rebuilds nothing itself: onPrepareRefresh stores the launch-with-no-login flag and calls
        // restartActivity.
        onPrepareRefresh();
    }

    /**
     * 更新主页样式
     */
    public final void refreshShelfMargin() {
        ShelfFragment mainFt = this.main_ft;
        if (mainFt == null) {
            Intrinsics.throwUninitializedPropertyAccessException("main_ft");
            throw null;
        }
        // Only restyles the shelf's views; the book list is not reloaded.
        mainFt.updateViewsStyle();
    }

    /**
     * 重新加载主页书本列表
     */
    public final void reloadMainFragment() {
        ShelfFragment mainFt = this.main_ft;
        if (mainFt == null) {
            Intrinsics.throwUninitializedPropertyAccessException("main_ft");
            throw null;
        }
        // Same call as tab-0 pull-to-refresh and the import-finished callback.
        mainFt.loadBooks(true, true);
    }

    /**
     * 回调主页书本列表复位
     */
    public final void refreshHomeSwitch() {
        ShelfFragment mainFt = this.main_ft;
        if (mainFt == null) {
            Intrinsics.throwUninitializedPropertyAccessException("main_ft");
            throw null;
        }
        // The reset completes with MainFragmentResetCallback, whose run is empty, so nothing
        // follows the reset on this side.
        mainFt.callResetAsync(MainFragmentResetCallback.INSTANCE);
    }

    /**
     * 延迟检查程序更新与公告
     */
    public final boolean checkAppUpdate() {
        // Every check happens inside this task, which runDelayed starts 1000 ms later, so update
        // and notice settings are read when it runs, not when checkAppUpdate is called.
        final class CheckUpdateTask extends LambdaBase implements Function0 {
            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                // An available update wins: the notice branch is tried only when canUpdate is
                // false, so one check shows at most one of the two dialogs.
                if (UpdateSettings.canUpdate()) {
                    final class StartUpdateAction extends LambdaBase implements Function1 {
                        @Override
                        public Object invoke(Object o) {
                            invoke((ResizableDialog) o);
                            return Unit.INSTANCE;
                        }

                        public final void invoke(ResizableDialog dialog) {
                            // Opens the update dialog with the current version and download URL,
                            // then closes the prompt; the other button, IgnoreUpdateAction, keeps
                            // the prompt open when the update is forced.
                            UpdateSettings.showUpdateDialog(MainActivity.this, UpdateSettings.getVersion(), UpdateSettings.getDownloadUrl());
                            dialog.cancel();
                        }

                        public StartUpdateAction() {
                            super(1);
                        }
                    }
                    ViewDialogsKt.showConfirmDialog(MainActivity.this, "发现新版本", UpdateSettings.getUpdateInfo(),
                            "立即更新", new StartUpdateAction(), IgnoreUpdateAction.INSTANCE);
                } else if (UpdateSettings.isShowNotice() && !Intrinsics.areEqual((Object) UpdateSettings.getNoticeMark(), (Object) AppSettings.getReadNoticeMark())
                        && !Intrinsics.areEqual((Object) UpdateSettings.getNoticeMark(), (Object) "_0")) {
                    final class ReadNoticeAction extends LambdaBase implements Function1 {
                        @Override
                        public Object invoke(Object o) {
                            invoke((ResizableDialog) o);
                            return Unit.INSTANCE;
                        }

                        public final void invoke(ResizableDialog dialog) {
                            // The mark is saved before the dialog closes, and the app_info report
                            // is sent only when online; the dismiss button records no mark, so a
                            // notice closed that way passes the check again next time.
                            AppSettings.setReadNoticeMark(UpdateSettings.getNoticeMark());
                            dialog.cancel();
                            if (ValueUtils.isOnline()) {
                                RequestHelperKt.launchWithContext(MainActivity.this, ConfigureAppInfoReport.INSTANCE);
                            }
                        }

                        public ReadNoticeAction() {
                            super(1);
                        }
                    }
                    ViewDialogsKt.showConfirmDialog(MainActivity.this, UpdateSettings.getNoticeTitle(), UpdateSettings.getNoticeContent(), "我知道了",
                            new ReadNoticeAction(), DismissDialogAction.INSTANCE);
                }
            }

            public CheckUpdateTask() {
                super(0);
            }
        }
        // Returns runDelayed's boolean; in this class only accessCheckAppUpdate passes the result
        // on, and its caller ignores it.
        return ValueUtils.runDelayed(1000L, new CheckUpdateTask());
    }

    /**
     * 界面切换刷新
     */
    @Override
    public void onPrepareRefresh() {
        // The flag is set before restartActivity, so it is already stored when the activity comes
        // back up.
        super.onPrepareRefresh();
        AppSettings.setLaunchWithNoLogin(true);
        restartActivity();
    }

    /**
     * 点击返回键
     * <p>如果书本正处于编辑状态则退出编辑，反之则将程序移到后台</p>
     */
    @Override
    public void onBackPressed() {
        // Back leaves edit mode only when the shelf is editing and the bottom bar is on tab 0; in
        // every other case, editing while tab 1 is shown included, moveTaskToBack(true) sends the
        // task to the background without finishing the activity.
        ShelfFragment mainFt = this.main_ft;
        if (mainFt == null) {
            Intrinsics.throwUninitializedPropertyAccessException("main_ft");
            throw null;
        }
        if (mainFt.isEditMode() && ((AnimatedBottomBar) findCachedViewById(ViewIds.activity_main_bottom_bar)).getSelectedIndex() == 0) {
            ShelfFragment currentMainFt = this.main_ft;
            if (currentMainFt == null) {
                Intrinsics.throwUninitializedPropertyAccessException("main_ft");
                throw null;
            }
            currentMainFt.toggleEditMode();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onResume() {
        // super.onResume() and the menu refresh both run only inside this task, through
        // TaskRunner.run.
        final class ResumeTask extends LambdaBase implements Function0 {
            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                MainActivity.accessSuperOnResume(MainActivity.this);
                MainActivity.accessGetMine_ft(MainActivity.this).refreshMenuItems();
            }

            public ResumeTask() {
                super(0);
            }
        }
        TaskRunner.run(new ResumeTask());
    }

    /**
     * Static accessors for the nested classes and the pager adapter; each returns its field or
     * throws the uninitialized-property exception while it is null.
     */
    public static final ShelfFragment accessGetMain_ft(MainActivity activity) {
        ShelfFragment mainFt = activity.main_ft;
        if (mainFt == null) {
            Intrinsics.throwUninitializedPropertyAccessException("main_ft");
            throw null;
        }
        return mainFt;
    }

    public static final MineFragment accessGetMine_ft(MainActivity activity) {
        MineFragment mineFt = activity.mine_ft;
        if (mineFt == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mine_ft");
            throw null;
        }
        return mineFt;
    }

    /**
     * Static bridge to superOnResume, so the resume task can run the superclass onResume.
     */
    public static final void accessSuperOnResume(MainActivity activity) {
        activity.superOnResume();
    }

    /**
     * 获取滑动刷新视图布局
     */
    public final PureSwipeRefreshLayout getRefreshLayout() {
        // Goes through the view cache, so the refresh and tab listeners get the same layout object
        // after its first successful lookup.
        return (PureSwipeRefreshLayout) findCachedViewById(ViewIds.activity_main_swp_layout);
    }

    @Override
    public void onInitialize2(Bundle bundle) {
        // enableDefaultBack runs before the superclass initialization, and AppHolder receives this
        // activity before any layout or fragment exists.
        enableDefaultBack();
        super.onInitialize2(bundle);
        AppHolder.init(this);
        clearTransition();
        // The layout is set before any findCachedViewById call below, so those lookups find their
        // views.
        setContentLayout(2131492902);
        hideTitleBar();
        /** 初始化界面 */
        main_ft = new ShelfFragment();
        // The fragments exist before the adapter, the listeners and handleFunction read them
        // through null checks.
        library_ft = new LibraryPageFragment();
        mine_ft = new MineFragment();
        ((ViewPager2) findCachedViewById(ViewIds.activity_main_view_page)).setOffscreenPageLimit(2);
        ((ViewPager2) findCachedViewById(ViewIds.activity_main_view_page)).setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Position 0 maps to the shelf and any other position to the mine fragment; with
                // an item count of 2, only positions 0 and 1 occur.
                return position != 0 ? MainActivity.accessGetMine_ft(MainActivity.this) : MainActivity.accessGetMain_ft(MainActivity.this);
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        ((ViewPager2) findCachedViewById(ViewIds.activity_main_view_page)).setCurrentItem(AppHolder.getStartIndex(), false);
        /** 设置底部导航栏 */
        ((AnimatedBottomBar) findCachedViewById(ViewIds.activity_main_bottom_bar))
                .setupWithViewPager2((ViewPager2) findCachedViewById(ViewIds.activity_main_view_page));
        ((AnimatedBottomBar) findCachedViewById(ViewIds.activity_main_bottom_bar)).setIndicatorColor(getThemeColor());
        ((AnimatedBottomBar) findCachedViewById(ViewIds.activity_main_bottom_bar)).setTabColorSelected(getThemeColor());
        /** 设置下拉刷新参数 */
        getRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                int selectedIndex = ((AnimatedBottomBar) MainActivity.this.findCachedViewById(ViewIds.activity_main_bottom_bar))
                        .getSelectedIndex();
                // Tab 0 reloads the shelf with loadBooks(true, true). Tab 1 refreshes through
                // AccountManager only when online and logged in, and stops the spinner in its
                // callback whatever the success flag; otherwise it stops the spinner at once. Any
                // other index does nothing.
                if (selectedIndex != 0) {
                    if (selectedIndex == 1) {
                        if (ValueUtils.isOnline() && AccountManager.INSTANCE.isUserLoggedIn()) {
                            final class RefreshFinishedCallback extends LambdaBase implements Function1 {
                                @Override
                                public Object invoke(Object o) {
                                    invoke(((Boolean) o).booleanValue());
                                    return Unit.INSTANCE;
                                }

                                public final void invoke(boolean success) {
                                    MainActivity.this.getRefreshLayout().setRefreshing(false);
                                }

                                public RefreshFinishedCallback() {
                                    super(1);
                                }
                            }
                            AccountManager.INSTANCE.runWithMainActivity(new RefreshFinishedCallback());
                        } else {
                            MainActivity.this.getRefreshLayout().setRefreshing(false);
                        }
                    }
                } else {
                    MainActivity.accessGetMain_ft(MainActivity.this).loadBooks(true, true);
                }
            }
        });
        /** 侦听底部 Tab 切换 */
        ((AnimatedBottomBar) findCachedViewById(ViewIds.activity_main_bottom_bar))
                .setOnTabSelectListener(new AnimatedBottomBar.OnTabSelectListener() {
            @Override
            public void onTabReselected(int index, AnimatedBottomBar.Tab tab) {
                AnimatedBottomBar.OnTabSelectListener.DefaultImpls.onTabReselected(this, index, tab);
            }

            @Override
            public void onTabSelected(int lastIndex, AnimatedBottomBar.Tab lastTab, int newIndex, AnimatedBottomBar.Tab newTab) {
                // AppHolder hears of every tab change, but the refresh layout's enabled state
                // changes only while no refresh runs. Tab 0 enables pull-to-refresh only if the
                // shelf reports isAtTop, and other tabs always enable it. For example, selecting
                // tab 0 with the shelf scrolled down disables the gesture.
                AppHolder.onTabChanged(newIndex);
                if (!MainActivity.this.getRefreshLayout().isRefreshing()) {
                    if (newIndex != 0) {
                        MainActivity.this.getRefreshLayout().setEnabled(true);
                    } else {
                        MainActivity.this.getRefreshLayout().setEnabled(MainActivity.accessGetMain_ft(MainActivity.this).isAtTop());
                    }
                }
            }
        });
        /** 检查打赏情况 */
        DonationDialogs.instance.checkAndShowDonation(this);
        /** 执行函数 */
        handleFunction();
    }

    /**
     * Same null-checked read as accessGetMine_ft, as an instance getter.
     */
    public final MineFragment getMineFragment() {
        MineFragment mineFt = this.mine_ft;
        if (mineFt == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mine_ft");
            throw null;
        }
        return mineFt;
    }

    public final LibraryPageFragment getLibrary_ft() {
        LibraryPageFragment libraryFt = this.library_ft;
        if (libraryFt == null) {
            Intrinsics.throwUninitializedPropertyAccessException("library_ft");
            throw null;
        }
        return libraryFt;
    }

    /**
     * 主页样式颜色 - 获取
     */
    public final int getThemeColor() {
        // select gets the night-mode flag and a fixed color made from a long constant. A non-null
        // result is returned as is, and null falls back to the theme style color with alpha 0.99.
        // The bottom bar's indicator and selected-tab colors come from here.
        Integer integer = ValueUtils.select(Boolean.valueOf(AppSettings2.isNightMode()),
                Integer.valueOf(TextUtils2.longToColor(Long.valueOf(4294901502L))));
        return integer != null ? integer.intValue() : TextUtils2.withAlpha(TextUtils2.toColor(AppSettings2.getThemeStyleColor()), 0.99F);
    }

    /**
     * These setters replace the fragment fields directly; passing null makes later null-checked
     * reads throw.
     */
    public final void setShelfFragment(ShelfFragment mainFt) {
        this.main_ft = mainFt;
    }

    public final void setLibraryFragment(LibraryPageFragment libraryFt) {
        this.library_ft = libraryFt;
    }

    public final void setMineFragment(MineFragment mineFt) {
        this.mine_ft = mineFt;
    }

    /**
     * Creates the cache lazily, then returns the stored view or looks it up. For example, two
     * calls with the bottom bar id call findViewById only on the first.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A stored null reads the same as a missing entry, so an id with no view is looked up
        // again on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave without being declared or
     * wrapped. The method never returns normally, and its RuntimeException return type lets
     * handleFunction write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets accessSuperOnResume reach TitleActivity's onResume from outside the overriding method.
     */
    private void superOnResume() {
        super.onResume();
    }
}
