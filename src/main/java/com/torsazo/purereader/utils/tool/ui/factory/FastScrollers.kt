package com.torsazo.purereader.utils.tool.ui.factory

import androidx.recyclerview.widget.RecyclerView
import me.zhanghai.android.fastscroll.FastScroller
import me.zhanghai.android.fastscroll.FastScrollerBuilder

/** Gives the list a draggable fast-scroll thumb (the file picker's list). */
fun setupScroller(view: RecyclerView): FastScroller = FastScrollerBuilder(view).useMd2Style().build()
