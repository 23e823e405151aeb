package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torsazo.purereader.R;

import app.reader.TextUtils2;
import app.reader.ViewExtensionsKt;

/**
 * 自定义 Assets 补位显示 {@link android.widget.ImageView}
 */
public final class AssetsImageView extends AppCompatImageView {

    /**
     * @param context the Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public AssetsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AssetsImageView);
        String srcPath = a.getString(R.styleable.AssetsImageView_srcPath) == null ? "" : a.getString(R.styleable.AssetsImageView_srcPath);
        String roundSrcPath = a.getString(R.styleable.AssetsImageView_roundSrcPath) == null ? "" : a.getString(R.styleable.AssetsImageView_roundSrcPath);
        a.recycle();
        if (TextUtils2.isNotEmpty(srcPath))
            Glide.with(context).load("file:///android_asset/" + srcPath).placeholder(R.drawable.ic_loading).error(R.drawable.ic_load_error).
                    into(this);
        if (TextUtils2.isNotEmpty(roundSrcPath))
            Glide.with(context).load("file:///android_asset/" + roundSrcPath).placeholder(R.drawable.ic_loading).apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ViewExtensionsKt.dpToPx(7))))).
                    error(R.drawable.ic_load_error).into(this);
    }
}
