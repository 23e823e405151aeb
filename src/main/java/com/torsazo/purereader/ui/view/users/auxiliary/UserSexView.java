/*
 * Inflates a small round badge holding a sex icon and sets its padding from the badge's width once
 * it is laid out. setSex$app_release then picks the badge colour and icon from a type code.
 */
package com.torsazo.purereader.ui.view.users.auxiliary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.torsazo.purereader.R;
import com.torsazo.purereader.ui.view.component.auxiliary.FilterImageView;
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用户性别 [FrameLayout]
 */
public final class UserSexView extends FrameLayout {

    public FilterImageView sexIcon;
    public View root;

    public UserSexView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewUtils.inflate(this, R.layout.wgt_user_sex);
        root = (View) ViewUtils.findView(this, R.id.wgt_user_sex_root);
        sexIcon = (FilterImageView) ViewUtils.findView(this, R.id.wgt_user_sex);
        // Posted so that the width is read after layout: 1 to 10 dp gets 2 dp padding and 11 to 15
        // dp gets 3 dp. Anything else gets 4 dp, such as 0, 20 dp or a pixel width between 10 and
        // 11 dp; a width of exactly 12 dp takes the 3 dp branch.
        root.post(() -> {
            if (root.getWidth() <= ViewUtils.dp(10) && ViewUtils.dp(1) <= root.getWidth())
                root.setPadding(ViewUtils.dp(2), ViewUtils.dp(2), ViewUtils.dp(2), ViewUtils.dp(2));
            else if (ViewUtils.dp(11) <= root.getWidth() && root.getWidth() <= ViewUtils.dp(15))
                root.setPadding(ViewUtils.dp(3), ViewUtils.dp(3), ViewUtils.dp(3), ViewUtils.dp(3));
            else
                root.setPadding(ViewUtils.dp(4), ViewUtils.dp(4), ViewUtils.dp(4), ViewUtils.dp(4));
            // Both views are made visible after the padding is applied.
            ViewUtils.show(root);
            ViewUtils.show(sexIcon);
        });
    }

    public final void setSex$app_release(int type) {
        // Type 0 gives the gray background and sex0, type 1 gives blue and sex1, and every other
        // value gives pink and sex2.
        root.setBackgroundResource(type == 0 ? R.drawable.gray_round : type == 1 ? R.drawable.blue_round : R.drawable.pink_round);
        sexIcon.setImageResource(type == 0 ? R.mipmap.sex0 : type == 1 ? R.mipmap.sex1 : R.mipmap.sex2);
    }
}
