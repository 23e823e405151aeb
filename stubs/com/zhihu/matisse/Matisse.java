package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

/**
 * Stand-in for Matisse (com.zhihu.matisse; no registry serves the library): starts a photo pick from an activity. The pick itself is the system's document picker
 * (see {@link SelectionCreator#forResult(int)}).
 */
public final class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(activity, mimeTypes);
    }
}
