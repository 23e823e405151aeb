/*
 * Binds a check box to the global auto page turn flag and keeps the given item view shown or
 * hidden to match it. bind sets the box from the stored flag. It then attaches a listener that, on
 * each toggle, writes the new state, updates the item's visibility and stores the config.
 */
package com.torsazo.purereader.fragment.lite;

import com.torsazo.purereader.widget.component.SimpleItemView;

import app.reader.CheckBoxBinder;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.ReaderDataManager;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewExtensionsKt;

public final class VisibilityToggle extends LambdaBase<Unit>
        implements Function1<CheckBoxBinder, Unit> {
    public final SimpleItemView itemView;

    public VisibilityToggle(SimpleItemView itemView) {
        super(1);
        this.itemView = itemView;
    }

    @Override
    public Unit invoke(CheckBoxBinder toggle) {
        bind(toggle);
        return Unit.INSTANCE;
    }

    public final void bind(CheckBoxBinder toggle) {
        // The box is set before the listener is attached, so this initial state cannot reach the
        // listener and trigger a save.
        boolean visible = ReaderDataManager.getGlobalBookConfig().getAutoTurnPage();
        toggle.setChecked(visible);
        // Saves the new state and shows or hides the item to match it
        final class VisibilityListener extends LambdaBase<Unit> implements Function1<Boolean, Unit> {
            public VisibilityListener() {
                super(1);
            }

            @Override
            public Unit invoke(Boolean visible) {
                applyVisibility(visible.booleanValue());
                return Unit.INSTANCE;
            }

            public final void applyVisibility(boolean visible) {
                ReaderDataManager.getGlobalBookConfig().setAutoTurnPage(visible);
                Integer visValue = ValueUtils.choose(Boolean.valueOf(visible), Integer.valueOf(ViewExtensionsKt.getVisibleValue()));
                // When choose yields null, the item falls back to the gone visibility value from
                // ViewExtensionsKt.
                itemView.setVisibility(visValue != null ? visValue : ViewExtensionsKt.getGoneVisibility());
                ReaderDataManager.saveGlobalBookConfig();
            }
        }
        toggle.setOnChecked(new VisibilityListener());
    }
}
