package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

/**
 * Stand-in for Matisse (com.zhihu.matisse; no registry serves the library): a check on a picked item; null means the item may be taken.
 */
public abstract class Filter {
    public abstract IncapableCause filter(Context context, Item item);
}
