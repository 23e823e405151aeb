/*
 * Keeps a list of drawables alongside a LayerDrawable built from them, so callers can add and
 * remove layers and set the result as a view background. Each change rebuilds or extends the
 * LayerDrawable to match the list, and adding a RippleDrawable replaces all layers.
 */
package app.reader;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrawableLayers {
    public LayerDrawable layerDrawable;

    public final List<Drawable> layers = new ArrayList<>();

    public DrawableLayers reset() {
        layers.clear();
        layerDrawable = new LayerDrawable(layers.toArray(new Drawable[layers.size()]));
        return this;
    }

    public DrawableLayers removeLayer(Drawable before) {
        if (before != null) {
            layers.remove(before);
            layerDrawable = new LayerDrawable(layers.toArray(new Drawable[layers.size()]));
        }
        return this;
    }

    public DrawableLayers(Drawable... layers) {
        this(new ArrayList<>(Arrays.asList(layers)));
    }

    public DrawableLayers(List<Drawable> layers) {
        // Walks backwards so that removing a null does not shift the indices still to be checked;
        // the list passed in is itself modified.
        int var3 = layers.size() - 1;
        if (var3 >= 0) {
            for (int i = var3; ; --i) {
                if (layers.get(i) == null) {
                    layers.remove(i);
                }
                if (i == 0) {
                    break;
                }
            }
        }
        layerDrawable = new LayerDrawable(layers.toArray(new Drawable[layers.size()]));
        this.layers.addAll(layers);
    }

    public DrawableLayers addLayer(Drawable before) {
        if (before == null) {
            return this;
        }

        boolean ripple = before instanceof RippleDrawable;
        // A RippleDrawable is itself a LayerDrawable, so it becomes the whole background and the
        // earlier layers are dropped.
        if (ripple) {
            layers.clear();
        }

        layers.add(before);

        if (ripple) {
            layerDrawable = (RippleDrawable) before;
        } else if (Build.VERSION.SDK_INT >= 23) {
            layerDrawable.addLayer(before);
        } else {
            layerDrawable = new LayerDrawable(layers.toArray(new Drawable[layers.size()]));
        }
        return this;
    }

    public LayerDrawable getLayerDrawable() {
        // An empty list yields null rather than an empty LayerDrawable.
        return layers.size() > 0 ? layerDrawable : null;
    }

    public Drawable getFirstLayer() {
        return layers.size() > 0 ? layers.get(0) : null;
    }
}
