package com.torsazo.purereader.fragment.about;

import android.widget.ListView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.fragment.base.TitleFragment;

import app.reader.OpenSourceAdapter;
import app.reader.ReaderDataManager;

import java.util.HashMap;

/**
 * 继承 {@link TitleFragment}
 * <br/>
 * <br/>展示开源信息
 */
public final class OpenSourceFragment extends TitleFragment {

    @Override
    public void loadData() {
        setTitleResource(2131493028);
    }

    @Override
    public void setUpViews() {
        // The adapter is set here with the library list from ReaderDataManager; loadData only sets
        // the title.
        showMessage("开源相关");
        ((ListView) findView(R.id.fragment_open_source_list)).setAdapter(new OpenSourceAdapter(requireTitleActivity(), ReaderDataManager.getLibraryList()));
    }

    /**
     * HashMap 存储的View
     */
    public HashMap viewCache13;

    /**
     * 释放缓存
     */
    @Override
    public void onUnbind() {
        if (viewCache13 != null)
            viewCache13.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view cache is cleared after the base class has torn down the view.
        onUnbind();
    }
}
