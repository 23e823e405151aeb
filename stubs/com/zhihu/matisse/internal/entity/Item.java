package com.zhihu.matisse.internal.entity;

import android.net.Uri;

/**
 * Stand-in for Matisse's picked media item (com.zhihu.matisse; no registry serves the library): a
 * picked photo, known by its content Uri.
 */
public class Item {
    private final Uri contentUri;

    public Item(Uri contentUri) {
        this.contentUri = contentUri;
    }

    public Uri getContentUri() {
        return contentUri;
    }
}
