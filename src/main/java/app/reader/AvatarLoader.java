/*
 * Loads the signed-in account's avatar into an ImageView as a circle-cropped bitmap through Glide.
 * refreshLoggedInViews passes an instance to TaskRunner.execute as a Function0, and invoke simply
 * runs loadAvatar and returns Unit.
 */
package app.reader;

import android.content.ContextWrapper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AvatarLoader extends LambdaBase<Unit> implements Function0<Unit> {
    public final ImageView imageView;
    public final MineFragment fragment;

    public AvatarLoader(ImageView imageView, MineFragment fragment) {
        super(0);
        this.imageView = imageView;
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        loadAvatar();
        return Unit.INSTANCE;
    }

    public final void loadAvatar() {
        ContextWrapper context;
        // Glide refuses a destroyed activity, so when the fragment's activity is destroyed the
        // context becomes AppHolder's main activity, or the application context if that is null.
        if (MineFragment.activityOf(fragment).isDestroyed()) {
            context = AppHolder.getMainActivity();
            if (context == null) {
                context = AppHolder.instance.getAppContext();
            }
        } else {
            context = MineFragment.activityOf(fragment);
        }
        // DiskCacheStrategy.ALL keeps both the downloaded and the cropped image on disk; the
        // placeholder resource shows until the bitmap is ready.
        Glide.with(context).asBitmap().load(AccountManager.INSTANCE.getAvatarUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(2131623941)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }
}
