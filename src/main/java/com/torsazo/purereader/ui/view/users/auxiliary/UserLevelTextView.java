/*
 * Shows a user's level as white "Lv.N" text on a padded badge whose background drawable is chosen
 * by level range.
 */
package com.torsazo.purereader.ui.view.users.auxiliary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.torsazo.purereader.R;
import com.torsazo.purereader.ui.view.basic.auxiliary.BasicTextView;
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用户等级 [TextView]
 */
public final class UserLevelTextView extends BasicTextView {

    public UserLevelTextView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setLevel(int level) {
        ViewUtils.setTextColorValue(this, Color.WHITE);
        setPadding(ViewUtils.dp(5), ViewUtils.dp(2), ViewUtils.dp(5), ViewUtils.dp(2));
        // Level 0, 1 to 5 and 6 to 10 each have a drawable; any other value, including negatives
        // and levels above 15, gets the 11 to 15 one, so -1 and 20 show the same badge.
        setBackgroundResource(level == 0 ? R.drawable.user_level_0
                : 1 <= level && level < 6 ? R.drawable.user_level_1_5
                : 6 <= level && level < 11 ? R.drawable.user_level_6_10
                : R.drawable.user_level_11_15);
        setText("Lv." + level);
    }
}
