/*
 * Configures and launches the Matisse picker from an Activity, with the result returned under
 * requestCode.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

public final class PhotoPickerLauncher {
    public static final PhotoPickerLauncher instance = new PhotoPickerLauncher();

    public final void showPhotoPicker(Context context,int requestCode,boolean origin,
                                           Set<? extends MimeType> mimeTypeSet,MimeType onCropAction,
                                           int maxCount, boolean captureEnabled) {
        // context must be an Activity or the cast throws; false lets different media types be
        // selected together.
        SelectionCreator builder = Matisse.from((Activity) context).choose((Set) mimeTypeSet, false);
        builder.originalEnable(origin);
        // The authority string must match a FileProvider declared by the app, or captured photos
        // cannot be saved.
        builder.captureStrategy(new CaptureStrategy(true, "com.pure.reader.photo"));
        // Night mode picks one theme id; a null from valueIf falls back to the other.
        Integer theme = ValueUtils.valueIf(Boolean.valueOf(AppSettings2.isNightModeActive()), 2131820800);

        builder.theme(theme!=null ? theme: 2131820801);
        builder.capture(captureEnabled);
        builder.maxSelectable(maxCount);
        builder.addFilter(new PhotoPickerLoader(onCropAction));
        builder.restrictOrientation(1);
        builder.thumbnailScale(0.87f);
        builder.imageEngine(new GlideEngine());
        // Every setting must be made before forResult, which starts the picker activity.
        builder.forResult(requestCode);
    }
}
