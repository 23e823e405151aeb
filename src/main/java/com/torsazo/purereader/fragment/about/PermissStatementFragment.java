/*
 * Permission statement screen whose rows each call PermissionRequester.openPermissionSettings when
 * tapped. loadData sets the title. setUpViews shows a message and, through TaskRunner.execute,
 * walks the values container and gives the same listener to every SimpleItemView child.
 * viewCache14 is cleared in onUnbind, which onDestroyView calls after the superclass teardown.
 */
package com.torsazo.purereader.fragment.about;

import android.view.View;
import android.view.ViewGroup;

import com.torsazo.purereader.R;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.component.SimpleItemView;

import app.reader.PermissionRequester;
import app.reader.TaskRunner;
import kotlin.Unit;
import app.reader.ViewExtensionsKt;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 继承 {@link TitleFragment}
 * <br/>
 * <br/>展示权限信息
 */
public final class PermissStatementFragment extends TitleFragment {

    @Override
    public void loadData() {
        setTitleResource(2131493018);
    }

    @Override
    public void setUpViews() {
        showMessage("权限相关");
        // Listeners are attached inside TaskRunner.execute, not directly in setUpViews.
        TaskRunner.execute(() -> {
            ViewGroup values = (ViewGroup) findView(R.id.fragment_permiss_statement_values);
            // Only direct children are visited; nested views and children that are not
            // SimpleItemView get no listener.
            for (int i = 0; i < values.getChildCount(); i++) {
                View view = values.getChildAt(i);
                if (view instanceof SimpleItemView) ViewExtensionsKt.setClickListener(view, v -> {
                    // getContext() is read at click time, not when the listener is attached.
                    PermissionRequester.openPermissionSettings(getContext());
                    return Unit.INSTANCE;
                });
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * HashMap 存储的View
     */
    public HashMap viewCache14;

    /**
     * 释放缓存
     */
    @Override
    public void onUnbind() {
        if (viewCache14 != null)
            viewCache14.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onUnbind();
    }
}
