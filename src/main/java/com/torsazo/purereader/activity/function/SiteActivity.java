/*
 * Builds the settings screen: onInitialize2 sets the layout and wires each row to its behaviour,
 * which may open a sub-page, toggle a setting or show a dialog. Most sub-pages open the same way:
 * a fresh fragment is stored in TitleFragmentActivity's shared fragment map under its class name,
 * and TitleFragmentActivity is then started with that name as the "tag" extra. Values are read
 * from and written to AppSettings2, AccountManager and SyncManager, and row subtitles are
 * rewritten in place after each change. Theme color changes run through showColorDialog,
 * ColorPickerDialogBuilder and the swatch actions, which call back into updateColor.
 */
package com.torsazo.purereader.activity.function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.base.TitleActivity;
import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.activity.main.MainActivity;
import com.torsazo.purereader.fragment.about.AboutFragment;
import com.torsazo.purereader.fragment.about.OpenSourceFragment;
import com.torsazo.purereader.fragment.about.PermissStatementFragment;
import com.torsazo.purereader.fragment.account.AccountManagerFragment;
import com.torsazo.purereader.fragment.account.PrivacyFragment;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.fragment.lite.ReaderProSiteFragment;
import com.torsazo.purereader.fragment.lite.ReaderSiteFragment;
import com.torsazo.purereader.fragment.lite.StorageManagerFragment;
import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog;
import com.torsazo.purereader.widget.component.ColorItemView;
import com.torsazo.purereader.widget.component.SimpleItemView;
import com.torsazo.purereader.widget.component.SwitchItemView;

import kotlin.jvm.functions.Function2;
import app.reader.AccountManager;
import app.reader.AppConfig;
import app.reader.AppHolder;
import app.reader.AppSettings2;
import app.reader.DateUtils;
import app.reader.DonationDialogs;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.reader.EditDialog;
import app.reader.ResizableDialog;
import app.reader.SyncManager;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import app.reader.UpdateSettings;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;
import app.reader.ViewIds;

import java.util.HashMap;
import java.util.Map;

public final class SiteActivity extends TitleActivity {
    /**
     * Lazily created id-to-view cache used only by findCachedView; it is a raw HashMap keyed by
     * boxed int ids.
     */
    public HashMap viewCache;

    @Override
    public void onInitialize2(Bundle bundle) {
        super.onInitialize2(bundle);

        setContentLayout(R.layout.activity_site);
        setTitleText("设置");

        // Account rows are set up only for a logged-in user. When logged out, the account layout
        // keeps its layout-defined visibility and neither handler below is attached.
        if (AccountManager.INSTANCE.isUserLoggedIn()) {
            ((LinearLayout) findContentView(R.id.activity_site_account_layout)).setVisibility(ViewExtensionsKt.getVisibleValue());
            SimpleItemView accountManagerItem = (SimpleItemView) findContentView(R.id.activity_site_account_manager_item);
            // For example, a user name of "abc" gives the subtitle "当前登录：abc".
            accountManagerItem.setSubtitle("当前登录：" + AccountManager.INSTANCE.getUserName());
            ViewExtensionsKt.setOnClick(accountManagerItem, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    openAccountManager(view);
                    return Unit.INSTANCE;
                }

                // Tries getConstructor().newInstance() first and falls back to Class.newInstance()
                // on any Exception. A Throwable from either path is rethrown unchecked through
                // sneakyThrow, so a fragment without a public no-argument constructor makes the
                // click throw.
                private void openAccountManager(View view) {
                    try {
                        Context context = SiteActivity.this;
                        String name = AccountManagerFragment.class.getName();
                        Map map = TitleFragmentActivity.Companion.getFragmentMap();
                        TitleFragment fragment;
                        try {
                            fragment = (TitleFragment) AccountManagerFragment.class.getConstructor().newInstance();
                        } catch (Exception e) {
                            fragment = (TitleFragment) AccountManagerFragment.class.newInstance();
                        }
                        // The entry is keyed by class name, so opening the page again replaces the
                        // earlier instance. The same name goes into the "tag" extra, which links
                        // the intent to this entry.
                        map.put(name, fragment);
                        Intent intent = new Intent(context, TitleFragmentActivity.class);
                        intent.putExtra("tag", name);
                        context.startActivity(intent);
                    } catch (Throwable thrown) {
                        // sneakyThrow is declared to return RuntimeException only so this line
                        // compiles as a throw; what propagates is the original Throwable.
                        throw sneakyThrow(thrown);
                    }
                }
            });
            // Privacy page, opened with the same fragment-map launch as the account manager row.
            setOnItemClick(R.id.activity_site_account_privacy_item, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    openPrivacy();
                    return Unit.INSTANCE;
                }

                private void openPrivacy() {
                    try {
                        Context context = SiteActivity.this;
                        String name = PrivacyFragment.class.getName();
                        Map map = TitleFragmentActivity.Companion.getFragmentMap();
                        TitleFragment fragment;
                        try {
                            fragment = (TitleFragment) PrivacyFragment.class.getConstructor().newInstance();
                        } catch (Exception e) {
                            fragment = (TitleFragment) PrivacyFragment.class.newInstance();
                        }
                        map.put(name, fragment);
                        Intent intent = new Intent(context, TitleFragmentActivity.class);
                        intent.putExtra("tag", name);
                        context.startActivity(intent);
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }
            });
        }

        // The sync rows below are set up whether or not a user is logged in.
        SimpleItemView syncModeItem = (SimpleItemView) findContentView(R.id.activity_site_account_sync_mode_item);
        // valueIf gives "自动同步" when auto sync is on and null otherwise; null falls back to "手动同步".
        // For example, isUserAutoSync false gives the subtitle "当前：手动同步".
        String syncMode = ValueUtils.valueIf(Boolean.valueOf(AccountManager.INSTANCE.isUserAutoSync()), "自动同步");
        syncModeItem.setSubtitle("当前：" + (syncMode == null ? "手动同步" : syncMode));
        // The sync mode menu is attached to long click; this code adds no plain-click handler to
        // this row.
        ViewExtensionsKt.setOnLongClick(syncModeItem, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                showSyncModeMenu(view);
                return Unit.INSTANCE;
            }

            private void showSyncModeMenu(View view) {
                ViewDialogsKt.createMenuDialog(SiteActivity.this, new Function1<MenuPopDialog, Unit>() {
                    @Override
                    public Unit invoke(MenuPopDialog menuPopDialog) {
                        buildSyncModeMenu(menuPopDialog);
                        return Unit.INSTANCE;
                    }

                    private void buildSyncModeMenu(MenuPopDialog dialog) {
                        // The popup is anchored to the long-pressed row passed in from the
                        // listener.
                        dialog.setAnchorView(view);
                        // The check marks reflect the auto-sync flag as it was when the menu was
                        // built.
                        dialog.addCheckableItem("自动同步", AccountManager.INSTANCE.isUserAutoSync(), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                enableAutoSync();
                                return Unit.INSTANCE;
                            }

                            private void enableAutoSync() {
                                // The server change is requested first. The local flag and
                                // subtitle change only when modifyUser invokes the completion
                                // callback, so without that callback the screen keeps showing the
                                // old mode.
                                AccountManager.INSTANCE.modifyUser(dialog.getContext(), 4022, "sync_value", "1", new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        onDone();
                                        return Unit.INSTANCE;
                                    }

                                    private void onDone() {
                                        AccountManager.INSTANCE.setUserAutoSync(true);
                                        syncModeItem.setSubtitle("当前：自动同步");
                                    }
                                });
                            }
                        });
                        // Switching to manual goes through a confirmation dialog that warns about
                        // possible data loss; auto sync is applied without one.
                        dialog.addCheckableItem("手动同步", !AccountManager.INSTANCE.isUserAutoSync(), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                selectManualSync();
                                return Unit.INSTANCE;
                            }

                            private void selectManualSync() {
                                ViewDialogsKt.createDialog(SiteActivity.this, new Function1<EditDialog, Unit>() {
                                    @Override
                                    public Unit invoke(EditDialog messageDialog) {
                                        buildManualSyncDialog(messageDialog);
                                        return Unit.INSTANCE;
                                    }

                                    private void buildManualSyncDialog(EditDialog dialog) {
                                        dialog.setMessage("调整为手动同步后可能会在阅读过程以及开启APP过程中可能达到省电效果，但是你的数据不会实时在云端更新，可能导致数据丢失风险，确定要这么做吗？");
                                        dialog.setPositiveClickListener(new Function1<View, Unit>() {
                                            @Override
                                            public Unit invoke(View view) {
                                                confirmManualSync(view);
                                                return Unit.INSTANCE;
                                            }

                                            private void confirmManualSync(View view) {
                                                // The confirmation dialog closes before the request
                                                // starts, and its host activity serves as the
                                                // request context.
                                                dialog.cancel();
                                                AccountManager.INSTANCE.modifyUser(dialog.getHostActivity(), 4022, "sync_value", "0", new Function0<Unit>() {
                                                    @Override
                                                    public Unit invoke() {
                                                        onDone();
                                                        return Unit.INSTANCE;
                                                    }

                                                    // Here the subtitle is written before the flag, the
                                                    // reverse of the auto-sync callback; neither step
                                                    // reads the other.
                                                    private void onDone() {
                                                        syncModeItem.setSubtitle("当前：手动同步");
                                                        AccountManager.INSTANCE.setUserAutoSync(false);
                                                    }
                                                });
                                            }
                                        });
                                        dialog.setNegativeToCancel();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });

        // The relative time is computed once here and recomputed in each upload and download
        // result callback.
        SimpleItemView lastSyncItem = (SimpleItemView) findContentView(R.id.activity_site_account_manual_last_sync_item);
        lastSyncItem.setSubtitle("最后同步：" + DateUtils.getRelativeTime(SyncManager.instance.getLastSyncDate()));
        ViewExtensionsKt.setOnClick(lastSyncItem, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                showSyncDialog(view);
                return Unit.INSTANCE;
            }

            // Opens a dialog offering two actions: uploading local data and overwriting local data
            // from the cloud.
            private void showSyncDialog(View view) {
                ViewDialogsKt.createDialog(SiteActivity.this, new Function1<EditDialog, Unit>() {
                    @Override
                    public Unit invoke(EditDialog messageDialog) {
                        buildSyncOptions(messageDialog);
                        return Unit.INSTANCE;
                    }

                    private void buildSyncOptions(EditDialog dialog) {
                        dialog.setTitle("手动同步");
                        dialog.setCustomView(R.layout.item_sync_dialog);
                        dialog.setViewClickAction(R.id.item_sync_dialog_upload_layout, new Function1<View, Unit>() {
                            @Override
                            public Unit invoke(View view) {
                                uploadData(view);
                                return Unit.INSTANCE;
                            }

                            private void uploadData(View view) {
                                // Progress dialog for the upload; the result callback closes it.
                                ResizableDialog uploadDialog = ViewDialogsKt.showToastDialog(SiteActivity.this, "上传数据中");

                                // dialog here is the sync options dialog, used only for its host
                                // activity; it is not cancelled by this path.
                                SyncManager.instance.requestSync(dialog.getHostActivity(), new Function2<Boolean, String, Unit>() {
                                    @Override
                                    public Unit invoke(Boolean t1, String t2) {
                                        onUploadResult(t1, t2);
                                        return Unit.INSTANCE;
                                    }

                                    private void onUploadResult(boolean success, String msg) {
                                        // The progress dialog is closed and the subtitle refreshed
                                        // whatever the result. msg is then shown through
                                        // ToastHelper, with the toast style chosen by success.
                                        uploadDialog.cancel();
                                        lastSyncItem.setSubtitle("最后同步：" + DateUtils.getRelativeTime(SyncManager.instance.getLastSyncDate()));
                                        if (success)
                                            ToastHelper.showError(msg);
                                        else
                                            ToastHelper.showAlert(msg);
                                    }
                                });
                            }
                        });
                        // The overwrite download asks for confirmation before any request is made.
                        dialog.setViewClickAction(R.id.item_sync_dialog_overwrite_layout, new Function1<View, Unit>() {
                            @Override
                            public Unit invoke(View view) {
                                confirmOverwrite(view);
                                return Unit.INSTANCE;
                            }

                            private void confirmOverwrite(View view) {
                                ViewDialogsKt.createDialog(SiteActivity.this, new Function1<EditDialog, Unit>() {
                                    @Override
                                    public Unit invoke(EditDialog messageDialog) {
                                        buildOverwriteWarning(messageDialog);
                                        return Unit.INSTANCE;
                                    }

                                    // This dialog parameter shadows the outer sync options dialog,
                                    // so every dialog reference inside refers to the warning.
                                    private void buildOverwriteWarning(EditDialog dialog) {
                                        dialog.setTitle("覆盖警告");
                                        dialog.setMessage("将自动下载云端数据到本地，如果存在将会自动覆盖，是否继续？");
                                        dialog.setPositiveButton("是", new Function1<View, Unit>() {
                                            @Override
                                            public Unit invoke(View view) {
                                                confirmOverwriteDownload(view);
                                                return Unit.INSTANCE;
                                            }

                                            private void confirmOverwriteDownload(View view) {
                                                // The warning closes first, and a progress dialog
                                                // then covers the download.
                                                dialog.cancel();
                                                ResizableDialog downloadDialog = ViewDialogsKt.showToastDialog(SiteActivity.this, "下载数据中");

                                                // The callback receives a success flag and a message
                                                // string, like the upload callback.
                                                SyncManager.instance.requestSyncWithCallback(dialog.getHostActivity(), new Function2<Boolean, String, Unit>() {
                                                    @Override
                                                    public Unit invoke(Boolean t1, String t2) {
                                                        onOverwriteDownloadResult(t1, t2);
                                                        return Unit.INSTANCE;
                                                    }

                                                    private void onOverwriteDownloadResult(boolean success, String msg) {
                                                        // Same cleanup as the upload: the progress dialog
                                                        // closes and the subtitle refreshes before the
                                                        // branch.
                                                        downloadDialog.cancel();
                                                        lastSyncItem.setSubtitle("最后同步：" + DateUtils.getRelativeTime(SyncManager.instance.getLastSyncDate()));
                                                        // On success, msg is shown in a dialog that offers a
                                                        // restart; on failure, it is shown as an alert
                                                        // toast.
                                                        if (success)
                                                            ViewDialogsKt.createDialog(SiteActivity.this, new Function1<EditDialog, Unit>() {
                                                                @Override
                                                                public Unit invoke(EditDialog messageDialog) {
                                                                    buildOverwriteResult(messageDialog);
                                                                    return Unit.INSTANCE;
                                                                }

                                                                private void buildOverwriteResult(EditDialog dialog) {
                                                                    // msg is captured from the enclosing callback's
                                                                    // parameter.
                                                                    dialog.setMessage(msg);
                                                                    dialog.setPositiveButton("是", new Function1<View, Unit>() {
                                                                        @Override
                                                                        public Unit invoke(View view) {
                                                                            restartApp(view);
                                                                            return Unit.INSTANCE;
                                                                        }

                                                                        private void restartApp(View view) {
                                                                            // The result dialog is closed before
                                                                            // restartTopActivity is called on this activity.
                                                                            dialog.cancel();
                                                                            SiteActivity.this.restartTopActivity();
                                                                        }
                                                                    });
                                                                    dialog.setNegativeText("否");
                                                                }
                                                            });
                                                        else
                                                            ToastHelper.showAlert(msg);
                                                    }
                                                });
                                            }
                                        });
                                        dialog.setNegativeText("否");
                                    }
                                });
                            }
                        });
                        // The options dialog cancels on its negative button; the remaining calls
                        // set blur, bottom placement, horizontal buttons and cancel behaviour.
                        dialog.setNegativeToCancel();
                        dialog.setBlurEnabled();
                        dialog.setGravityBottom();
                        dialog.setHorizontalLayout();
                        dialog.setCancelOnBackOnly();
                    }
                });
            }
        });

        // This row is looked up through findCachedView, which is keyed by a ViewIds constant
        // instead of an R.id value.
        ViewExtensionsKt.setOnClick((SimpleItemView) findCachedView(ViewIds.activity_site_read_site_page_item), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                openReaderSite(view);
                return Unit.INSTANCE;
            }

            // Same fragment-map launch, this time for ReaderSiteFragment.
            private void openReaderSite(View view) {
                try {
                    Context context = SiteActivity.this;
                    String name = ReaderSiteFragment.class.getName();
                    Map map = TitleFragmentActivity.Companion.getFragmentMap();
                    TitleFragment fragment;
                    try {
                        fragment = (TitleFragment) ReaderSiteFragment.class.getConstructor().newInstance();
                    } catch (Exception e) {
                        fragment = (TitleFragment) ReaderSiteFragment.class.newInstance();
                    }
                    map.put(name, fragment);
                    Intent intent = new Intent(context, TitleFragmentActivity.class);
                    intent.putExtra("tag", name);
                    context.startActivity(intent);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        });

        // Pro site page, looked up through the view cache like the row above.
        ViewExtensionsKt.setOnClick((SimpleItemView) findCachedView(ViewIds.activity_site_read_site_pro_item), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                openReaderProSite(view);
                return Unit.INSTANCE;
            }

            // Same fragment-map launch, this time for ReaderProSiteFragment.
            private void openReaderProSite(View view) {
                try {
                    Context context = SiteActivity.this;
                    String name = ReaderProSiteFragment.class.getName();
                    Map map = TitleFragmentActivity.Companion.getFragmentMap();
                    TitleFragment fragment;
                    try {
                        fragment = (TitleFragment) ReaderProSiteFragment.class.getConstructor().newInstance();
                    } catch (Exception e) {
                        fragment = (TitleFragment) ReaderProSiteFragment.class.newInstance();
                    }
                    map.put(name, fragment);
                    Intent intent = new Intent(context, TitleFragmentActivity.class);
                    intent.putExtra("tag", name);
                    context.startActivity(intent);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        });

        // Font size opens a plain activity, without going through the fragment map.
        setOnItemClick(R.id.activity_site_font_site_item, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                openFontSize();
                return Unit.INSTANCE;
            }

            private void openFontSize() {
                Context context = SiteActivity.this;
                context.startActivity(new Intent(context, FontSizeActivity.class));
            }
        });

        // Theme color row. After choosing the blue swatch, for example, its subtitle reads
        // "当前颜色：#FF31A4FF".
        ColorItemView theme_site_item = (ColorItemView) findContentView(R.id.activity_site_theme_site_item);
        ViewExtensionsKt.setOnClick(theme_site_item, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                pickColorFromSite(view);
                return Unit.INSTANCE;
            }

            private void pickColorFromSite(View view) {
                // The captured row is passed on instead of the clicked view, so updateColor
                // repaints exactly this ColorItemView.
                showColorDialog(theme_site_item);
            }
        });
        // These two lines match updateColor except that markOthersForRefresh is not called during
        // first display.
        theme_site_item.setColor(TextUtils2.parseColor(AppSettings2.getThemeStyleColor()));
        theme_site_item.setSubtitle("当前颜色：" + AppSettings2.getThemeStyleColor());

        // Night theme switch: ThemeSwitchConfigurer reads isSystemNightMode and installs
        // ThemeSwitchChangeListener.
        ViewExtensionsKt.bindSwitch(((SwitchItemView) findContentView(R.id.activity_site_night_theme_item)).getInstance(), ThemeSwitchConfigurer.INSTANCE);

        // This row only shows the coming-soon toast.
        setOnItemClick(R.id.activity_site_doublet_color_item, ComingSoonAction.INSTANCE);

        // The sign row is cast to FrameLayout only to set its visibility. It is shown only while
        // UpdateSettings.isEnableSign() is true. A null from valueIf means it is set to gone.
        FrameLayout signLayout = (SwitchItemView) findCachedView(ViewIds.activity_site_mine_panel_sign_item);
        Integer signVisibility = ValueUtils.valueIf(Boolean.valueOf(UpdateSettings.isEnableSign()), Integer.valueOf(ViewExtensionsKt.getVisibleValue()));
        signLayout.setVisibility(signVisibility != null ? signVisibility.intValue() : ViewExtensionsKt.getGoneVisibility());
        // The switch is bound whether the sign row ended up visible or gone.
        ViewExtensionsKt.bindSwitch(((SwitchItemView) findCachedView(ViewIds.activity_site_mine_panel_sign_item)).getInstance(), SignSwitchConfigurer.INSTANCE);
        // This switch stores its state as MinePanelBookCoinShow through ReadPanelSwitchConfigurer.
        ViewExtensionsKt.bindSwitch(((SwitchItemView) findCachedView(ViewIds.activity_site_mine_panel_read_panel_item)).getInstance(), ReadPanelSwitchConfigurer.INSTANCE);

        // This lookup fills the cache, so the long-click setup and the menu items below reuse the
        // same view.
        SimpleItemView vib_site_item = (SimpleItemView) findCachedView(ViewIds.activity_site_vib_site_item);
        String vibrationSubtitle;
        // Maps the stored mode codes to subtitles: 3301 gives 跟随系统, 3302 gives 开启 and 3303 gives
        // 关闭, while any other value leaves the subtitle empty. These codes must match the ones the
        // menu below writes.
        switch (AppSettings2.getVibrationMode()) {
            case 3301:
                vibrationSubtitle = "当前：跟随系统";
                break;
            case 3302:
                vibrationSubtitle = "当前：开启";
                break;
            case 3303:
                vibrationSubtitle = "当前：关闭";
                break;
            default:
                vibrationSubtitle = "";
                break;
        }
        vib_site_item.setSubtitle(vibrationSubtitle);

        // The vibration menu is attached to long click, like the sync mode menu.
        ViewExtensionsKt.setOnLongClick((SimpleItemView) findCachedView(ViewIds.activity_site_vib_site_item), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                showVibrationMenu(view);
                return Unit.INSTANCE;
            }

            private void showVibrationMenu(View view) {
                ViewDialogsKt.createMenuDialog(SiteActivity.this, new Function1<MenuPopDialog, Unit>() {
                    @Override
                    public Unit invoke(MenuPopDialog menuPopDialog) {
                        buildVibrationMenu(menuPopDialog);
                        return Unit.INSTANCE;
                    }

                    private void buildVibrationMenu(MenuPopDialog dialog) {
                        dialog.setAnchorView(view);
                        // An item is checked when its code equals the stored mode. With three
                        // distinct codes, exactly one item is checked for a known mode and none
                        // for any other value.
                        dialog.addCheckableItem("跟随系统", AppSettings2.getVibrationMode() == 3301, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                setFollowSystemVibration();
                                return Unit.INSTANCE;
                            }

                            private void setFollowSystemVibration() {
                                // The setting is written first, then the subtitle is updated. The
                                // main fragment is reloaded only when the main activity exists; a
                                // null activity just skips the reload.
                                AppSettings2.setVibrationMode(3301);
                                ((SimpleItemView) findCachedView(ViewIds.activity_site_vib_site_item)).setSubtitle("当前：跟随系统");
                                MainActivity mainActivity = AppHolder.getMainActivity();
                                if (mainActivity != null) {
                                    mainActivity.reloadMainFragment();
                                }
                            }
                        });

                        dialog.addCheckableItem("开启", AppSettings2.getVibrationMode() == 3302, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                setVibrationOn();
                                return Unit.INSTANCE;
                            }

                            private void setVibrationOn() {
                                // Same order as the follow-system item, with code 3302.
                                AppSettings2.setVibrationMode(3302);
                                ((SimpleItemView) findCachedView(ViewIds.activity_site_vib_site_item)).setSubtitle("当前：开启");
                                MainActivity mainActivity = AppHolder.getMainActivity();
                                if (mainActivity != null) {
                                    mainActivity.reloadMainFragment();
                                }
                            }
                        });

                        dialog.addCheckableItem("关闭", AppSettings2.getVibrationMode() == 3303, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                setVibrationOff();
                                return Unit.INSTANCE;
                            }

                            private void setVibrationOff() {
                                // Same order as the follow-system item, with code 3303.
                                AppSettings2.setVibrationMode(3303);
                                ((SimpleItemView) findCachedView(ViewIds.activity_site_vib_site_item)).setSubtitle("当前：关闭");
                                MainActivity mainActivity = AppHolder.getMainActivity();
                                if (mainActivity != null) {
                                    mainActivity.reloadMainFragment();
                                }
                            }
                        });
                    }
                });
            }
        });

        // Storage manager page, opened with the fragment-map launch.
        setOnItemClick(R.id.activity_site_storage_space_item, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                openStorageManager();
                return Unit.INSTANCE;
            }

            // Same construction fallback and unchecked rethrow as the other fragment pages.
            private void openStorageManager() {
                try {
                    Context context = SiteActivity.this;
                    String name = StorageManagerFragment.class.getName();
                    Map map = TitleFragmentActivity.Companion.getFragmentMap();
                    TitleFragment fragment;
                    try {
                        fragment = (TitleFragment) StorageManagerFragment.class.getConstructor().newInstance();
                    } catch (Exception e) {
                        fragment = (TitleFragment) StorageManagerFragment.class.newInstance();
                    }
                    map.put(name, fragment);
                    Intent intent = new Intent(context, TitleFragmentActivity.class);
                    intent.putExtra("tag", name);
                    context.startActivity(intent);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        });

        setOnItemClick(R.id.activity_site_open_source_item, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                openLicense();
                return Unit.INSTANCE;
            }

            // This row shows the donation dialog right away; the open source fragment is reached
            // through the about section's activity_site_about_item_open_source row.
            private void openLicense() {
                DonationDialogs.instance.showDonationDialogNow(SiteActivity.this);
            }
        });

        ((SimpleItemView) findContentView(R.id.activity_site_about_item)).setTitle("关于" + AppConfig.getAppName());
        // The about title is set from AppConfig.getAppName just above. Each of the three about
        // rows then opens its own fragment.
        setOnItemClick(R.id.activity_site_about_item_open_source, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                openOpenSource();
                return Unit.INSTANCE;
            }

            private void openOpenSource() {
                try {
                    Context context = SiteActivity.this;
                    String name = OpenSourceFragment.class.getName();
                    Map map = TitleFragmentActivity.Companion.getFragmentMap();
                    TitleFragment fragment;
                    try {
                        fragment = (TitleFragment) OpenSourceFragment.class.getConstructor().newInstance();
                    } catch (Exception e) {
                        fragment = (TitleFragment) OpenSourceFragment.class.newInstance();
                    }
                    map.put(name, fragment);
                    Intent intent = new Intent(context, TitleFragmentActivity.class);
                    intent.putExtra("tag", name);
                    context.startActivity(intent);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        });
        // Permission statement page, opened with the fragment-map launch.
        setOnItemClick(R.id.activity_site_about_item_permiss_statemnt, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                openPermissStatement();
                return Unit.INSTANCE;
            }

            private void openPermissStatement() {
                try {
                    Context context = SiteActivity.this;
                    String name = PermissStatementFragment.class.getName();
                    Map map = TitleFragmentActivity.Companion.getFragmentMap();
                    TitleFragment fragment;
                    try {
                        fragment = (TitleFragment) PermissStatementFragment.class.getConstructor().newInstance();
                    } catch (Exception e) {
                        fragment = (TitleFragment) PermissStatementFragment.class.newInstance();
                    }
                    map.put(name, fragment);
                    Intent intent = new Intent(context, TitleFragmentActivity.class);
                    intent.putExtra("tag", name);
                    context.startActivity(intent);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        });
        // About page; this row's title was set above from the app name.
        setOnItemClick(R.id.activity_site_about_item, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                openAbout();
                return Unit.INSTANCE;
            }

            private void openAbout() {
                try {
                    Context context = SiteActivity.this;
                    String name = AboutFragment.class.getName();
                    Map map = TitleFragmentActivity.Companion.getFragmentMap();
                    TitleFragment fragment;
                    try {
                        fragment = (TitleFragment) AboutFragment.class.getConstructor().newInstance();
                    } catch (Exception e) {
                        fragment = (TitleFragment) AboutFragment.class.newInstance();
                    }
                    map.put(name, fragment);
                    Intent intent = new Intent(context, TitleFragmentActivity.class);
                    intent.putExtra("tag", name);
                    context.startActivity(intent);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        });
    }

    /**
     * While night mode is active, this shows an info toast and creates no dialog. Otherwise
     * ColorPickerDialogBuilder builds the picker and keeps this activity and the row for
     * updateColor.
     */
    public final void showColorDialog(final ColorItemView view) {
        if (AppSettings2.isNightModeActive()) {
            ToastHelper.showInfo("夜间模式下不支持修改主题颜色");
            return;
        }
        ViewDialogsKt.createDialog(this, new ColorPickerDialogBuilder(this, view));
    }

    /**
     * Reads the color back from AppSettings2 instead of taking it as an argument, so each path
     * that stores a color first (the swatch actions and the custom picker listener) can call this.
     * For example, the stored "#FF228B22" is parsed into the row's swatch color and shown in the
     * subtitle. markOthersForRefresh runs last.
     */
    public final void updateColor(ColorItemView view) {
        view.setColor(TextUtils2.parseColor(AppSettings2.getThemeStyleColor()));
        view.setSubtitle("当前颜色：" + AppSettings2.getThemeStyleColor());
        markOthersForRefresh();
    }

    // Looks a view up once by id and keeps it for later calls
    @Override
    public View findCachedView(int id) {
        // The cache is created on first use.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // Keys are autoboxed ints. A null from findViewById is stored too, so the lookup for a
        // missing id is repeated on every call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    // Rethrows checked exceptions from reflective fragment creation unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and the original Throwable
        // propagates; callers write throw sneakyThrow(...) to satisfy the compiler.
        throw (T) thrown;
    }
}
