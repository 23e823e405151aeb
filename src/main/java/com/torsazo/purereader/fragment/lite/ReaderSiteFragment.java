/*
 * Builds the global reader settings screen. setUpViews binds each settings row to the shared
 * global book config held by ReaderDataManager: it shows the stored value as the row's subtitle or
 * swatch, then opens a dialog or popup menu to change it. A change goes from the dialog or menu
 * callback into the config object, then into the row's views, then to saveGlobalBookConfig. The
 * exceptions are the font size and spacing dialogs, which write only on their '完成' button, and the
 * auto-turn slider, which writes while dragging and saves when the drag ends. The toolbar reset
 * action wipes the stored config and reopens a fresh copy of this screen, and the view cache is
 * emptied when the view is destroyed.
 */
package com.torsazo.purereader.fragment.lite;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.component.ColorItemView;
import com.torsazo.purereader.widget.component.CornerFrameLayout;
import com.torsazo.purereader.widget.component.SimpleItemView;
import com.torsazo.purereader.widget.component.SwitchItemView;
import com.torsazo.purereader.widget.theme.PureButton;
import com.warkiz.widget.IndicatorSeekBar;

import app.reader.AppSettings2;
import app.reader.ColorPickerBuilder;
import app.reader.FileUtilsKt;
import app.reader.ImagePicker;
import app.reader.ReaderDataManager;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import java.util.HashMap;
import java.util.Map;

/**
 * Global reader settings screen. Every control reads from getGlobalBookConfig, writes back to it,
 * rebuilds its own subtitle from the stored value, and then calls saveGlobalBookConfig.
 */
public final class ReaderSiteFragment extends TitleFragment {
    /**
     * Raw map that clearViewCache empties. It may be null, and clearViewCache checks for that
     * before clearing.
     */
    public HashMap viewCache;

    /**
     * loadData only hands the screen's layout resource to setTitleResource. All view lookups and
     * listeners are set up later in setUpViews.
     */
    @Override
    public void loadData() {
        setTitleResource(R.layout.fragment_reader_site);
    }

    /**
     * Wires the rows one after another. Several rows compute their subtitle from the stored config
     * before any listener is attached. So a turn-style code the switch below does not recognise
     * aborts this method at that point, and the rows after it are left unwired.
     */
    @Override
    public void setUpViews() {
        showMessage("阅读界面全局设置");
        // Adds the toolbar action that asks for confirmation before resetting. The numeric
        // arguments are passed to setActionButton as they are.
        requireTitleActivity().setActionButton(2131624046, 6, v -> {
            // The confirmation dialog is built from this fragment. Only its positive listener
            // performs the reset.
            ViewDialogsKt.createDialogFromFragment(ReaderSiteFragment.this, messageDialog -> {
                messageDialog.setMessage("重置为默认设置吗？");
                // The confirm path runs in this order: close the dialog, store an empty string as
                // the global config, delete the background image file if one is configured,
                // reinitialise spacing, finish this activity, then start a new activity showing a
                // fresh ReaderSiteFragment. The rows are then built again from the stored config.
                messageDialog.setPositiveClickListener(v1 -> {
                    try {
                        messageDialog.cancel();
                        AppSettings2.setBookGlobalConfig("");
                        // The file is deleted only when hasBackgroundConfig reports an image, so a
                        // reset without a custom image does no file work.
                        if (ReaderDataManager.hasBackgroundConfig())
                            FileUtilsKt.deleteFile(FileUtilsKt.toFile(ReaderDataManager.resolveBackgroundImage()));
                        // initSpacing runs after the config string has been replaced, so it works
                        // on the reset state.
                        ReaderDataManager.initSpacing();
                        ReaderSiteFragment.this.finishActivity();
                        Context context = ReaderSiteFragment.this.requireTitleActivity();
                        // The class name is both the key in the shared fragment map and the 'tag'
                        // extra on the intent, so the two must stay equal.
                        String tag = ReaderSiteFragment.class.getName();
                        Map map = TitleFragmentActivity.Companion.getFragmentMap();
                        TitleFragment fragment;
                        try {
                            // Tries the public no-argument constructor first and falls back to
                            // Class.newInstance if that throws. Both can raise checked reflection
                            // exceptions, which is why the surrounding block catches Throwable.
                            fragment = ReaderSiteFragment.class.getConstructor().newInstance();
                        } catch (Exception e) {
                            fragment = ReaderSiteFragment.class.newInstance();
                        }
                        // The new instance is placed in the map before the intent is sent, under
                        // the same key the intent carries.
                        map.put(tag, fragment);
                        Intent intent = new Intent(context, TitleFragmentActivity.class);
                        intent.putExtra("tag", tag);
                        context.startActivity(intent);
                    } catch (Throwable thrown) {
                        throw rethrow(thrown);
                    }
                    return Unit.INSTANCE;
                });
                // The negative button only dismisses the dialog; nothing is reset.
                messageDialog.setNegativeToCancel();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        // Text color row: the swatch and the hex subtitle are both computed from the stored text
        // color. Every picker path below repeats that same pair of updates before saving.
        ColorItemView textColorItem = (ColorItemView) findCachedView(R.id.item_text_color);
        textColorItem.setColor(ReaderDataManager.getGlobalBookConfig().getTextColor());
        textColorItem.setSubtitle("当前颜色：" + TextUtils2.toHexColor(ReaderDataManager.getGlobalBookConfig().getTextColor()));
        ViewExtensionsKt.onClick(textColorItem, v -> {
            if (AppSettings2.isNightMode()) ToastHelper.showWarning("夜间模式下纸张文字的颜色不支持修改");
            ViewDialogsKt.createDialogFromFragment(ReaderSiteFragment.this, messageDialog -> {
                messageDialog.setTitle("选一个默认纸张文字颜色");
                messageDialog.setCustomView(R.layout.layout_dialog_color_set_button);
                // Five preset swatches from the dialog layout, each painted with a fixed constant.
                // set2 to set5 store the same constant they are painted with when tapped; set1
                // stores the int literal -16777216.
                CornerFrameLayout set1 = messageDialog.getRootView().findViewById(R.id.frame_set1);
                CornerFrameLayout set2 = messageDialog.getRootView().findViewById(R.id.frame_set2);
                CornerFrameLayout set3 = messageDialog.getRootView().findViewById(R.id.frame_set3);
                CornerFrameLayout set4 = messageDialog.getRootView().findViewById(R.id.frame_set4);
                CornerFrameLayout set5 = messageDialog.getRootView().findViewById(R.id.frame_set5);
                set1.setColor(TextUtils2.toColorInt(4278190080L));
                set2.setColor(TextUtils2.toColorInt(4292203989L));
                set3.setColor(TextUtils2.toColorInt(4280391411L));
                set4.setColor(TextUtils2.toColorInt(4294940672L));
                set5.setColor(TextUtils2.toColorInt(4283215696L));
                // Each swatch click closes the dialog first, then writes the color, refreshes the
                // row and saves, so one tap completes the choice.
                ViewExtensionsKt.onClick(set1, view -> {
                    messageDialog.cancel();
                    ReaderDataManager.getGlobalBookConfig().setTextColor(-16777216);
                    textColorItem.setColor(ReaderDataManager.getGlobalBookConfig().getTextColor());
                    textColorItem.setSubtitle("当前颜色：" + TextUtils2.toHexColor(ReaderDataManager.getGlobalBookConfig().getTextColor()));
                    // Each setter path here ends with saveGlobalBookConfig after the config and
                    // the views are updated; a new option should keep that call last.
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                ViewExtensionsKt.onClick(set2, view -> {
                    messageDialog.cancel();
                    ReaderDataManager.getGlobalBookConfig().setTextColor(TextUtils2.toColorInt(4292203989L));
                    textColorItem.setColor(ReaderDataManager.getGlobalBookConfig().getTextColor());
                    textColorItem.setSubtitle("当前颜色：" + TextUtils2.toHexColor(ReaderDataManager.getGlobalBookConfig().getTextColor()));
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                ViewExtensionsKt.onClick(set3, view -> {
                    messageDialog.cancel();
                    ReaderDataManager.getGlobalBookConfig().setTextColor(TextUtils2.toColorInt(4280391411L));
                    textColorItem.setColor(ReaderDataManager.getGlobalBookConfig().getTextColor());
                    textColorItem.setSubtitle("当前颜色：" + TextUtils2.toHexColor(ReaderDataManager.getGlobalBookConfig().getTextColor()));
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                ViewExtensionsKt.onClick(set4, view -> {
                    messageDialog.cancel();
                    ReaderDataManager.getGlobalBookConfig().setTextColor(TextUtils2.toColorInt(4294940672L));
                    textColorItem.setColor(ReaderDataManager.getGlobalBookConfig().getTextColor());
                    textColorItem.setSubtitle("当前颜色：" + TextUtils2.toHexColor(ReaderDataManager.getGlobalBookConfig().getTextColor()));
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                ViewExtensionsKt.onClick(set5, view -> {
                    messageDialog.cancel();
                    ReaderDataManager.getGlobalBookConfig().setTextColor(TextUtils2.toColorInt(4283215696L));
                    textColorItem.setColor(ReaderDataManager.getGlobalBookConfig().getTextColor());
                    textColorItem.setSubtitle("当前颜色：" + TextUtils2.toHexColor(ReaderDataManager.getGlobalBookConfig().getTextColor()));
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                // The positive button, labelled '自定义', closes this dialog and opens a
                // ColorPickerBuilder seeded with the current text color as hex. The picked color
                // goes through the same write, refresh and save steps as the swatches.
                messageDialog.setPositiveButton("自定义", v1 -> {
                    messageDialog.cancel();
                    ColorPickerBuilder picker = new ColorPickerBuilder(messageDialog.getHostActivity());
                    // The first callback argument is ignored; only the picked int color is stored.
                    picker.setOnColorPicked((s, color) -> {
                        ReaderDataManager.getGlobalBookConfig().setTextColor(color);
                        textColorItem.setColor(ReaderDataManager.getGlobalBookConfig().getTextColor());
                        textColorItem.setSubtitle("当前颜色：" + TextUtils2.toHexColor(ReaderDataManager.getGlobalBookConfig().getTextColor()));
                        ReaderDataManager.saveGlobalBookConfig();
                        return Unit.INSTANCE;
                    });
                    picker.showColorPicker(TextUtils2.toHexColor(ReaderDataManager.getGlobalBookConfig().getTextColor()), "自定义纸张字体颜色", false);
                    return Unit.INSTANCE;
                });
                messageDialog.setNegativeToCancel();
                messageDialog.setHorizontalLayout();
                messageDialog.setBlurEnabled();
                messageDialog.setCancelOnBackOnly();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        // Font size row. The subtitle wraps the stored size in '当前值：' and 'px', so a stored 20
        // gives '当前值：20px'.
        SimpleItemView fontSizeItem = (SimpleItemView) findCachedView(R.id.item_text_size);
        fontSizeItem.setSubtitle("当前值：" + ReaderDataManager.getGlobalBookConfig().getTextSize() + "px");
        ViewExtensionsKt.onClick(fontSizeItem, v -> {
            ViewDialogsKt.createDialogFromFragment(ReaderSiteFragment.this, messageDialog -> {
                messageDialog.setTitle("设置纸张文字大小");
                messageDialog.setCustomView(R.layout.layout_dialog_text_size_set);
                TextView currentText = messageDialog.getRootView().findViewById(R.id.text_current);
                IndicatorSeekBar progress = messageDialog.getRootView().findViewById(R.id.progress_text_size);
                // The slider starts from the stored size, but the size is written back only when
                // "完成" is pressed; the neutral button resets only the slider through
                // ProgressSetTo20OnClick.
                progress.setProgress(TextUtils2.toFloat(ReaderDataManager.getGlobalBookConfig().getTextSize()));
                progress.setOnSeekChangeListener(new FontSizeChangeListener(currentText));
                // The label shows the stored size when the dialog opens, e.g. '当前大小 - 20px' for a
                // stored 20. FontSizeChangeListener receives this same TextView.
                currentText.setText("当前大小 - " + ReaderDataManager.getGlobalBookConfig().getTextSize() + "px");
                messageDialog.setNegativeButton("默认值", new ProgressSetTo20OnClick(progress));
                messageDialog.setPositiveButton("完成", v1 -> {
                    messageDialog.cancel();
                    // The config is written first and the subtitle is rebuilt from it, so the
                    // subtitle shows the value as setTextSize stored it, not the raw slider
                    // reading.
                    ReaderDataManager.getGlobalBookConfig().setTextSize(progress.getProgress());
                    fontSizeItem.setSubtitle("当前值：" + ReaderDataManager.getGlobalBookConfig().getTextSize() + "px");
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                messageDialog.setHorizontalLayout();
                messageDialog.setBlurEnabled();
                messageDialog.setCancelOnBackOnly();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        // Spacing row: one subtitle shows both spacings. A stored line spacing of 4 and paragraph
        // spacing of 8 give '行间距：4px 段间距：8px'.
        SimpleItemView lineSpacingItem = (SimpleItemView) findCachedView(R.id.item_line_spacing);
        lineSpacingItem.setSubtitle("行间距：" + ReaderDataManager.getGlobalBookConfig().getLineSpacing() + "px 段间距：" + ReaderDataManager.getGlobalBookConfig().getPartSpacing() + "px");
        ViewExtensionsKt.onClick(lineSpacingItem, v -> {
            ViewDialogsKt.createDialogFromFragment(ReaderSiteFragment.this, messageDialog -> {
                messageDialog.setTitle("设置纸张文字行段间距");
                messageDialog.setCustomView(R.layout.layout_dialog_setting_line_spacing);
                IndicatorSeekBar set1 = messageDialog.getRootView().findViewById(R.id.progress_line_spacing);
                IndicatorSeekBar set2 = messageDialog.getRootView().findViewById(R.id.progress_para_spacing);
                // Both sliders start from the stored values. As in the font size dialog, nothing
                // is written until '完成' is pressed.
                set1.setProgress(TextUtils2.toFloat(ReaderDataManager.getGlobalBookConfig().getLineSpacing()));
                set2.setProgress(TextUtils2.toFloat(ReaderDataManager.getGlobalBookConfig().getPartSpacing()));
                // DualProgressResetOnClick receives both sliders. Only the positive button below
                // changes the config.
                messageDialog.setNegativeButton("默认值", new DualProgressResetOnClick(set1, set2));
                messageDialog.setPositiveButton("完成", v1 -> {
                    messageDialog.cancel();
                    // Both spacings are written before the single save, so line and paragraph
                    // spacing are saved together.
                    ReaderDataManager.getGlobalBookConfig().setLineSpacing(set1.getProgress());
                    ReaderDataManager.getGlobalBookConfig().setPartSpacing(set2.getProgress());
                    lineSpacingItem.setSubtitle("行间距：" + ReaderDataManager.getGlobalBookConfig().getLineSpacing() + "px 段间距：" + ReaderDataManager.getGlobalBookConfig().getPartSpacing() + "px");
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                messageDialog.setHorizontalLayout();
                messageDialog.setBlurEnabled();
                messageDialog.setCancelOnBackOnly();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        // Turn style row: the stored code picks the label, with 1001 giving '覆盖', 1002 '平滑' and
        // 1003 '弹跳'. Any other value throws IllegalStateException here and stops setUpViews before
        // the later rows are wired.
        SimpleItemView turnStyleItem = (SimpleItemView) findCachedView(R.id.item_page_turn_style);
        String turnStyle;
        switch (ReaderDataManager.getGlobalBookConfig().getTurnPageStyle()) {
            case 1001:
                turnStyle = "覆盖";
                break;
            case 1002:
                turnStyle = "平滑";
                break;
            case 1003:
                turnStyle = "弹跳";
                break;
            default:
                throw new IllegalStateException("Unknown turn page style".toString());
        }
        turnStyleItem.setSubtitle("当前风格：" + turnStyle);
        // Popup menu anchored to the tapped row. An entry is checked when the stored code equals
        // its own; choosing one stores that code, writes the matching label and saves.
        ViewExtensionsKt.onItemClick(turnStyleItem, v -> {
            ViewDialogsKt.showMenuFromFragment(ReaderSiteFragment.this, dialog -> {
                dialog.alignRight();
                dialog.setAnchorView(v);
                dialog.addCheckableItem("覆盖", ReaderDataManager.getGlobalBookConfig().getTurnPageStyle() == 1001, () -> {
                    ReaderDataManager.getGlobalBookConfig().setTurnPageStyle(1001);
                    // This literal label must match the one the switch above produces for 1001, or
                    // the subtitle would change once the screen is rebuilt.
                    turnStyleItem.setSubtitle("当前风格：覆盖");
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                dialog.addCheckableItem("平滑", ReaderDataManager.getGlobalBookConfig().getTurnPageStyle() == 1002, () -> {
                    ReaderDataManager.getGlobalBookConfig().setTurnPageStyle(1002);
                    turnStyleItem.setSubtitle("当前风格：平滑");
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                dialog.addCheckableItem("弹跳", ReaderDataManager.getGlobalBookConfig().getTurnPageStyle() == 1003, () -> {
                    ReaderDataManager.getGlobalBookConfig().setTurnPageStyle(1003);
                    turnStyleItem.setSubtitle("当前风格：弹跳");
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        // Background rows: the color row is made visible only when custom background is on. When
        // it is off, its visibility stays as the layout set it, and the theme menu entry below
        // hides it explicitly.
        ColorItemView backgroundColorItem = (ColorItemView) findCachedView(R.id.item_background_color);
        SimpleItemView backgroundStyleItem = (SimpleItemView) findCachedView(R.id.item_background_style);
        boolean customBackground = ReaderDataManager.getGlobalBookConfig().getUseCustomBackground();
        String backgroundStyle;
        if (!customBackground) {
            backgroundStyle = "使用主题背景";
        } else {
            if (!customBackground) {
                throw new NoWhenBranchMatchedException();
            }
            backgroundColorItem.setVisibility(ViewExtensionsKt.visible());
            backgroundStyle = "使用自定义背景";
        }
        backgroundStyleItem.setSubtitle("当前风格：" + backgroundStyle);
        ViewExtensionsKt.onItemClick(backgroundStyleItem, v -> {
            ViewDialogsKt.showMenuFromFragment(ReaderSiteFragment.this, dialog -> {
                dialog.alignRight();
                dialog.setAnchorView(v);
                // Switching to the theme background turns the flag off, hides the color row,
                // deletes the background image file and sets the stored path to '_0' before
                // saving. An earlier custom image therefore does not survive the switch.
                dialog.addCheckableItem("使用主题背景" + dialog.spaces(3), !ReaderDataManager.getGlobalBookConfig().getUseCustomBackground(), () -> {
                    ReaderDataManager.getGlobalBookConfig().setUseCustomBackground(false);
                    backgroundColorItem.setVisibility(ViewExtensionsKt.gone());
                    backgroundStyleItem.setSubtitle("当前风格：使用主题背景");
                    FileUtilsKt.deleteFile(FileUtilsKt.toFile(ReaderDataManager.resolveBackgroundImage()));
                    ReaderDataManager.getGlobalBookConfig().setBackgroundPicPath("_0");
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                // Switching to custom only sets the flag and shows the color row. The color and
                // any image are chosen later through that row.
                dialog.addCheckableItem("使用自定义背景" + dialog.spaces(3), ReaderDataManager.getGlobalBookConfig().getUseCustomBackground(), () -> {
                    ReaderDataManager.getGlobalBookConfig().setUseCustomBackground(true);
                    backgroundColorItem.setVisibility(ViewExtensionsKt.visible());
                    backgroundStyleItem.setSubtitle("当前风格：使用自定义背景");
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        // The interlacing switch passes its changes to the shared ToggleItemBuilder instance.
        ViewExtensionsKt.onCheckedChange(((SwitchItemView) findCachedView(R.id.item_interlacing_floor)).getInstance(), ToggleItemBuilder.INSTANCE);
        // The page margin row opens a dialog built entirely by PageMarginDialogBuilder.INSTANCE.
        setOnClick(R.id.item_page_margin, v -> {
            ViewDialogsKt.createDialogFromFragment(ReaderSiteFragment.this, PageMarginDialogBuilder.INSTANCE);
            return Unit.INSTANCE;
        });
        // The subtitle names both color and image when hasBackgroundConfig is true. When ifTrue
        // yields null, it falls back to '自定义颜色'.
        String imageState = ValueUtils.ifTrue(ReaderDataManager.hasBackgroundConfig(), "自定义颜色与图片");
        backgroundColorItem.setSubtitle("当前使用：" + (imageState == null ? "自定义颜色" : imageState));
        backgroundColorItem.setColor(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
        // Background dialog: unlike the text color dialog, tapping a swatch does not close it.
        // Several colors can be tried, and each choice is saved as it is made.
        ViewExtensionsKt.onClick(backgroundColorItem, v -> {
            if (AppSettings2.isNightMode()) ToastHelper.showWarning("夜间模式下纸张背景不支持修改");
            ViewDialogsKt.createDialogFromFragment(ReaderSiteFragment.this, messageDialog -> {
                messageDialog.setTitle("自定义默认纸张背景");
                messageDialog.setCustomView(R.layout.layout_dialog_reader_background_dialog_set);
                CornerFrameLayout set1 = messageDialog.getRootView().findViewById(R.id.text_color_set1);
                CornerFrameLayout set2 = messageDialog.getRootView().findViewById(R.id.text_color_set2);
                CornerFrameLayout set3 = messageDialog.getRootView().findViewById(R.id.text_color_set3);
                CornerFrameLayout set4 = messageDialog.getRootView().findViewById(R.id.text_color_set4);
                CornerFrameLayout set5 = messageDialog.getRootView().findViewById(R.id.text_color_set5);
                CornerFrameLayout set6 = messageDialog.getRootView().findViewById(R.id.text_color_set6);
                IndicatorSeekBar progress = messageDialog.getRootView().findViewById(R.id.progress_opacity);
                LinearLayout setImage = messageDialog.getRootView().findViewById(R.id.layout_set_image);
                PureButton setButton = messageDialog.getRootView().findViewById(R.id.button_set_image);
                PureButton deleteButton = messageDialog.getRootView().findViewById(R.id.button_delete_image);
                // The image controls start as the layout defines them. They are shown, with the
                // button relabelled '重选图片', only when an image is already configured.
                if (ReaderDataManager.hasBackgroundConfig()) {
                    setButton.setText("重选图片");
                    deleteButton.setVisibility(ViewExtensionsKt.visible());
                    setImage.setVisibility(ViewExtensionsKt.visible());
                }
                // Picking an image deletes the old file, takes the target path from
                // resolveBackgroundImage, stores '_0' while copying, then stores the copied path
                // and saves. The dialog's image controls then switch to the has-image state.
                ViewExtensionsKt.onClick(setButton, view -> {
                    ImagePicker.pickImage(ReaderSiteFragment.this.requireTitleActivity(), path -> {
                        FileUtilsKt.deleteFile(FileUtilsKt.toFile(ReaderDataManager.resolveBackgroundImage()));
                        // The target path is read before the stored path is set to '_0'.
                        String filePath = ReaderDataManager.resolveBackgroundImage();
                        ReaderDataManager.getGlobalBookConfig().setBackgroundPicPath("_0");
                        FileUtilsKt.copyFileTo(FileUtilsKt.toFile(path), filePath);
                        ReaderDataManager.getGlobalBookConfig().setBackgroundPicPath(filePath);
                        ReaderDataManager.saveGlobalBookConfig();
                        backgroundColorItem.setSubtitle("当前使用：自定义颜色与图片");
                        setButton.setText("重选图片");
                        deleteButton.setVisibility(ViewExtensionsKt.visible());
                        setImage.setVisibility(ViewExtensionsKt.visible());
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
                // Deletion goes through a second confirm dialog. Only its positive button removes
                // the file, resets the path to '_0', saves and returns the controls to the
                // no-image state.
                ViewExtensionsKt.onClick(deleteButton, view -> {
                    ViewDialogsKt.createDialogFromFragment(ReaderSiteFragment.this, confirmDialog -> {
                        confirmDialog.setMessage("确定要删除背景图吗？");
                        confirmDialog.setPositiveClickListener(v1 -> {
                            confirmDialog.cancel();
                            FileUtilsKt.deleteFile(FileUtilsKt.toFile(ReaderDataManager.resolveBackgroundImage()));
                            ReaderDataManager.getGlobalBookConfig().setBackgroundPicPath("_0");
                            ReaderDataManager.saveGlobalBookConfig();
                            backgroundColorItem.setSubtitle("当前使用：自定义颜色");
                            setButton.setText("选择图片");
                            deleteButton.setVisibility(ViewExtensionsKt.gone());
                            setImage.setVisibility(ViewExtensionsKt.gone());
                            ToastHelper.showSuccess("已删除");
                            return Unit.INSTANCE;
                        });
                        confirmDialog.setNegativeToCancel();
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
                // The opacity slider starts at the stored alpha; SimpleSeekListener handles its
                // changes.
                progress.setProgress(TextUtils2.toFloat(ReaderDataManager.getGlobalBookConfig().getBackgroundColorAlpha()));
                progress.setOnSeekChangeListener(new SimpleSeekListener());
                // set1 shows the current background color and opens a free color picker. set2 to
                // set6 are fixed presets painted with the constants they store.
                set1.setColorByCurrent(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
                set2.setColor(TextUtils2.toColorInt(4293454056L));
                set3.setColor(TextUtils2.toColorInt(4292384606L));
                set4.setColor(TextUtils2.toColorInt(4290542181L));
                set5.setColor(TextUtils2.toColorInt(4287987810L));
                set6.setColor(TextUtils2.toColorInt(4287269514L));
                // A picked color updates both the row swatch and set1, so set1 keeps showing
                // whatever color is stored.
                ViewExtensionsKt.onClick(set1, view -> {
                    ColorPickerBuilder picker = new ColorPickerBuilder(messageDialog.getHostActivity());
                    picker.setOnColorPicked((s, color) -> {
                        ReaderDataManager.getGlobalBookConfig().setBackgroundColor(color);
                        backgroundColorItem.setColor(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
                        set1.setColorByCurrent(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
                        ReaderDataManager.saveGlobalBookConfig();
                        return Unit.INSTANCE;
                    });
                    picker.showColorPicker(TextUtils2.toHexColor(ReaderDataManager.getGlobalBookConfig().getBackgroundColor()), "自定义纸张背景颜色", false);
                    return Unit.INSTANCE;
                });
                // Each preset writes its constant, refreshes the row swatch and set1, and saves.
                ViewExtensionsKt.onClick(set2, view -> {
                    ReaderDataManager.getGlobalBookConfig().setBackgroundColor(TextUtils2.toColorInt(4293454056L));
                    backgroundColorItem.setColor(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
                    set1.setColorByCurrent(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                ViewExtensionsKt.onClick(set3, view -> {
                    ReaderDataManager.getGlobalBookConfig().setBackgroundColor(TextUtils2.toColorInt(4292384606L));
                    backgroundColorItem.setColor(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
                    set1.setColorByCurrent(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                ViewExtensionsKt.onClick(set4, view -> {
                    ReaderDataManager.getGlobalBookConfig().setBackgroundColor(TextUtils2.toColorInt(4290542181L));
                    backgroundColorItem.setColor(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
                    set1.setColorByCurrent(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                ViewExtensionsKt.onClick(set5, view -> {
                    ReaderDataManager.getGlobalBookConfig().setBackgroundColor(TextUtils2.toColorInt(4287987810L));
                    backgroundColorItem.setColor(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
                    set1.setColorByCurrent(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                ViewExtensionsKt.onClick(set6, view -> {
                    ReaderDataManager.getGlobalBookConfig().setBackgroundColor(TextUtils2.toColorInt(4287269514L));
                    backgroundColorItem.setColor(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
                    set1.setColorByCurrent(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                // The preset-style button opens a further dialog. preset_style1 to preset_style6
                // copy the asset at getPaperImagePath index 0 to 5 respectively.
                messageDialog.setViewClickListener(R.id.button_preset_style, view -> {
                    ViewDialogsKt.createDialogFromFragment(ReaderSiteFragment.this, presetDialog -> {
                        presetDialog.setTitle("预置风格");
                        presetDialog.setCustomView(R.layout.layout_dialog_reader_background_preset);
                        presetDialog.setViewClickListener(R.id.preset_style1, v1 -> {
                            // Preset steps: close the preset dialog, delete the current image
                            // file, set the color to -1 and the alpha to 16 with the slider moved
                            // to match, copy the bundled asset to resolveBackgroundImage, store
                            // that path, switch the controls to the has-image state, and save
                            // last.
                            presetDialog.cancel();
                            FileUtilsKt.deleteFile(FileUtilsKt.toFile(ReaderDataManager.resolveBackgroundImage()));
                            set1.setColorByCurrent(-1);
                            ReaderDataManager.getGlobalBookConfig().setBackgroundColor(-1);
                            ReaderDataManager.getGlobalBookConfig().setBackgroundColorAlpha(16);
                            progress.setProgress(16.0F);
                            // The asset is copied after the old file was deleted, so it lands on a
                            // cleared target path.
                            FileUtilsKt.copyAsset(ReaderDataManager.getPaperImagePath(0), ReaderDataManager.resolveBackgroundImage());
                            ReaderDataManager.getGlobalBookConfig().setBackgroundPicPath(ReaderDataManager.resolveBackgroundImage());
                            backgroundColorItem.setSubtitle("当前使用：自定义颜色与图片");
                            setButton.setText("重选图片");
                            deleteButton.setVisibility(ViewExtensionsKt.visible());
                            setImage.setVisibility(ViewExtensionsKt.visible());
                            ReaderDataManager.saveGlobalBookConfig();
                            return Unit.INSTANCE;
                        });
                        // preset_style2 to preset_style6 repeat the preset_style1 steps, differing
                        // only in the asset index passed to getPaperImagePath.
                        presetDialog.setViewClickListener(R.id.preset_style2, v1 -> {
                            presetDialog.cancel();
                            FileUtilsKt.deleteFile(FileUtilsKt.toFile(ReaderDataManager.resolveBackgroundImage()));
                            set1.setColorByCurrent(-1);
                            ReaderDataManager.getGlobalBookConfig().setBackgroundColor(-1);
                            ReaderDataManager.getGlobalBookConfig().setBackgroundColorAlpha(16);
                            progress.setProgress(16.0F);
                            FileUtilsKt.copyAsset(ReaderDataManager.getPaperImagePath(1), ReaderDataManager.resolveBackgroundImage());
                            ReaderDataManager.getGlobalBookConfig().setBackgroundPicPath(ReaderDataManager.resolveBackgroundImage());
                            backgroundColorItem.setSubtitle("当前使用：自定义颜色与图片");
                            setButton.setText("重选图片");
                            deleteButton.setVisibility(ViewExtensionsKt.visible());
                            setImage.setVisibility(ViewExtensionsKt.visible());
                            ReaderDataManager.saveGlobalBookConfig();
                            return Unit.INSTANCE;
                        });
                        presetDialog.setViewClickListener(R.id.preset_style3, v1 -> {
                            presetDialog.cancel();
                            FileUtilsKt.deleteFile(FileUtilsKt.toFile(ReaderDataManager.resolveBackgroundImage()));
                            set1.setColorByCurrent(-1);
                            ReaderDataManager.getGlobalBookConfig().setBackgroundColor(-1);
                            ReaderDataManager.getGlobalBookConfig().setBackgroundColorAlpha(16);
                            progress.setProgress(16.0F);
                            FileUtilsKt.copyAsset(ReaderDataManager.getPaperImagePath(2), ReaderDataManager.resolveBackgroundImage());
                            ReaderDataManager.getGlobalBookConfig().setBackgroundPicPath(ReaderDataManager.resolveBackgroundImage());
                            backgroundColorItem.setSubtitle("当前使用：自定义颜色与图片");
                            setButton.setText("重选图片");
                            deleteButton.setVisibility(ViewExtensionsKt.visible());
                            setImage.setVisibility(ViewExtensionsKt.visible());
                            ReaderDataManager.saveGlobalBookConfig();
                            return Unit.INSTANCE;
                        });
                        presetDialog.setViewClickListener(R.id.preset_style4, v1 -> {
                            presetDialog.cancel();
                            FileUtilsKt.deleteFile(FileUtilsKt.toFile(ReaderDataManager.resolveBackgroundImage()));
                            set1.setColorByCurrent(-1);
                            ReaderDataManager.getGlobalBookConfig().setBackgroundColor(-1);
                            ReaderDataManager.getGlobalBookConfig().setBackgroundColorAlpha(16);
                            progress.setProgress(16.0F);
                            FileUtilsKt.copyAsset(ReaderDataManager.getPaperImagePath(3), ReaderDataManager.resolveBackgroundImage());
                            ReaderDataManager.getGlobalBookConfig().setBackgroundPicPath(ReaderDataManager.resolveBackgroundImage());
                            backgroundColorItem.setSubtitle("当前使用：自定义颜色与图片");
                            setButton.setText("重选图片");
                            deleteButton.setVisibility(ViewExtensionsKt.visible());
                            setImage.setVisibility(ViewExtensionsKt.visible());
                            ReaderDataManager.saveGlobalBookConfig();
                            return Unit.INSTANCE;
                        });
                        presetDialog.setViewClickListener(R.id.preset_style5, v1 -> {
                            presetDialog.cancel();
                            FileUtilsKt.deleteFile(FileUtilsKt.toFile(ReaderDataManager.resolveBackgroundImage()));
                            set1.setColorByCurrent(-1);
                            ReaderDataManager.getGlobalBookConfig().setBackgroundColor(-1);
                            ReaderDataManager.getGlobalBookConfig().setBackgroundColorAlpha(16);
                            progress.setProgress(16.0F);
                            FileUtilsKt.copyAsset(ReaderDataManager.getPaperImagePath(4), ReaderDataManager.resolveBackgroundImage());
                            ReaderDataManager.getGlobalBookConfig().setBackgroundPicPath(ReaderDataManager.resolveBackgroundImage());
                            backgroundColorItem.setSubtitle("当前使用：自定义颜色与图片");
                            setButton.setText("重选图片");
                            deleteButton.setVisibility(ViewExtensionsKt.visible());
                            setImage.setVisibility(ViewExtensionsKt.visible());
                            ReaderDataManager.saveGlobalBookConfig();
                            return Unit.INSTANCE;
                        });
                        presetDialog.setViewClickListener(R.id.preset_style6, v1 -> {
                            presetDialog.cancel();
                            FileUtilsKt.deleteFile(FileUtilsKt.toFile(ReaderDataManager.resolveBackgroundImage()));
                            set1.setColorByCurrent(-1);
                            ReaderDataManager.getGlobalBookConfig().setBackgroundColor(-1);
                            ReaderDataManager.getGlobalBookConfig().setBackgroundColorAlpha(16);
                            progress.setProgress(16.0F);
                            FileUtilsKt.copyAsset(ReaderDataManager.getPaperImagePath(5), ReaderDataManager.resolveBackgroundImage());
                            ReaderDataManager.getGlobalBookConfig().setBackgroundPicPath(ReaderDataManager.resolveBackgroundImage());
                            backgroundColorItem.setSubtitle("当前使用：自定义颜色与图片");
                            setButton.setText("重选图片");
                            deleteButton.setVisibility(ViewExtensionsKt.visible());
                            setImage.setVisibility(ViewExtensionsKt.visible());
                            ReaderDataManager.saveGlobalBookConfig();
                            return Unit.INSTANCE;
                        });
                        presetDialog.setNegativeToCancel();
                        presetDialog.setHorizontalLayout();
                        presetDialog.setBlurEnabled();
                        presetDialog.setCancelOnBackOnly();
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
                // '默认值' restores the same color constant the set2 swatch uses and an alpha of 51,
                // moving the slider to match. The background image and its stored path are left
                // unchanged.
                messageDialog.setNegativeButton("默认值", view -> {
                    ReaderDataManager.getGlobalBookConfig().setBackgroundColor(TextUtils2.toColorInt(4293454056L));
                    backgroundColorItem.setColor(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
                    set1.setColorByCurrent(ReaderDataManager.getGlobalBookConfig().getBackgroundColor());
                    ReaderDataManager.getGlobalBookConfig().setBackgroundColorAlpha(51);
                    progress.setProgress(51.0F);
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                // Only the label is set for the positive button. The color and image changes in
                // this dialog are saved when they are made, so it needs no handler.
                messageDialog.setPositiveText("完成");
                messageDialog.setHorizontalLayout();
                messageDialog.setBlurEnabled();
                messageDialog.setCancelOnBackOnly();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        // Turn direction row: scrolled mode true reads '上下', false reads '左右'.
        SimpleItemView turnDirectionItem = (SimpleItemView) findCachedView(R.id.item_page_turn_direction);
        boolean verticalTurn = ReaderDataManager.getGlobalBookConfig().getScrolledMode();
        String turnDirection;
        if (verticalTurn) {
            turnDirection = "上下";
        } else {
            if (verticalTurn) {
                throw new NoWhenBranchMatchedException();
            }
            turnDirection = "左右";
        }
        turnDirectionItem.setSubtitle("当前：" + turnDirection);
        ViewExtensionsKt.onItemClick(turnDirectionItem, v -> {
            ViewDialogsKt.showMenuFromFragment(ReaderSiteFragment.this, dialog -> {
                dialog.alignRight();
                dialog.setAnchorView(v);
                // Both entries test the same boolean, so exactly one of them is checked.
                dialog.addCheckableItem("左右", !ReaderDataManager.getGlobalBookConfig().getScrolledMode(), () -> {
                    ReaderDataManager.getGlobalBookConfig().setScrolledMode(false);
                    turnDirectionItem.setSubtitle("当前：左右");
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                dialog.addCheckableItem("上下", ReaderDataManager.getGlobalBookConfig().getScrolledMode(), () -> {
                    ReaderDataManager.getGlobalBookConfig().setScrolledMode(true);
                    turnDirectionItem.setSubtitle("当前：上下");
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        // Orientation row: 5902, 5903 and 5904 have their own labels, and every other stored
        // value, 5901 included, reads '竖屏'. A value outside 5901 to 5904, say 0, still shows '竖屏'
        // but leaves all four menu entries unchecked.
        SimpleItemView orientationItem = (SimpleItemView) findCachedView(R.id.item_screen_orientation);
        String orientation;
        switch (ReaderDataManager.getGlobalBookConfig().getScreenOrientation()) {
            case 5902:
                orientation = "横屏";
                break;
            case 5903:
                orientation = "反向横屏";
                break;
            case 5904:
                orientation = "跟随系统";
                break;
            default:
                orientation = "竖屏";
                break;
        }
        orientationItem.setSubtitle("当前：" + orientation);
        ViewExtensionsKt.onItemClick(orientationItem, v -> {
            ViewDialogsKt.showMenuFromFragment(ReaderSiteFragment.this, dialog -> {
                dialog.alignRight();
                dialog.setAnchorView(v);
                // Each entry stores its code together with the label the switch above maps it to,
                // then saves.
                dialog.addCheckableItem("竖屏", ReaderDataManager.getGlobalBookConfig().getScreenOrientation() == 5901, () -> {
                    ReaderDataManager.getGlobalBookConfig().setScreenOrientation(5901);
                    orientationItem.setSubtitle("当前：竖屏");
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                dialog.addCheckableItem("横屏", ReaderDataManager.getGlobalBookConfig().getScreenOrientation() == 5902, () -> {
                    ReaderDataManager.getGlobalBookConfig().setScreenOrientation(5902);
                    orientationItem.setSubtitle("当前：横屏");
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                dialog.addCheckableItem("反向横屏", ReaderDataManager.getGlobalBookConfig().getScreenOrientation() == 5903, () -> {
                    ReaderDataManager.getGlobalBookConfig().setScreenOrientation(5903);
                    orientationItem.setSubtitle("当前：反向横屏");
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                dialog.addCheckableItem("跟随系统", ReaderDataManager.getGlobalBookConfig().getScreenOrientation() == 5904, () -> {
                    ReaderDataManager.getGlobalBookConfig().setScreenOrientation(5904);
                    orientationItem.setSubtitle("当前：跟随系统");
                    ReaderDataManager.saveGlobalBookConfig();
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        // Auto turn rows: the switch controls whether the time row is visible, and the time row
        // opens a slider dialog.
        SwitchItemView autoTurnSwitch = (SwitchItemView) findCachedView(R.id.item_auto_turn_page);
        SimpleItemView autoTurnTimeItem = (SimpleItemView) findCachedView(R.id.item_auto_turn_time);
        // Values below 5 seconds are shown as 30
        Long autoSeconds = ValueUtils.ifTrue(ReaderDataManager.getGlobalBookConfig().getAutoTurnPageTime() < 5, 30L);
        // A stored 3 gives '当前：30秒' and a stored 12 gives '当前：12秒'. The trailing '秒' is a char
        // appended to the string.
        autoTurnTimeItem.setSubtitle("当前：" + (autoSeconds != null ? autoSeconds.longValue() : ReaderDataManager.getGlobalBookConfig().getAutoTurnPageTime()) + '秒');
        // The time item is shown only while auto turn is enabled; VisibilityToggle receives
        // the item so it can change that visibility when the switch flips.
        Integer autoVisibility = ValueUtils.ifTrue(ReaderDataManager.getGlobalBookConfig().getAutoTurnPage(), ViewExtensionsKt.visible());
        // When auto turn is off, ifTrue yields null and the row is set to gone.
        autoTurnTimeItem.setVisibility(autoVisibility != null ? autoVisibility.intValue() : ViewExtensionsKt.gone());
        ViewExtensionsKt.onCheckedChange(autoTurnSwitch.getInstance(), new VisibilityToggle(autoTurnTimeItem));
        ViewExtensionsKt.onClick(autoTurnTimeItem, v -> {
            ViewDialogsKt.createDialogFromFragment(ReaderSiteFragment.this, messageDialog -> {
                messageDialog.setTitle("设置自动翻页时长");
                messageDialog.setCustomView(R.layout.layout_dialog_auto_turn_time);
                IndicatorSeekBar progress = messageDialog.getRootView().findViewById(R.id.progress_auto_turn_time);
                // The slider uses the same below-5 rule as the subtitle, so it starts at 30 for a
                // stored 3.
                Float initialProgress = ValueUtils.ifTrue(ReaderDataManager.getGlobalBookConfig().getAutoTurnPageTime() < 5, 30.0F);
                progress.setProgress(initialProgress != null ? initialProgress.floatValue() : TextUtils2.toFloat(ReaderDataManager.getGlobalBookConfig().getAutoTurnPageTime()));
                progress.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onSeeking(SeekParams seekParams) {
                        // Every progress change writes the seconds and the subtitle immediately.
                        // saveGlobalBookConfig runs only when the drag ends, not on each step.
                        ReaderDataManager.getGlobalBookConfig().setAutoTurnPageTime((long) seekParams.progress);
                        // The subtitle shows the raw progress, without the below-5 substitution
                        // used when the screen was built.
                        autoTurnTimeItem.setSubtitle("当前：" + seekParams.progress + "秒");
                    }

                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                        // Saving once per drag keeps writes to one per gesture instead of one per
                        // step.
                        ReaderDataManager.saveGlobalBookConfig();
                    }
                });
                // Button roles are swapped compared with the other slider dialogs: '完成' is the
                // negative button and '默认值' the positive. '完成' needs no handler because the slider
                // has already written the time.
                messageDialog.setNegativeText("完成");
                // ProgressResetOnClick receives only the slider.
                messageDialog.setPositiveButton("默认值", new ProgressResetOnClick(progress));
                messageDialog.setHorizontalLayout();
                messageDialog.setBlurEnabled();
                messageDialog.setCancelOnBackOnly();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * Does nothing when viewCache was never created.
     */
    @Override
    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing runs after super.onDestroyView, so cached entries do not outlive the destroyed
        // view.
        super.onDestroyView();
        clearViewCache();
    }

    // Rethrows checked exceptions from inside callbacks that cannot declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so no ClassCastException occurs. The call site infers
        // T as RuntimeException, which lets the compiler accept the throw without a throws clause.
        throw (T) thrown;
    }
}
