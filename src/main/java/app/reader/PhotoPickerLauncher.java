package app.reader;

import android.app.Activity;
import android.content.Context;

import java.util.Set;

public final class PhotoPickerLauncher {
    public static final PhotoPickerLauncher instance = new PhotoPickerLauncher();

    public final void showPhotoPicker(Context context,int requestCode,boolean origin,
                                           Set<? extends MediaType> mimeTypeSet,MediaType onCropAction,
                                           int maxCount, boolean captureEnabled) {
        // context must be an Activity, or this cast fails. The mime set is passed on as a raw Set.
        PhotoPickerBuilder builder = PhotoPicker.from((Activity) context).choose((Set) mimeTypeSet, false);
        builder.setOriginEnabled(origin);
        builder.setCaptureStrategy(new PhotoCaptureStrategy(true, "com.pure.reader.photo"));
        Integer theme = ValueUtils.valueIf(Boolean.valueOf(ThemeSettings.isNightMode()), 2131820800);

        // When valueIf yields null, the second theme id applies.
        builder.setTheme(theme!=null ? theme: 2131820801);
        builder.setCaptureEnabled(captureEnabled);
        builder.setMaxCount(maxCount);
        builder.addFilter(new PhotoPickerLoader(onCropAction));
        builder.setOrientation(1);
        builder.setThumbnailScale(0.87f);
        builder.setImageEngine(new PickerImageEngine());
        builder.startForResult(requestCode);
    }
}
