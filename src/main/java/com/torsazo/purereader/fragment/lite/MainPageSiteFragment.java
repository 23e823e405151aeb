/*
 * Builds the home-page settings screen. setUpViews binds each settings row to a handler. Each
 * handler reads the current value from AppSettings2 or ReaderDataManager and shows a menu, slider
 * or list dialog. It then writes the chosen value back and, when AppHolder holds a main activity,
 * asks it to reload or refresh. The category dialog edits the list returned by
 * ReaderDataManager.getCategories() and saves it after each reorder or addition.
 */
package com.torsazo.purereader.fragment.lite;

import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.main.MainActivity;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.component.SimpleItemView;
import com.torsazo.purereader.widget.component.SwitchItemView;
import com.mobeta.android.dslv.DragSortListView;
import com.warkiz.widget.IndicatorSeekBar;

import app.reader.BookEditHelper;
import app.reader.AppHolder;
import app.reader.BookFilterAdapter;
import app.reader.AppSettings2;
import app.reader.TextUtils2;
import app.reader.ViewExtensionsKt;
import app.reader.BookShelf;
import app.reader.ViewDialogsKt;
import app.reader.ToastHelper;
import app.reader.ReaderDataManager;
import kotlin.Unit;
import app.reader.BookCategory;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.HashMap;

public final class MainPageSiteFragment extends TitleFragment {

	/**
	 * Emptied by clearViewCache, which tolerates it being null.
	 */
	public HashMap viewCache22;

	@Override
	public void loadData() {
		// Sets the title from a resource id as part of the TitleFragment loadData hook.
		this.setTitleResource(2131493010);
	}

	@Override
	public void setUpViews() {
		this.showMessage("主页设置");

		/* 定义内部组件 */
		SimpleItemView sizeItem = (SimpleItemView) findCachedView(R.id.main_page_site_size);
		// Both rows are looked up once and captured by the lambdas below, which rewrite their
		// subtitles after a change.
		SimpleItemView marginItem = (SimpleItemView) findCachedView(R.id.main_page_site_shelf_margin);

		/* 大小设置 */
		sizeItem.setSubtitle("当前：" + AppSettings2.getRecentBookCount() + "本");
		// Opens a menu anchored to the row with three fixed counts. An entry is checked only when
		// the stored count equals it exactly, so a stored 4 would leave none checked.
		ViewExtensionsKt.onClick(sizeItem, v -> {
			ViewDialogsKt.showMenuDialog(this, dialog -> {
				/* 弹出菜单 */
				dialog.alignRight();
				dialog.setAnchorView(sizeItem);
				/* 设置菜单项 */
				dialog.addCheckableItem("3本", AppSettings2.getRecentBookCount() == 3, () -> {
					AppSettings2.setRecentBookCount(3);
					sizeItem.setSubtitle("当前：3本");
					MainActivity mainActivity = AppHolder.getMainActivity();
					// getMainActivity may return null; the reload is then skipped while the new
					// count stays saved.
					if (mainActivity != null) mainActivity.reloadMainFragment();
					return Unit.INSTANCE;
				});
				dialog.addCheckableItem("5本", AppSettings2.getRecentBookCount() == 5, () -> {
					AppSettings2.setRecentBookCount(5);
					sizeItem.setSubtitle("当前：5本");
					MainActivity mainActivity = AppHolder.getMainActivity();
					if (mainActivity != null) mainActivity.reloadMainFragment();
					return Unit.INSTANCE;
				});
				dialog.addCheckableItem("10本", AppSettings2.getRecentBookCount() == 10, () -> {
					AppSettings2.setRecentBookCount(10);
					sizeItem.setSubtitle("当前：10本");
					MainActivity mainActivity = AppHolder.getMainActivity();
					if (mainActivity != null) mainActivity.reloadMainFragment();
					return Unit.INSTANCE;
				});
				return Unit.INSTANCE;
			});
			return Unit.INSTANCE;
		});

		/* 间距设置 */
		marginItem.setSubtitle("当前值：" + AppSettings2.getBookShelfMargin() + "px");
		ViewExtensionsKt.onTap(marginItem, v -> {
			ViewDialogsKt.showMessageDialog(this, dialog -> {
				/* 弹出菜单 */
				dialog.setTitle("设置平铺书架书本间距");
				dialog.setCustomView(R.layout.cus_book_shelf_margin_layout);
				TextView size = dialog.getRootView().findViewById(R.id.cus_book_shelf_margin_size);
				IndicatorSeekBar seekBar = dialog.getRootView().findViewById(R.id.cus_book_shelf_margin_seek);
				// The slider starts at the stored margin converted to a float.
				seekBar.setProgress(TextUtils2.toFloat(AppSettings2.getBookShelfMargin()));
				seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
					@Override
					public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
					}

					@Override
					public void onSeeking(SeekParams seekParams) {
						// Only the label follows the drag; nothing is stored until the positive
						// button runs.
						size.setText("当前大小 - " + seekParams.progress + "px");
					}

					@Override
					public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
					}
				});
				size.setText("当前大小 - " + AppSettings2.getBookShelfMargin() + "px");
				dialog.setNegativeButton("默认值", v2 -> {
					// Resets just the slider to 5; the value is persisted only if the positive
					// button is pressed afterwards.
					seekBar.setProgress(5.0F);
					return Unit.INSTANCE;
				});
				dialog.setPositiveButton("完成", v2 -> {
					dialog.cancel();
					// The margin is taken from the slider's final progress. The subtitle then
					// re-reads the setting, so it shows what was stored rather than the slider
					// text.
					AppSettings2.setBookShelfMargin(seekBar.getProgress());
					marginItem.setSubtitle("当前值：" + AppSettings2.getBookShelfMargin() + "px");
					// Shelf observers are notified before the main activity applies the new
					// margin.
					ReaderDataManager.notifyShelfChanged();
					MainActivity mainActivity = AppHolder.getMainActivity();
					if (mainActivity != null) mainActivity.refreshShelfMargin();
					return Unit.INSTANCE;
				});
				dialog.disableCancel();
				dialog.applySize(0);
				dialog.show();
				return Unit.INSTANCE;
			});
			return Unit.INSTANCE;
		});

		/* 开发标志 */
		this.setOnClick(R.id.main_page_site_amend, v -> {
			ToastHelper.showToast("功能正在开发，敬请期待");
			return Unit.INSTANCE;
		});

		/* 开关设置 */
		SwitchItemView switchItem = (SwitchItemView) findCachedView(R.id.main_page_site_switch);
		// The switch starts from the stored flag. Each toggle is saved at once and then pushed to
		// the main activity if one exists.
		ViewExtensionsKt.bindSwitch(switchItem.getInstance(), binder -> {
			binder.setChecked(AppSettings2.isEnableRecentLayout());
			binder.setOnChecked(z -> {
				AppSettings2.setEnableRecentLayout(z);
				/* 通知主界面刷新 */
				MainActivity mainActivity = AppHolder.getMainActivity();
				if (mainActivity != null) mainActivity.refreshHomeSwitch();
				return Unit.INSTANCE;
			});
			return Unit.INSTANCE;
		});

		/* 分类 */
		this.setOnClick(R.id.main_page_site_shelf, view -> {
			ViewDialogsKt.showMessageDialog(this, dialog -> {
				/* 弹出菜单 */
				dialog.setTitle("管理书本分类");
				dialog.setCustomView(R.layout.cus_book_filter_manage_layout);
				/* 初始化拖动列表 */
				DragSortListView listView = dialog.getRootView().findViewById(R.id.cus_book_filter_list);
				/* 初始化适配器 */
				BookFilterAdapter adapter = new BookFilterAdapter(requireTitleActivity(), ReaderDataManager.getCategories());
				listView.setAdapter(adapter);
				// from and to are list positions, and a drop onto the same position saves nothing.
				// The category is read at from before removeItem, so it is taken before any
				// positions shift.
				listView.setDropListener((from, to) -> {
					if (from != to) {
						/* 移动分类位置 */
						BookCategory book = ReaderDataManager.getCategories().get(from);
						adapter.removeItem(from);
						adapter.insertItem(book, to);
						/* 保存配置 */
						ReaderDataManager.saveCategories();
					}
				});
				/* 启用拖拽 */
				listView.setDragEnabled(true);
				/* 绑定刷新操作 */
				adapter.setChangeListener(() -> {
					/* 刷新列表 */
					ViewExtensionsKt.refreshList(listView, adapter);
					// Any adapter change redraws the drag list through refreshList.
					return Unit.INSTANCE;
				});
				/* 刷新列表 */
				adapter.notifyDataSetChanged();

				/* 添加事件 */
				dialog.setNegativeButton("新建", v -> {
					ViewDialogsKt.showMessageDialog(this, addDialog -> {
						/* 弹出菜单 */
						addDialog.setTitle("新建分类");
						addDialog.initInputView();
						addDialog.setInputHint("输入分类名称");

						/* 添加提交事件 */
						addDialog.setPositiveClickListener(v2 -> {
							// Checks run in order and the first failure shows an error while
							// leaving the input dialog open. The checks are an empty field, then
							// more than 8 trimmed characters, then a name already listed, then 20
							// or more existing categories. For example, a valid new name with 20
							// categories present is rejected by the last check.
							if (ViewExtensionsKt.isTextEmpty(addDialog.requireInputField()))
								ToastHelper.showError("请输入分类名称");
							else if (ViewExtensionsKt.trimmedText(addDialog.requireInputField()).length() > 8)
								ToastHelper.showError("分类名称不能超过 8 个字");
							else if (BookEditHelper.INSTANCE.isCategoryNameListed(ViewExtensionsKt.trimmedText(addDialog.requireInputField())))
								ToastHelper.showError("分类名称已存在");
							else if (ReaderDataManager.getCategories().size() >= 20)
								ToastHelper.showError("最多添加 20 个分类");
							else {
								addDialog.cancel();
								// The trimmed name is appended at the end with a random id. It is
								// saved before the adapter is told to redraw.
								ReaderDataManager.getCategories().add(new BookCategory(ViewExtensionsKt.trimmedText(addDialog.requireInputField()), BookEditHelper.INSTANCE.randomCategoryId()));
								ReaderDataManager.saveCategories();
								adapter.notifyDataSetChanged();
							}
							return Unit.INSTANCE;
						});
						addDialog.focusInput();
						// Focuses the input field before showing the dialog so typing can start
						// straight away.
						addDialog.requireInputField().requestFocus();
												addDialog.show();
						return Unit.INSTANCE;
					});
					return Unit.INSTANCE;
				});
				// Only the button text is set here; no listener is attached to it.
				dialog.setPositiveText("完成");
				dialog.disableCancel();
				dialog.applySize(0);
				dialog.show();
				return Unit.INSTANCE;
			});
			return Unit.INSTANCE;
		});
	}

	@Override
	public void clearViewCache() {
		// Read into a local so the null check and clear use the same reference.
		HashMap hashMap = viewCache22;
		if (hashMap != null) hashMap.clear();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cache is cleared after the base class has torn down the view.
		this.clearViewCache();
	}
}
