/*
 * Builds the reader's per-book settings panel. It binds every control to the ReaderFrameView and
 * its book, and keeps the controls and the book in step. Field initializers look up each widget
 * once. onBindListeners wires the tabs, buttons, radios, color swatches and seek bars, and each
 * handler writes a value into the view or the book. Most handlers then call updateBottomBar, which
 * decides whether the whole configuration is re-applied. updateViews works in the opposite
 * direction, copying the current values back into the controls after resets, preset styles and
 * color changes. Two flags, isOperating and tabLocked, guard against overlapping preset requests
 * and against tab-selection handling while the tabs are redrawn.
 */
package app.reader;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.torsazo.purereader.widget.component.CornerFrameLayout;
import com.torsazo.purereader.widget.reader.ReaderFrameView;
import com.torsazo.purereader.widget.theme.PureButton;
import com.torsazo.purereader.widget.theme.ShortItemRadioButton;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;

public final class ReaderSettingsPanel extends ReaderPanel {
    /**
     * Set to true when applyPresetStyle starts and cleared by its 800 ms timer. While it is true,
     * applyPresetStyle rejects further requests with a message instead of starting another style
     * change.
     */
    public boolean isOperating;
    /**
     * Set to true only while refreshTabLayout cycles the tabs. Any onTabSelect call that arrives
     * in that window returns before switching the three content layouts.
     */
    public boolean tabLocked;
    /**
     * Every widget field is initialized with findView. These initializers run after super(view)
     * returns and before the constructor body, so findView must already work once the superclass
     * constructor has finished.
     */
    public LinearLayout rootLayout = (LinearLayout) findView(2131297495);
    /**
     * Shown only for epub books while the reader-hint setting is on. Tapping it turns that setting
     * off and hides the text.
     */
    public TextView hintText = (TextView) findView(2131297480);
    public CheckBox textBoldCheckBox = (CheckBox) findView(2131297471);
    public IndicatorSeekBar textSizeSeekBar = (IndicatorSeekBar) findView(2131297478);
    public CornerFrameLayout textColorFrame = (CornerFrameLayout) findView(2131297472);
    /**
     * Fixed text-color swatches. onBindListeners paints each one with a constant and sets that
     * same constant as the text color on click.
     */
    public CornerFrameLayout colorFrameBlack = (CornerFrameLayout) findView(2131297473);
    public CornerFrameLayout colorFrameOne = (CornerFrameLayout) findView(2131297474);
    public CornerFrameLayout colorFrameTwo = (CornerFrameLayout) findView(2131297475);
    public CornerFrameLayout colorFrameThree = (CornerFrameLayout) findView(2131297476);
    public CornerFrameLayout colorFrameFour = (CornerFrameLayout) findView(2131297477);
    /**
     * The three preset-style radios map to turn-page styles 1001, 1002 and 1003. updateViews
     * checks at most one of them, and a style outside that set leaves all three unchecked.
     */
    public ShortItemRadioButton presetStyleOneRadio = (ShortItemRadioButton) findView(2131297502);
    public ShortItemRadioButton presetStyleTwoRadio = (ShortItemRadioButton) findView(2131297503);
    public ShortItemRadioButton presetStyleThreeRadio = (ShortItemRadioButton) findView(2131297504);
    /**
     * The global and custom radios mirror the book's isEnabled flag as complements, so updateViews
     * always checks exactly one of the pair.
     */
    public ShortItemRadioButton useGlobalRadio = (ShortItemRadioButton) findView(2131297497);
    public ShortItemRadioButton useCustomRadio = (ShortItemRadioButton) findView(2131297498);
    /**
     * The auto-turn on/off pair mirrors the book's isAutoScroll flag.
     */
    public ShortItemRadioButton autoTurnOnRadio = (ShortItemRadioButton) findView(2131297500);
    public ShortItemRadioButton autoTurnOffRadio = (ShortItemRadioButton) findView(2131297501);
    /**
     * Bound as seek mode 7, so dragging it writes the book's auto-turn-page time as a long.
     */
    public IndicatorSeekBar autoTurnTimeSeekBar = (IndicatorSeekBar) findView(2131297506);
    /**
     * The four page-mode radios map to screen-orientation values 5901 to 5904 on the book, and
     * each click also calls applyScreenMode.
     */
    public ShortItemRadioButton pageModeRadioOne = (ShortItemRadioButton) findView(2131297481);
    public ShortItemRadioButton pageModeRadioTwo = (ShortItemRadioButton) findView(2131297482);
    public ShortItemRadioButton pageModeRadioThree = (ShortItemRadioButton) findView(2131297483);
    public ShortItemRadioButton pageModeRadioFour = (ShortItemRadioButton) findView(2131297484);
    /**
     * The normal/scrolled pair mirrors the book's isScrolledMode. Clicks on these two radios are
     * throttled to one per 1000 ms.
     */
    public ShortItemRadioButton pageTurnNormalRadio = (ShortItemRadioButton) findView(2131297491);
    public ShortItemRadioButton pageTurnScrolledRadio = (ShortItemRadioButton) findView(2131297492);
    public PureButton resetButton = (PureButton) findView(2131297494);
    public PureButton applyGlobalButton = (PureButton) findView(2131297507);
    /**
     * Visible only while the book's isEnabled is true. updateBottomBar recomputes this visibility
     * on every call.
     */
    public LinearLayout bottomLayout = (LinearLayout) findView(2131297496);
    /**
     * Padding seek bars are bound as modes 0 to 3 (left, right, top, bottom). Line spacing is mode
     * 4 and part spacing is mode 8.
     */
    public IndicatorSeekBar paddingLeftSeekBar = (IndicatorSeekBar) findView(2131297512);
    public IndicatorSeekBar paddingRightSeekBar = (IndicatorSeekBar) findView(2131297513);
    public IndicatorSeekBar paddingTopSeekBar = (IndicatorSeekBar) findView(2131297514);
    public IndicatorSeekBar paddingBottomSeekBar = (IndicatorSeekBar) findView(2131297511);
    public IndicatorSeekBar lineSpacingSeekBar = (IndicatorSeekBar) findView(2131297515);
    public IndicatorSeekBar partSpacingSeekBar = (IndicatorSeekBar) findView(2131297518);
    /**
     * Text-size label, written by updateViews and also live by seek mode 5 while the user drags.
     */
    public TextView textSizeText = (TextView) findView(2131297479);
    public TextView paddingLeftText = (TextView) findView(2131297509);
    public TextView paddingRightText = (TextView) findView(2131297510);
    public TextView paddingTopText = (TextView) findView(2131297516);
    public TextView paddingBottomText = (TextView) findView(2131297508);
    /**
     * Background-color preview. Tapping it opens a color picker, and the five bgColorFrame
     * swatches set fixed background colors.
     */
    public CornerFrameLayout backgroundColorFrame = (CornerFrameLayout) findView(2131297521);
    public CornerFrameLayout bgColorFrameOne = (CornerFrameLayout) findView(2131297522);
    public CornerFrameLayout bgColorFrameTwo = (CornerFrameLayout) findView(2131297523);
    public CornerFrameLayout bgColorFrameThree = (CornerFrameLayout) findView(2131297524);
    public CornerFrameLayout bgColorFrameFour = (CornerFrameLayout) findView(2131297525);
    public CornerFrameLayout bgColorFrameFive = (CornerFrameLayout) findView(2131297526);
    public PureButton chooseImageButton = (PureButton) findView(2131297519);
    public PureButton deleteImageButton = (PureButton) findView(2131297520);
    /**
     * Shown only when the book has a background image, the same condition that shows
     * deleteImageButton.
     */
    public LinearLayout imageLayout = (LinearLayout) findView(2131297527);
    /**
     * Bound as seek mode 6, which writes the book's background color alpha. updateViews loads it
     * from getBackgroundColorAlpha.
     */
    public IndicatorSeekBar autoFlipSpeedSeekBar = (IndicatorSeekBar) findView(2131297528);
    /**
     * Hidden for epub books. pageTurnLayout, by contrast, is shown only for them.
     */
    public LinearLayout modeLayout = (LinearLayout) findView(2131297505);
    public LinearLayout pageTurnLayout = (LinearLayout) findView(2131297493);
    /**
     * The three tab content layouts. onTabSelect leaves exactly one of them visible for tab
     * positions 0, 1 and 2.
     */
    public LinearLayout presetStyleLayout = (LinearLayout) findView(2131297466);
    public LinearLayout customStyleLayout = (LinearLayout) findView(2131297464);
    public LinearLayout autoFlipLayout = (LinearLayout) findView(2131297463);
    public CommonTabLayout tabLayout = (CommonTabLayout) findView(2131297499);

    /**
     * Registers a callback for each of seven view ids through runDelayed. The first id opens the
     * brightness panel through the constructor's view argument. The other six pass indexes 0 to 5
     * to applyPresetStyle, matching the six cases of its switch.
     */
    public ReaderSettingsPanel(ReaderFrameView view) {
        super(view);
        runDelayed(2131297465, () -> {
            view.showBrightPanel();
            return kotlin.Unit.INSTANCE;
        });
        runDelayed(2131297485, () -> {
            applyPresetStyle(0);
            return kotlin.Unit.INSTANCE;
        });
        runDelayed(2131297486, () -> {
            applyPresetStyle(1);
            return kotlin.Unit.INSTANCE;
        });
        runDelayed(2131297487, () -> {
            applyPresetStyle(2);
            return kotlin.Unit.INSTANCE;
        });
        runDelayed(2131297488, () -> {
            applyPresetStyle(3);
            return kotlin.Unit.INSTANCE;
        });
        runDelayed(2131297489, () -> {
            applyPresetStyle(4);
            return kotlin.Unit.INSTANCE;
        });
        runDelayed(2131297490, () -> {
            applyPresetStyle(5);
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Posts the redraw work through TaskRunner.run rather than doing it inline. It requests layout
     * and invalidation on the root, then cycles the tab selection and returns to the tab the user
     * had.
     */
    public final void refreshTabLayout() {
        TaskRunner.run(() -> {
            rootLayout.requestLayout();
            rootLayout.invalidate();
            // Cycle through the tabs with selection handling locked so the tab layout redraws correctly
            tabLocked = true;
            // The current tab is saved so the cycle ends where it began. For example, starting on
            // tab 2 the sequence is 0, 1, 0, 2, leaving tab 2 selected.
            int oldTab = tabLayout.getCurrentTab();
            tabLayout.setCurrentTab(0);
            tabLayout.setCurrentTab(1);
            tabLayout.setCurrentTab(0);
            tabLayout.setCurrentTab(oldTab);
            // tabLocked is cleared before the final layout request, so selections made after this
            // call are handled normally again.
            tabLocked = false;
            tabLayout.requestLayout();
            tabLayout.invalidate();
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Copies every displayed value from the view and its book into the controls, in one direction
     * only. Numeric values go through TextUtils2.toFloat because the seek bars take float
     * progress. Handlers call this after changing a value so the panel stays consistent with what
     * was stored.
     */
    public final void updateViews() {
        textSizeText.setText("字体大小 - " + getView().getTextSize() + "px");
        textBoldCheckBox.setChecked(getView().isTextBold());
        textSizeSeekBar.setProgress(TextUtils2.toFloat(getView().getTextSize()));
        textColorFrame.setColorByCurrent(getView().getTextColor());
        // Each preset radio is checked only when the stored turn-page style equals its own
        // constant.
        presetStyleOneRadio.setChecked(getView().getBook().getTurnPageStyle() == 1001);
        presetStyleTwoRadio.setChecked(getView().getBook().getTurnPageStyle() == 1002);
        presetStyleThreeRadio.setChecked(getView().getBook().getTurnPageStyle() == 1003);
        // The two radios take opposite values of the same flag, so both can never be checked at
        // once.
        useGlobalRadio.setChecked(!getView().getBook().isEnabled());
        useCustomRadio.setChecked(getView().getBook().isEnabled());
        pageModeRadioOne.setChecked(getView().getBook().getScreenOrientation() == 5901);
        pageModeRadioTwo.setChecked(getView().getBook().getScreenOrientation() == 5902);
        pageModeRadioThree.setChecked(getView().getBook().getScreenOrientation() == 5903);
        pageModeRadioFour.setChecked(getView().getBook().getScreenOrientation() == 5904);
        // Scrolled mode drives both radios as complements, the same pattern used for the
        // global/custom pair.
        pageTurnNormalRadio.setChecked(!getView().getBook().isScrolledMode());
        pageTurnScrolledRadio.setChecked(getView().getBook().isScrolledMode());
        paddingLeftSeekBar.setProgress(TextUtils2.toFloat(getView().getPaddingLeft()));
        paddingRightSeekBar.setProgress(TextUtils2.toFloat(getView().getPaddingRight()));
        paddingTopSeekBar.setProgress(TextUtils2.toFloat(getView().getPaddingTop()));
        paddingBottomSeekBar.setProgress(TextUtils2.toFloat(getView().getPaddingBottom()));
        lineSpacingSeekBar.setProgress(TextUtils2.toFloat(getView().getLineSpacing()));
        partSpacingSeekBar.setProgress(TextUtils2.toFloat(getView().getPartSpacing()));
        // Loaded from the book rather than from the view, unlike the text color above.
        backgroundColorFrame.setColorByCurrent(getView().getBook().getBackgroundColor());
        TextView chooseButton = this.chooseImageButton;
        // The choose button's label depends on hasBackgroundImage. A null from pick falls back to
        // the first-time label, and otherwise the re-choose label is shown.
        var value = ValueUtils.pick(getView().getBook().hasBackgroundImage(), "重选图片");
        chooseButton.setText(value == null ? "选择图片" : value);
        TextView deleteButton = this.deleteImageButton;
        // The delete button and the image layout use the same hasBackgroundImage check. A null
        // from pick falls back to the gone visibility, so both appear and disappear together.
        var deleteVisible = ValueUtils.pick(getView().getBook().hasBackgroundImage(), ViewExtensionsKt.getVisibleValue());
        deleteButton.setVisibility(deleteVisible == null ? ViewExtensionsKt.getGoneVisibility() : deleteVisible);
        LinearLayout imageLayout = this.imageLayout;
        var imageVisible = ValueUtils.pick(getView().getBook().hasBackgroundImage(), ViewExtensionsKt.getVisibleValue());
        imageLayout.setVisibility(imageVisible == null ? ViewExtensionsKt.getGoneVisibility() : imageVisible);
        // The seek bar bound as mode 6 displays the book's background color alpha.
        autoFlipSpeedSeekBar.setProgress(TextUtils2.toFloat(getView().getBook().getBackgroundColorAlpha()));
        autoTurnTimeSeekBar.setProgress(TextUtils2.toFloat(getView().getBook().getAutoTurnPageTime()));
        // On and off radios mirror isAutoScroll as complements.
        autoTurnOffRadio.setChecked(!getView().getBook().isAutoScroll());
        autoTurnOnRadio.setChecked(getView().getBook().isAutoScroll());
        // Padding labels are refreshed last, from the same view getters used for the padding seek
        // bars above.
        updatePaddingLabels();
    }

    /**
     * Re-syncs the controls and the night-mode rows with the view and its book.
     */
    public final void refresh() {
        updateViews();
        updateOptionVisibility();
    }

    /**
     * Shows four rows by id only when night mode is not active, and hides them otherwise. The
     * night-mode check is repeated for each row. A null from pick selects the gone visibility.
     */
    public final void updateOptionVisibility() {
        var visibility = ValueUtils.pick(!AppSettings2.isNightModeActive(), ViewExtensionsKt.getVisibleValue());
        findView(2131297467).setVisibility(visibility == null ? ViewExtensionsKt.getGoneVisibility() : visibility);
        visibility = ValueUtils.pick(!AppSettings2.isNightModeActive(), ViewExtensionsKt.getVisibleValue());
        findView(2131297468).setVisibility(visibility == null ? ViewExtensionsKt.getGoneVisibility() : visibility);
        visibility = ValueUtils.pick(!AppSettings2.isNightModeActive(), ViewExtensionsKt.getVisibleValue());
        findView(2131297469).setVisibility(visibility == null ? ViewExtensionsKt.getGoneVisibility() : visibility);
        visibility = ValueUtils.pick(!AppSettings2.isNightModeActive(), ViewExtensionsKt.getVisibleValue());
        findView(2131297470).setVisibility(visibility == null ? ViewExtensionsKt.getGoneVisibility() : visibility);
    }

    /**
     * Writes the four padding labels in pixels from the view's padding getters. Both updateViews
     * and every seek-bar step call it.
     */
    public final void updatePaddingLabels() {
        paddingLeftText.setText(getView().getPaddingLeft() + "px");
        paddingRightText.setText(getView().getPaddingRight() + "px");
        paddingTopText.setText(getView().getPaddingTop() + "px");
        paddingBottomText.setText(getView().getPaddingBottom() + "px");
    }

    /**
     * Wires every control once. The order is: epub-only visibility, tabs, the reset and
     * apply-global dialogs, a first updateViews, then the checkbox, the swatches, the radios and
     * the seek bars. It ends with updateBottomBar(false), which sets the bar's visibility without
     * re-applying settings.
     */
    public final void onBindListeners() {
        // For epub books, one extra row is revealed and the hint is shown if its setting is on.
        // The hint's click handler is only attached in this branch.
        if (getView().getEpubBook()) {
            findView(2131297517).setVisibility(ViewExtensionsKt.getVisibleValue());
            if (AppSettings.isShowReaderHint()) hintText.setVisibility(ViewExtensionsKt.getVisibleValue());
            ViewExtensionsKt.onClick(hintText, it -> {
                // The setting is turned off before the view is hidden, so the hint stays off the
                // next time the listeners are bound.
                AppSettings.setShowReaderHint(false);
                hintText.setVisibility(ViewExtensionsKt.getGoneVisibility());
                return kotlin.Unit.INSTANCE;
            });
        }
        // modeLayout gets the gone visibility for epub books and falls back to visible when pick
        // yields null. pageTurnLayout uses the reverse pair.
        var modeVisibility = ValueUtils.pick(getView().getEpubBook(), ViewExtensionsKt.getGoneVisibility());
        modeLayout.setVisibility(modeVisibility == null ? ViewExtensionsKt.getVisibleValue() : modeVisibility);
        var pageTurnVisibility = ValueUtils.pick(getView().getEpubBook(), ViewExtensionsKt.getVisibleValue());
        pageTurnLayout.setVisibility(pageTurnVisibility == null ? ViewExtensionsKt.getGoneVisibility() : pageTurnVisibility);
        // The order of these three entries defines positions 0, 1 and 2 in onTabSelect. Reordering
        // them changes which layout each tab shows.
        var tabNames = new ArrayList<CustomTabEntity>();
        tabNames.add(new TabEntity("预置风格"));
        tabNames.add(new TabEntity("自定义"));
        tabNames.add(new TabEntity("自动翻页"));
        tabLayout.setTabData(tabNames);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Ignored while refreshTabLayout is cycling the tabs, so that forced selections do
                // not change the layouts.
                if (tabLocked) return;
                // Each position shows one layout and hides the other two. A position outside 0 to
                // 2 changes nothing.
                switch (position) {
                    case 0 -> {
                        presetStyleLayout.setVisibility(ViewExtensionsKt.getVisibleValue());
                        customStyleLayout.setVisibility(ViewExtensionsKt.getGoneVisibility());
                        autoFlipLayout.setVisibility(ViewExtensionsKt.getGoneVisibility());
                    }
                    case 1 -> {
                        presetStyleLayout.setVisibility(ViewExtensionsKt.getGoneVisibility());
                        customStyleLayout.setVisibility(ViewExtensionsKt.getVisibleValue());
                        autoFlipLayout.setVisibility(ViewExtensionsKt.getGoneVisibility());
                    }
                    case 2 -> {
                        presetStyleLayout.setVisibility(ViewExtensionsKt.getGoneVisibility());
                        customStyleLayout.setVisibility(ViewExtensionsKt.getGoneVisibility());
                        autoFlipLayout.setVisibility(ViewExtensionsKt.getVisibleValue());
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Asks for confirmation before resetting this book to the global settings. The negative
        // button only cancels the dialog.
        ViewExtensionsKt.onClick(resetButton, it -> {
            createDialog(dialog -> {
                dialog.setMessage("重置后此本书将继续使用全局阅读设置，确定继续吗？");
                dialog.setPositiveClickListener(button -> {
                    dialog.cancel();
                    // The book is reset immediately. The controls are refreshed in a posted block
                    // that also resets the book, re-applies everything through
                    // updateBottomBar(true) and re-applies the screen mode.
                    getView().getBook().resetToGlobal();
                    ValueUtils.post(() -> {
                        updateViews();
                        showMessage("已重置为全局默认设置");
                        getView().getBook().resetToGlobal();
                        updateBottomBar(true);
                        getView().applyScreenMode();
                        return kotlin.Unit.INSTANCE;
                    });
                    return kotlin.Unit.INSTANCE;
                });
                dialog.setNegativeToCancel();
                // Once the dialog is shown, the view's system bars are restored. The same callback
                // is used by every dialog in this panel.
                dialog.setShownCallback(() -> {
                    getView().restoreSystemBars();
                    return kotlin.Unit.INSTANCE;
                });
                return kotlin.Unit.INSTANCE;
            });
            return kotlin.Unit.INSTANCE;
        });
        // Copies this book's configuration into the global configuration after confirmation, then
        // resets the book so it follows the global settings.
        ViewExtensionsKt.onClick(applyGlobalButton, it -> {
            createDialog(dialog -> {
                dialog.setMessage("将此设置应用到全局设置吗？没有单独配置的每本书都会生效，同时此书将会自动恢复到全局设置。");
                dialog.setPositiveClickListener(button -> {
                    dialog.cancel();
                    // The image path stored when the book has no cover file. deleteImageButton
                    // writes the same value into the book's config.
                    String imagePathAtGlobal = "_0";
                    // If the book has its own background file, it is copied to the global
                    // background path, and that global path goes into the new configuration
                    // instead of the book's path.
                    if (ReaderDataManager.hasCoverFile(getView().getBook().getHolder().getBookId())) {
                        imagePathAtGlobal = ReaderDataManager.getBackgroundImagePath();
                        FileUtilsKt.copyFileTo(FileUtilsKt.toFile(ReaderDataManager.resolveCoverPath(getView().getBook().getHolder().getBookId())), imagePathAtGlobal);
                    }
                    // Every value comes from this book's config except two: the first argument,
                    // which is always false, and the image path, which is imagePathAtGlobal.
                    ReaderDataManager.setGlobalBookConfig(new BookConfigBean(false,
                            getView().getBook().getHolder().getConfig().getTextSize(),
                            getView().getBook().getHolder().getConfig().getTextColor(),
                            getView().getBook().getHolder().getConfig().getLineSpacing(),
                            getView().getBook().getHolder().getConfig().getPartSpacing(),
                            getView().getBook().getHolder().getConfig().getPaddingLeft(),
                            getView().getBook().getHolder().getConfig().getPaddingTop(),
                            getView().getBook().getHolder().getConfig().getPaddingRight(),
                            getView().getBook().getHolder().getConfig().getPaddingBottom(),
                            getView().getBook().getHolder().getConfig().getTextBold(),
                            getView().getBook().getHolder().getConfig().getUseCustomBackground(),
                            getView().getBook().getHolder().getConfig().getBackgroundColor(), imagePathAtGlobal,
                            getView().getBook().getHolder().getConfig().getBackgroundColorAlpha(),
                            getView().getBook().getHolder().getConfig().getTurnPageStyle(),
                            getView().getBook().getHolder().getConfig().getAutoTurnPage(),
                            getView().getBook().getHolder().getConfig().getAutoTurnPageTime(),
                            getView().getBook().getHolder().getConfig().getScreenOrientation(),
                            getView().getBook().getHolder().getConfig().getScrolledMode()));
                    // The global configuration is set and saved before the book is reset. The
                    // reset happens last in this sequence.
                    ReaderDataManager.saveGlobalBookConfig();
                    getView().getBook().resetToGlobal();
                    // The controls are refreshed in a posted block, followed by a full re-apply
                    // and the screen mode.
                    ValueUtils.post(() -> {
                        updateViews();
                        showMessage("已将当前设置应用到全局");
                        updateBottomBar(true);
                        getView().applyScreenMode();
                        return kotlin.Unit.INSTANCE;
                    });
                    return kotlin.Unit.INSTANCE;
                });
                dialog.setNegativeToCancel();
                dialog.setShownCallback(() -> {
                    getView().restoreSystemBars();
                    return kotlin.Unit.INSTANCE;
                });
                return kotlin.Unit.INSTANCE;
            });
            return kotlin.Unit.INSTANCE;
        });
        // Loads the control states before the checkbox and seek-bar listeners below are attached.
        updateViews();
        // bindCheckBox first sets the checkbox from the view's bold flag, then registers the
        // handler that writes changes back.
        ViewExtensionsKt.bindCheckBox(textBoldCheckBox, it -> {
            it.setChecked(getView().isTextBold());
            it.setOnChecked(checked -> {
                getView().setTextBold(checked);
                updateBottomBar(false);
                return kotlin.Unit.INSTANCE;
            });
            return kotlin.Unit.INSTANCE;
        });
        // Text size uses mode 5, which also rewrites textSizeText live during the drag.
        bindSeekBar(textSizeSeekBar, 5);
        // Opens a color picker seeded with the current text color as hex. A picked color is set on
        // the view and the controls are refreshed. Dismissing the picker restores the system bars.
        ViewExtensionsKt.onClick(textColorFrame, it -> {
            var picker = new ColorPickerBuilder(getReaderActivity());
            picker.setOnColorPickedWithDismiss((hex, color) -> {
                getView().setTextColor(color);
                updateViews();
                updateBottomBar(false);
                return kotlin.Unit.INSTANCE;
            }, () -> {
                getView().restoreSystemBars();
                return kotlin.Unit.INSTANCE;
            });
            picker.showColorPicker(TextUtils2.colorToHex(getView().getTextColor()), "自定义纸张字体颜色", false);
            return kotlin.Unit.INSTANCE;
        });
        // The swatch fills are written as long literals passed through TextUtils2.toInt because
        // they are larger than Integer.MAX_VALUE. Each constant appears again in its click handler
        // below, so changing a swatch means changing both places.
        colorFrameBlack.setStrokedBackground(-16777216);
        colorFrameOne.setStrokedBackground(TextUtils2.toInt(4292203989L));
        colorFrameTwo.setStrokedBackground(TextUtils2.toInt(4280391411L));
        colorFrameThree.setStrokedBackground(TextUtils2.toInt(4294940672L));
        colorFrameFour.setStrokedBackground(TextUtils2.toInt(4283215696L));
        // Text-color changes call updateBottomBar(false), which only updates the bar's visibility.
        ViewExtensionsKt.onClick(colorFrameBlack, it -> {
            getView().setTextColor(-16777216);
            updateViews();
            updateBottomBar(false);
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClick(colorFrameOne, it -> {
            getView().setTextColor(TextUtils2.toInt(4292203989L));
            updateViews();
            updateBottomBar(false);
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClick(colorFrameTwo, it -> {
            getView().setTextColor(TextUtils2.toInt(4280391411L));
            updateViews();
            updateBottomBar(false);
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClick(colorFrameThree, it -> {
            getView().setTextColor(TextUtils2.toInt(4294940672L));
            updateViews();
            updateBottomBar(false);
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClick(colorFrameFour, it -> {
            getView().setTextColor(TextUtils2.toInt(4283215696L));
            updateViews();
            updateBottomBar(false);
            return kotlin.Unit.INSTANCE;
        });
        // Preset radios are made exclusive by hand, because each click sets all three. For
        // example, tapping the second stores style 1002 and calls applyPageMode, and updateViews
        // later checks only that radio.
        ViewExtensionsKt.onClick(presetStyleOneRadio, it -> {
            presetStyleOneRadio.setChecked(true);
            presetStyleTwoRadio.setChecked(false);
            presetStyleThreeRadio.setChecked(false);
            getView().getBook().setTurnPageStyle(1001);
            getView().applyPageMode();
            updateBottomBar(false);
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClick(presetStyleTwoRadio, it -> {
            presetStyleOneRadio.setChecked(false);
            presetStyleTwoRadio.setChecked(true);
            presetStyleThreeRadio.setChecked(false);
            getView().getBook().setTurnPageStyle(1002);
            getView().applyPageMode();
            updateBottomBar(false);
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClick(presetStyleThreeRadio, it -> {
            presetStyleOneRadio.setChecked(false);
            presetStyleTwoRadio.setChecked(false);
            presetStyleThreeRadio.setChecked(true);
            getView().getBook().setTurnPageStyle(1003);
            getView().applyPageMode();
            updateBottomBar(false);
            return kotlin.Unit.INSTANCE;
        });
        // Switches the book back to the global settings and re-applies everything. The bottom bar
        // follows the book's isEnabled state.
        ViewExtensionsKt.onClick(useGlobalRadio, it -> {
            useGlobalRadio.setChecked(true);
            useCustomRadio.setChecked(false);
            getView().getBook().getSettings().setUseCustom(false);
            updateBottomBar(true);
            return kotlin.Unit.INSTANCE;
        });
        // The radios, ensureEditable and the re-apply run only when custom was not already chosen.
        // showMoreMenuPanel opens on every click.
        ViewExtensionsKt.onClick(useCustomRadio, it -> {
            if (!useCustomRadio.isChecked()) {
                useGlobalRadio.setChecked(false);
                useCustomRadio.setChecked(true);
                getView().getBook().ensureEditable();
                updateBottomBar(true);
            }
            getView().showMoreMenuPanel();
            return kotlin.Unit.INSTANCE;
        });
        // Each orientation radio unchecks the other three, stores its value on the book and
        // re-applies the screen mode right away.
        ViewExtensionsKt.onClick(pageModeRadioOne, it -> {
            pageModeRadioOne.setChecked(true);
            pageModeRadioTwo.setChecked(false);
            pageModeRadioThree.setChecked(false);
            pageModeRadioFour.setChecked(false);
            getView().getBook().setScreenOrientation(5901);
            getView().applyScreenMode();
            updateBottomBar(false);
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClick(pageModeRadioTwo, it -> {
            pageModeRadioOne.setChecked(false);
            pageModeRadioTwo.setChecked(true);
            pageModeRadioThree.setChecked(false);
            pageModeRadioFour.setChecked(false);
            getView().getBook().setScreenOrientation(5902);
            getView().applyScreenMode();
            updateBottomBar(false);
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClick(pageModeRadioThree, it -> {
            pageModeRadioOne.setChecked(false);
            pageModeRadioTwo.setChecked(false);
            pageModeRadioThree.setChecked(true);
            pageModeRadioFour.setChecked(false);
            getView().getBook().setScreenOrientation(5903);
            getView().applyScreenMode();
            updateBottomBar(false);
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClick(pageModeRadioFour, it -> {
            pageModeRadioOne.setChecked(false);
            pageModeRadioTwo.setChecked(false);
            pageModeRadioThree.setChecked(false);
            pageModeRadioFour.setChecked(true);
            getView().getBook().setScreenOrientation(5904);
            getView().applyScreenMode();
            updateBottomBar(false);
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClickThrottled(pageTurnNormalRadio, 1000, it -> {
            pageTurnNormalRadio.setChecked(true);
            pageTurnScrolledRadio.setChecked(false);
            getView().setScolledMode(false);
            updateBottomBar(false);
            return kotlin.Unit.INSTANCE;
        });
        // Choosing scrolled mode also switches auto-turn off on the book and in the radios. This
        // keeps the state consistent with autoTurnOnRadio, which refuses to turn on while scrolled
        // mode is active.
        ViewExtensionsKt.onClickThrottled(pageTurnScrolledRadio, 1000, it -> {
            pageTurnNormalRadio.setChecked(false);
            pageTurnScrolledRadio.setChecked(true);
            getView().setScolledMode(true);
            autoTurnOnRadio.setChecked(false);
            autoTurnOffRadio.setChecked(true);
            getView().getBook().setAutoScroll(false);
            updateBottomBar(false);
            return kotlin.Unit.INSTANCE;
        });
        // Seek-bar modes map as follows: 0 to 3 padding, 4 line spacing, 7 auto-turn time, 8 part
        // spacing. Mode 5 was bound above, and mode 6 is bound last.
        bindSeekBar(paddingLeftSeekBar, 0);
        bindSeekBar(paddingRightSeekBar, 1);
        bindSeekBar(paddingTopSeekBar, 2);
        bindSeekBar(paddingBottomSeekBar, 3);
        bindSeekBar(lineSpacingSeekBar, 4);
        bindSeekBar(autoTurnTimeSeekBar, 7);
        bindSeekBar(partSpacingSeekBar, 8);
        // Background swatches follow the same pattern as the text swatches: one constant for the
        // fill and the same constant in the click handler.
        bgColorFrameOne.setStrokedBackground(TextUtils2.toInt(4293454056L));
        bgColorFrameTwo.setStrokedBackground(TextUtils2.toInt(4292384606L));
        bgColorFrameThree.setStrokedBackground(TextUtils2.toInt(4290542181L));
        bgColorFrameFour.setStrokedBackground(TextUtils2.toInt(4287987810L));
        bgColorFrameFive.setStrokedBackground(TextUtils2.toInt(4287269514L));
        // Background-color changes call updateBottomBar(true), which re-applies all settings,
        // unlike text-color changes.
        ViewExtensionsKt.onClick(backgroundColorFrame, it -> {
            var picker = new ColorPickerBuilder(getReaderActivity());
            picker.setOnColorPickedWithDismiss((hex, color) -> {
                getView().getBook().setBackgroundColor(color);
                updateViews();
                updateBottomBar(true);
                return kotlin.Unit.INSTANCE;
            }, () -> {
                getView().restoreSystemBars();
                return kotlin.Unit.INSTANCE;
            });
            picker.showColorPicker(TextUtils2.colorToHex(getView().getBook().getBackgroundColor()), "自定义纸张背景颜色", false);
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClick(bgColorFrameOne, it -> {
            getView().getBook().setBackgroundColor(TextUtils2.toInt(4293454056L));
            updateViews();
            updateBottomBar(true);
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClick(bgColorFrameTwo, it -> {
            getView().getBook().setBackgroundColor(TextUtils2.toInt(4292384606L));
            updateViews();
            updateBottomBar(true);
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClick(bgColorFrameThree, it -> {
            getView().getBook().setBackgroundColor(TextUtils2.toInt(4290542181L));
            updateViews();
            updateBottomBar(true);
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClick(bgColorFrameFour, it -> {
            getView().getBook().setBackgroundColor(TextUtils2.toInt(4287987810L));
            updateViews();
            updateBottomBar(true);
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClick(bgColorFrameFive, it -> {
            getView().getBook().setBackgroundColor(TextUtils2.toInt(4287269514L));
            updateViews();
            updateBottomBar(true);
            return kotlin.Unit.INSTANCE;
        });
        // After an image is picked, custom background is turned on and the file at the book's
        // current background path is deleted. The new image is copied to the per-book path
        // resolved from the book id, and that path is stored in the config.
        ViewExtensionsKt.onClick(chooseImageButton, it -> {
            ImagePicker.pickImage(getReaderActivity(), path -> {
                getView().getBook().setUseCustomBackground(true);
                FileUtilsKt.deleteFile(FileUtilsKt.toFile(getView().getBook().getHolder().getConfig().getBackgroundPicPath()));
                String savePath = ReaderDataManager.resolveCoverPath(getView().getBook().getHolder().getBookId());
                FileUtilsKt.copyFileTo(FileUtilsKt.toFile(path), savePath);
                getView().getBook().getHolder().getConfig().setBackgroundPicPath(savePath);
                updateViews();
                updateBottomBar(true);
                return kotlin.Unit.INSTANCE;
            });
            return kotlin.Unit.INSTANCE;
        });
        // After confirmation, the per-book background file is deleted and the book's path is set
        // to the no-image value. Then the controls are refreshed, all settings are re-applied and
        // a message is shown.
        ViewExtensionsKt.onClick(deleteImageButton, it -> {
            createDialog(dialog -> {
                dialog.setMessage("确定要删除背景图吗？");
                dialog.setPositiveClickListener(button -> {
                    dialog.cancel();
                    FileUtilsKt.deleteFile(FileUtilsKt.toFile(ReaderDataManager.resolveCoverPath(getView().getBook().getHolder().getBookId())));
                    getView().getBook().getHolder().getConfig().setBackgroundPicPath("_0");
                    updateViews();
                    updateBottomBar(true);
                    showMessage("已删除");
                    return kotlin.Unit.INSTANCE;
                });
                dialog.setNegativeToCancel();
                dialog.setShownCallback(() -> {
                    getView().restoreSystemBars();
                    return kotlin.Unit.INSTANCE;
                });
                return kotlin.Unit.INSTANCE;
            });
            return kotlin.Unit.INSTANCE;
        });
        // Auto-turn is turned on only when the book is not in scrolled mode. Otherwise a message
        // is shown and the radios and the book are left unchanged.
        ViewExtensionsKt.onClick(autoTurnOnRadio, it -> {
            if (!getView().getBook().isScrolledMode()) {
                autoTurnOnRadio.setChecked(true);
                autoTurnOffRadio.setChecked(false);
                getView().getBook().setAutoScroll(true);
                updateBottomBar(false);
                showMessage("已开启自动翻页");
            } else showMessage("上下版式无法使用自动翻页");
            return kotlin.Unit.INSTANCE;
        });
        ViewExtensionsKt.onClick(autoTurnOffRadio, it -> {
            autoTurnOnRadio.setChecked(false);
            autoTurnOffRadio.setChecked(true);
            getView().getBook().setAutoScroll(false);
            updateBottomBar(false);
            showMessage("已关闭自动翻页");
            return kotlin.Unit.INSTANCE;
        });
        // Background alpha is bound as mode 6. The final updateBottomBar(false) sets the bar's
        // initial visibility without re-applying settings.
        bindSeekBar(autoFlipSpeedSeekBar, 6);
        updateBottomBar(false);
    }

    /**
     * Attaches one listener whose behavior depends on mode. Modes 0 to 8 select which value the
     * progress writes. onSeeking applies each step, and onStopTrackingTouch schedules a follow-up
     * 300 ms after release.
     */
    public final void bindSeekBar(IndicatorSeekBar seekBar, int mode) {
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                int value = seekParams.progress;
                switch (mode) {
                    case 0 -> {
                        // For epub books padding goes to the book, and otherwise to the view.
                        // Modes 0 to 3 all follow this rule.
                        if (getView().getEpubBook()) getView().getBook().setPaddingLeft(value);
                        else getView().setPaddingLeft(value);
                    }
                    case 1 -> {
                        if (getView().getEpubBook()) getView().getBook().setPaddingRight(value);
                        else getView().setPaddingRight(value);
                    }
                    case 2 -> {
                        if (getView().getEpubBook()) getView().getBook().setPaddingTop(value);
                        else getView().setPaddingTop(value);
                    }
                    case 3 -> {
                        if (getView().getEpubBook()) getView().getBook().setPaddingBottom(value);
                        else getView().setPaddingBottom(value);
                    }
                    case 4 -> getView().setLineSpacing(value);
                    case 5 -> {
                        getView().setTextSize(value);
                        // The label is rewritten here because updateViews is not called during a
                        // drag.
                        textSizeText.setText("字体大小 - " + value + "px");
                    }
                    case 6 -> getView().getBook().setBackgroundColorAlpha(value);
                    // Progress is an int, so it is widened to long for the auto-turn time.
                    case 7 -> getView().getBook().setAutoTurnPageTime((long) value);
                    case 8 -> getView().setPartSpacing(value);
                    // Any other mode writes nothing, but still refreshes the padding labels and
                    // the bar.
                    default -> {
                    }
                }
                // Every step refreshes the padding labels and the bar's visibility, without a full
                // re-apply.
                updatePaddingLabels();
                updateBottomBar(false);
                // Alpha changes are applied to the background live, on every step of the drag.
                if (mode == 6) getView().applyBackground();
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // 300 ms after release, mode 6 re-applies the background once more. For epub
                // books, padding modes 0 to 3 re-apply all settings once. For example, dragging
                // left padding on an epub book updates only the book during the drag and triggers
                // one full re-apply after release.
                ValueUtils.delay(300, () -> {
                    if (mode == 6) getView().applyBackground();
                    if ((mode == 0 || mode == 1 || mode == 2 || mode == 3) && getView().getEpubBook())
                        updateBottomBar(true);
                    return kotlin.Unit.INSTANCE;
                });
            }
        });
    }

    /**
     * Replaces the book's look with one of six paper presets chosen by styleType 0 to 5. Each
     * preset sets a background image, text and background colors, and padding.
     */
    public final void applyPresetStyle(int styleType) {
        // A second request within 800 ms of the last accepted one is rejected here with a message.
        if (isOperating) {
            showMessage("操作过快");
            return;
        }
        // Requests are refused while night mode is active, before any state is changed.
        if (AppSettings2.isNightModeActive()) {
            showMessage("退出夜间模式才能更改设置");
            return;
        }
        // The overlay is shown and isOperating is set before the 800 ms timer starts. The timer is
        // measured from the start of the change, not from its end.
        getView().enableEpubFlag();
        getView().showOverlay();
        isOperating = true;
        ValueUtils.delay(800, () -> {
            getView().hideOverlayView();
            isOperating = false;
            return kotlin.Unit.INSTANCE;
        });
        // Every preset enables the custom background, makes the book editable and sets the
        // background alpha to 0, whatever styleType is.
        getView().getBook().setUseCustomBackground(true);
        getView().getBook().ensureEditable();
        getView().getBook().setBackgroundColorAlpha(0);
        // Any existing per-book background file is deleted first, so the asset copied below lands
        // at a fresh path.
        if (ReaderDataManager.hasCoverFile(getView().getBook().getHolder().getBookId()))
            FileUtilsKt.deleteFile(FileUtilsKt.toFile(ReaderDataManager.resolveCoverPath(getView().getBook().getHolder().getBookId())));
        // Each case stores the per-book path in the config, copies the paper asset with the same
        // index as styleType to that path, and sets its own colors. Bottom padding is 25 for
        // styles 0 to 3, 80 for style 4 and 55 for style 5. The default case copies no image and
        // keeps the current colors.
        switch (styleType) {
            case 0 -> {
                String savePath = ReaderDataManager.resolveCoverPath(getView().getBook().getHolder().getBookId());
                getView().getBook().getHolder().getConfig().setBackgroundPicPath(savePath);
                FileUtilsKt.copyAssetFile(ReaderDataManager.getPaperImagePath(0), savePath);
                getView().getBook().setTextColor(TextUtils2.toInt(4282532418L));
                getView().getBook().setBackgroundColor(TextUtils2.toInt(4294901502L));
                getView().getBook().setPaddingBottom(25);
            }
            case 1 -> {
                String savePath = ReaderDataManager.resolveCoverPath(getView().getBook().getHolder().getBookId());
                getView().getBook().getHolder().getConfig().setBackgroundPicPath(savePath);
                FileUtilsKt.copyAssetFile(ReaderDataManager.getPaperImagePath(1), savePath);
                getView().getBook().setTextColor(TextUtils2.toInt(4285883984L));
                getView().getBook().setBackgroundColor(TextUtils2.toInt(4294435774L));
                getView().getBook().setPaddingBottom(25);
            }
            case 2 -> {
                String savePath = ReaderDataManager.resolveCoverPath(getView().getBook().getHolder().getBookId());
                getView().getBook().getHolder().getConfig().setBackgroundPicPath(savePath);
                FileUtilsKt.copyAssetFile(ReaderDataManager.getPaperImagePath(2), savePath);
                getView().getBook().setTextColor(TextUtils2.toInt(4283450673L));
                getView().getBook().setBackgroundColor(TextUtils2.toInt(4290815352L));
                getView().getBook().setPaddingBottom(25);
            }
            case 3 -> {
                String savePath = ReaderDataManager.resolveCoverPath(getView().getBook().getHolder().getBookId());
                getView().getBook().getHolder().getConfig().setBackgroundPicPath(savePath);
                FileUtilsKt.copyAssetFile(ReaderDataManager.getPaperImagePath(3), savePath);
                getView().getBook().setTextColor(TextUtils2.toInt(4293322470L));
                getView().getBook().setBackgroundColor(TextUtils2.toInt(4282602859L));
                getView().getBook().setPaddingBottom(25);
            }
            case 4 -> {
                String savePath = ReaderDataManager.resolveCoverPath(getView().getBook().getHolder().getBookId());
                getView().getBook().getHolder().getConfig().setBackgroundPicPath(savePath);
                FileUtilsKt.copyAssetFile(ReaderDataManager.getPaperImagePath(4), savePath);
                getView().getBook().setTextColor(TextUtils2.toInt(4281156419L));
                getView().getBook().setBackgroundColor(TextUtils2.toInt(4287418061L));
                getView().getBook().setPaddingBottom(80);
            }
            case 5 -> {
                String savePath = ReaderDataManager.resolveCoverPath(getView().getBook().getHolder().getBookId());
                getView().getBook().getHolder().getConfig().setBackgroundPicPath(savePath);
                FileUtilsKt.copyAssetFile(ReaderDataManager.getPaperImagePath(5), savePath);
                getView().getBook().setTextColor(TextUtils2.toInt(4283257944L));
                getView().getBook().setBackgroundColor(TextUtils2.toInt(4292866815L));
                getView().getBook().setPaddingBottom(55);
            }
            default -> {
            }
        }
        // Left, right and top padding are set to 25 for every style. Combined with the cases
        // above, style 4 ends with padding 25, 25, 25 and 80.
        getView().getBook().setPaddingLeft(25);
        getView().getBook().setPaddingRight(25);
        getView().getBook().setPaddingTop(25);
        // The controls are refreshed from the book and then all settings are re-applied.
        updateViews();
        updateBottomBar(true);
        // Epub books get one more full re-apply 300 ms later, matching the delay used after a
        // padding drag.
        if (getView().getEpubBook())
            ValueUtils.delay(300, () -> {
                updateBottomBar(true);
                return kotlin.Unit.INSTANCE;
            });
    }

    /**
     * Shows the bottom layout only while the book's isEnabled is true, with a null from pick
     * falling back to gone. When refresh is true, it also calls applyAllSettings. Callers pass
     * true after changes to the background, image, reset or global/custom choice, and false after
     * view-level edits such as text color or seek steps.
     */
    public final void updateBottomBar(boolean refresh) {
        LinearLayout bottomLayout = this.bottomLayout;
        var visibility = ValueUtils.pick(getView().getBook().isEnabled(), ViewExtensionsKt.getVisibleValue());
        bottomLayout.setVisibility(visibility == null ? ViewExtensionsKt.getGoneVisibility() : visibility);
        if (refresh) getView().applyAllSettings();
    }
}
