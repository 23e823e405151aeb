/*
 * Storage-management screen built on TitleFragment: setUpViews finds three rows showing the size
 * of the books directory, the config directory and the total cache, and wires each row to a popup
 * menu anchored on it. Every clear entry opens a confirmation EditDialog, and confirming cancels
 * the dialog and uses PanelBuilder to configure a ProgressTask with one of the Clear*Task
 * functions plus a callback that refreshes the subtitles and shows a toast. The title action
 * button runs ClearAllDataTask and restarts the top activity instead. The row fields are shared
 * between setUpViews and updateSubtitles, so they must be assigned before any subtitle refresh.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;

import app.reader.AppHolder;
import app.reader.DelayUtils;
import app.reader.ViewDialogsKt;
import app.reader.EditDialog;
import app.reader.FileUtilsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.reader.PanelBuilder;
import app.reader.ProgressTask;
import app.reader.ReaderDataManager;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import kotlin.Unit;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.main.MainActivity;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog;
import com.torsazo.purereader.widget.component.SimpleItemView;

import java.util.HashMap;

public final class StorageManagerFragment extends TitleFragment {

    /**
     * Map that onUnbind clears when it is non-null; a null value is tolerated there.
     */
    public HashMap viewCache29;

    /**
     * Rows for books data, config data and cache. They are assigned by findView in setUpViews and
     * dereferenced by updateSubtitles, so a refresh before setUpViews has run would hit null
     * fields.
     */
    public SimpleItemView itemData;
    public SimpleItemView itemConfig;
    public SimpleItemView itemCache;

    /**
     * Static entry used by the nested clear callbacks, which pass the enclosing instance
     * (StorageManagerFragment.this) so that updateSubtitles runs on it.
     */
    public static final void refreshSubtitles(StorageManagerFragment fragment) {
        fragment.updateSubtitles();
    }

    @Override
    public void loadData() {
        // Only selects the layout resource for the base class; the views from it are looked up
        // later, in setUpViews.
        setLayoutId(2131493029);
    }

    @Override
    public void setUpViews() {
        showMessage("存储空间管理");

        // The title action button wipes all stored data. A click opens a warning dialog, and only
        // its positive button starts ClearAllDataTask, whose callback restarts the top activity.
        // Because this wipe removes books, config, records and cache together, this path restarts
        // rather than refreshing subtitles like the per-row clears.
        requireTitleActivity().setActionButton(2131623953, 4, new Function1<View, Unit>() {
            @Override
            public final Unit invoke(View view) {
                ViewDialogsKt.createDialogFromFragment(StorageManagerFragment.this, new Function1<EditDialog, Unit>() {
                    @Override
                    public final Unit invoke(EditDialog editDialog) {
                        editDialog.setTitle("警告");
                        editDialog.setMessage("此操作将清空本页面展示的存储空间的全部数据，清空后应用将自动重新启动，请确定是否真的要这么做？(确定后你再无机会反悔)");
                        editDialog.setPositiveClickListener(new Function1<View, Unit>() {
                            @Override
                            public final Unit invoke(View view) {
                                // The dialog is cancelled before PanelBuilder.create, the same
                                // order used by every confirmation in this class.
                                editDialog.cancel();
                                PanelBuilder.create(new Function1<ProgressTask, Unit>() {
                                    @Override
                                    public final Unit invoke(ProgressTask progressTask) {
                                        // The progress task is tied to the hosting title activity
                                        // and a progress label. setTask and setCallback supply the
                                        // work and the follow-up; this lambda only configures them
                                        // and never invokes the task itself.
                                        progressTask.init(requireTitleActivity(), "正在清空");
                                        ClearAllDataTask task = new ClearAllDataTask(progressTask);
                                        progressTask.setTask(task);
                                        progressTask.setCallback(new Function0<Unit>() {
                                            @Override
                                            public final Unit invoke() {
                                                // Restarting replaces the current UI, which the
                                                // warning message announces, so no subtitle refresh
                                                // is done on this path.
                                                requireTitleActivity().restartTopActivity();
                                                return Unit.INSTANCE;
                                            }
                                        });
                                        return Unit.INSTANCE;
                                    }
                                });
                                return Unit.INSTANCE;
                            }
                        });
                        // The negative button only cancels, so nothing is deleted unless the
                        // positive listener runs.
                        editDialog.setNegativeToCancel();
                        return Unit.INSTANCE;
                    }
                });
                return Unit.INSTANCE;
            }
        });

        // Each lookup is cast to SimpleItemView. These assignments must come before
        // updateSubtitles below, which reads all three fields.
        itemData = (SimpleItemView) findView(R.id.item_data);
        itemConfig = (SimpleItemView) findView(R.id.item_config);
        itemCache = (SimpleItemView) findView(R.id.item_cache);

        // Fills the size subtitles once on setup. After this they change only through
        // refreshSubtitles in the clear callbacks.
        updateSubtitles();

        // The books-data row builds its menu afresh on each click through createMenuFromFragment.
        TextUtils2.setOnClick(itemData, new Function1<View, Unit>() {
            @Override
            public final Unit invoke(View view) {
                // Popup for the books-data row: an export entry bound to NotImplementedAction and
                // a colored clear entry whose action goes through a warning dialog before
                // ClearBookDataTask is set up.
                ViewDialogsKt.createMenuFromFragment(StorageManagerFragment.this, new Function1<MenuPopDialog, Unit>() {
                    @Override
                    public final Unit invoke(MenuPopDialog menuPopDialog) {
                        // Each of the three menus calls dismissMenu and setAnchorView(view) before
                        // adding items, so the popup is anchored on the tapped row.
                        menuPopDialog.dismissMenu();
                        menuPopDialog.setAnchorView(view);
                        menuPopDialog.addClickableItem("导出书本数据", NotImplementedAction.INSTANCE);
                        // The clear action only opens a dialog; the deletion waits until that
                        // dialog's positive button configures the progress task.
                        Function0 clearAction = new Function0<Unit>() {
                            @Override
                            public final Unit invoke() {
                                ViewDialogsKt.createDialogFromFragment(StorageManagerFragment.this, new Function1<EditDialog, Unit>() {
                                    @Override
                                    public final Unit invoke(EditDialog editDialog) {
                                        editDialog.setTitle("警告");
                                        editDialog.setMessage("书架中的全部书本将永久性移除，请确定是否真的要这么做？(确定后你再无机会反悔)");
                                        editDialog.setPositiveClickListener(new Function1<View, Unit>() {
                                            @Override
                                            public final Unit invoke(View view) {
                                                editDialog.cancel();
                                                PanelBuilder.create(new Function1<ProgressTask, Unit>() {
                                                    @Override
                                                    public final Unit invoke(ProgressTask progressTask) {
                                                        // Same setup as the global wipe, but with
                                                        // ClearBookDataTask and a callback that refreshes
                                                        // the screen instead of restarting.
                                                        progressTask.init(requireTitleActivity(), "正在清空");
                                                        ClearBookDataTask task = new ClearBookDataTask(progressTask);
                                                        progressTask.setTask(task);
                                                        progressTask.setCallback(new Function0<Unit>() {
                                                            @Override
                                                            public final Unit invoke() {
                                                                // AppHolder may return no main activity, hence the
                                                                // null check. When one is present, its main fragment
                                                                // is reloaded so the shelf reflects the emptied
                                                                // records.
                                                                MainActivity activity = AppHolder.getMainActivity();
                                                                if (activity != null)
                                                                    activity.reloadMainFragment();
                                                                // Sizes are recomputed first, then an error-styled
                                                                // toast announces that the shelf was emptied.
                                                                refreshSubtitles(StorageManagerFragment.this);
                                                                ToastHelper.showError("书架已被清空");
                                                                return Unit.INSTANCE;
                                                            }
                                                        });
                                                        return Unit.INSTANCE;
                                                    }
                                                });
                                                return Unit.INSTANCE;
                                            }
                                        });
                                        editDialog.setNegativeToCancel();
                                        return Unit.INSTANCE;
                                    }
                                });
                                return Unit.INSTANCE;
                            }
                        };
                        // The destructive clear entry is added with a color from
                        // TextUtils2.toColorInt, while the export entry uses the plain
                        // addClickableItem.
                        menuPopDialog.addColoredItem("清空书本数据", TextUtils2.toColorInt(0xFFFF695EL), clearAction);
                        return Unit.INSTANCE;
                    }
                });
                return Unit.INSTANCE;
            }
        });

        TextUtils2.setOnClick(itemConfig, new Function1<View, Unit>() {
            @Override
            public final Unit invoke(View view) {
                // The config row's menu mirrors the books-data menu, with
                // NotImplementedConfigAction for export and ClearBookConfigTask for clearing.
                ViewDialogsKt.createMenuFromFragment(StorageManagerFragment.this, new Function1<MenuPopDialog, Unit>() {
                    @Override
                    public final Unit invoke(MenuPopDialog menuPopDialog) {
                        menuPopDialog.dismissMenu();
                        menuPopDialog.setAnchorView(view);
                        menuPopDialog.addClickableItem("导出配置数据", NotImplementedConfigAction.INSTANCE);
                        Function0 clearAction = new Function0<Unit>() {
                            @Override
                            public final Unit invoke() {
                                ViewDialogsKt.createDialogFromFragment(StorageManagerFragment.this, new Function1<EditDialog, Unit>() {
                                    @Override
                                    public final Unit invoke(EditDialog editDialog) {
                                        editDialog.setTitle("警告");
                                        editDialog.setMessage("这将会清除每本书保存的自定义设置背景、字体等资源文件，请确定是否真的要这么做？(确定后你再无机会反悔)");
                                        editDialog.setPositiveClickListener(new Function1<View, Unit>() {
                                            @Override
                                            public final Unit invoke(View view) {
                                                editDialog.cancel();
                                                PanelBuilder.create(new Function1<ProgressTask, Unit>() {
                                                    @Override
                                                    public final Unit invoke(ProgressTask progressTask) {
                                                        // Configured like the books clear, but using
                                                        // ClearBookConfigTask.
                                                        progressTask.init(requireTitleActivity(), "正在清空");
                                                        ClearBookConfigTask task = new ClearBookConfigTask(progressTask);
                                                        progressTask.setTask(task);
                                                        progressTask.setCallback(new Function0<Unit>() {
                                                            @Override
                                                            public final Unit invoke() {
                                                                // Unlike the books clear, the main fragment is not
                                                                // reloaded here, because ClearBookConfigTask leaves
                                                                // the book records intact.
                                                                refreshSubtitles(StorageManagerFragment.this);
                                                                ToastHelper.showError("书本配置数据已被清空");
                                                                return Unit.INSTANCE;
                                                            }
                                                        });
                                                        return Unit.INSTANCE;
                                                    }
                                                });
                                                return Unit.INSTANCE;
                                            }
                                        });
                                        editDialog.setNegativeToCancel();
                                        return Unit.INSTANCE;
                                    }
                                });
                                return Unit.INSTANCE;
                            }
                        };
                        menuPopDialog.addColoredItem("清空配置数据", TextUtils2.toColorInt(0xFFFF695EL), clearAction);
                        return Unit.INSTANCE;
                    }
                });
                return Unit.INSTANCE;
            }
        });

        TextUtils2.setOnClick(itemCache, new Function1<View, Unit>() {
            @Override
            public final Unit invoke(View view) {
                // The cache row's menu has two plain entries and no export: clearing all caches
                // (ClearAllCacheTask) and clearing only the browser cache (ClearBrowserCacheTask).
                ViewDialogsKt.createMenuFromFragment(StorageManagerFragment.this, new Function1<MenuPopDialog, Unit>() {
                    @Override
                    public final Unit invoke(MenuPopDialog menuPopDialog) {
                        menuPopDialog.dismissMenu();
                        menuPopDialog.setAnchorView(view);
                        Function0 allCacheAction = new Function0<Unit>() {
                            @Override
                            public final Unit invoke() {
                                ViewDialogsKt.createDialogFromFragment(StorageManagerFragment.this, new Function1<EditDialog, Unit>() {
                                    @Override
                                    public final Unit invoke(EditDialog editDialog) {
                                        // This dialog sets no title and uses explicit yes/no
                                        // button texts, instead of the setPositiveClickListener
                                        // and setNegativeToCancel pair used by the other clears.
                                        editDialog.setMessage("此操作将清空应用内的全部缓存数据，清空后需要重新加载，是否继续？");
                                        editDialog.setPositiveButton("是", new Function1<View, Unit>() {
                                            @Override
                                            public final Unit invoke(View view) {
                                                editDialog.cancel();
                                                PanelBuilder.create(new Function1<ProgressTask, Unit>() {
                                                    @Override
                                                    public final Unit invoke(ProgressTask progressTask) {
                                                        // Progress is shown under the same label as the
                                                        // other clears.
                                                        progressTask.init(requireTitleActivity(), "正在清空");
                                                        ClearAllCacheTask allCacheTask = new ClearAllCacheTask(progressTask);
                                                        progressTask.setTask(allCacheTask);
                                                        progressTask.setCallback(new Function0<Unit>() {
                                                            @Override
                                                            public final Unit invoke() {
                                                                // Subtitles are recomputed so the cache row shows
                                                                // its new size, then a toast reports that all caches
                                                                // were cleared.
                                                                refreshSubtitles(StorageManagerFragment.this);
                                                                ToastHelper.showError("全部缓存已清空");
                                                                return Unit.INSTANCE;
                                                            }
                                                        });
                                                        return Unit.INSTANCE;
                                                    }
                                                });
                                                return Unit.INSTANCE;
                                            }
                                        });
                                        // Only the label is set here; this code attaches no
                                        // listener to the negative button.
                                        editDialog.setNegativeText("否");
                                        return Unit.INSTANCE;
                                    }
                                });
                                return Unit.INSTANCE;
                            }
                        };
                        menuPopDialog.addClickableItem("清空全部缓存", allCacheAction);
                        Function0 browserCacheAction = new Function0<Unit>() {
                            @Override
                            public final Unit invoke() {
                                ViewDialogsKt.createDialogFromFragment(StorageManagerFragment.this, new Function1<EditDialog, Unit>() {
                                    @Override
                                    public final Unit invoke(EditDialog editDialog) {
                                        // The browser-cache dialog follows the same yes/no pattern
                                        // as the all-cache dialog and differs only in its message,
                                        // task and toast.
                                        editDialog.setMessage("此操作将清空在线书城等在线功能的浏览历史记录以及图片，清空后需要重新加载，是否继续？");
                                        editDialog.setPositiveButton("是", new Function1<View, Unit>() {
                                            @Override
                                            public final Unit invoke(View view) {
                                                editDialog.cancel();
                                                PanelBuilder.create(new Function1<ProgressTask, Unit>() {
                                                    @Override
                                                    public final Unit invoke(ProgressTask progressTask) {
                                                        progressTask.init(requireTitleActivity(), "正在清空");
                                                        ClearBrowserCacheTask browserCacheTask = new ClearBrowserCacheTask(progressTask);
                                                        progressTask.setTask(browserCacheTask);
                                                        progressTask.setCallback(new Function0<Unit>() {
                                                            @Override
                                                            public final Unit invoke() {
                                                                // All three subtitles are recomputed, even though
                                                                // this clear only calls clearWebViewCache.
                                                                refreshSubtitles(StorageManagerFragment.this);
                                                                ToastHelper.showError("浏览器缓存已清空");
                                                                return Unit.INSTANCE;
                                                            }
                                                        });
                                                        return Unit.INSTANCE;
                                                    }
                                                });
                                                return Unit.INSTANCE;
                                            }
                                        });
                                        editDialog.setNegativeText("否");
                                        return Unit.INSTANCE;
                                    }
                                });
                                return Unit.INSTANCE;
                            }
                        };
                        menuPopDialog.addClickableItem("清空浏览器缓存", browserCacheAction);
                        return Unit.INSTANCE;
                    }
                });
                return Unit.INSTANCE;
            }
        });

        // The books row opens storage through DelayUtils.openStorage with the host activity. It is
        // wired by id with the base class setOnClick rather than TextUtils2.setOnClick.
        setOnClick(R.id.item_books, new Function1<View, Unit>() {
            @Override
            public final Unit invoke(View view) {
                DelayUtils.openStorage(requireTitleActivity());
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Recomputes all three subtitles: the books and config sizes come from formatDirSize on each
     * directory converted with toFile, and the cache size from getTotalCacheSize for the host
     * activity. Each value gets the same prefix label. This needs setUpViews to have assigned the
     * three rows and the fragment to still have its title activity, since requireTitleActivity is
     * called.
     */
    public final void updateSubtitles() {
        itemData.setSubtitle("已使用：" + FileUtilsKt.formatDirSize(FileUtilsKt.toFile(ReaderDataManager.getBooksDir())));
        itemConfig.setSubtitle("已使用：" + FileUtilsKt.formatDirSize(FileUtilsKt.toFile(ReaderDataManager.getConfigDir())));
        itemCache.setSubtitle("已使用：" + FileUtilsKt.getTotalCacheSize(requireTitleActivity()));
    }

    @Override
    public void onUnbind() {
        // The field is read into a local once, then cleared only when it is non-null.
        HashMap hashMap = viewCache29;
        if (hashMap != null)
            hashMap.clear();
    }

    @Override
    public void onDestroyView() {
        // Base-class cleanup runs first, then onUnbind clears the view map.
        super.onDestroyView();
        onUnbind();
    }
}
