/*
 * Gives a TextButton a ripple press effect. It wraps the button's current first background layer
 * in a RippleDrawable and adds that as an extra layer of the button's background proxy. Before
 * styling a new button, applyTo removes the layer it added to the previous one, so one instance
 * owns at most one added layer at a time.
 */
package app.reader;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

import com.torsazo.purereader.utils.ui.drawable.view.TextButton;

public class ButtonBackgroundStyle implements ButtonStyle {

    /**
     * The ripple layer last added by applyTo; restoreBackground removes exactly this object from
     * the proxy.
     */
    public Drawable backgroundDrawable;

    public TextButton button = null;

    @Override
    public void onPress() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void applyTo(TextButton button) {
        restoreBackground();
        this.button = button;
        Drawable bg = button.getBackgroundProxy().getFirstLayer();
        // A container contributes only the child it shows now as the source of the mask shape.
        Drawable rnEdge = (bg instanceof DrawableContainer) ? (((DrawableContainer) bg).getCurrent()) : bg;
        if (rnEdge instanceof ShapeDrawable) {
            Drawable.ConstantState state = rnEdge.getConstantState();
            if (state != null) {
                // The copy made from the constant state is mutated so recoloring it cannot change
                // other drawables sharing that state; with no constant state, the original shape
                // is used uncolored as the mask.
                ShapeDrawable mEdge = (ShapeDrawable) state.newDrawable().mutate();
                mEdge.getPaint().setColor(0x43FFFFFF);
                rnEdge = mEdge;
            }
        } else if (rnEdge instanceof GradientDrawable) {
            Drawable.ConstantState state = rnEdge.getConstantState();
            if (state != null) {
                GradientDrawable mEdge = (GradientDrawable) state.newDrawable().mutate();
                mEdge.setColor(0x43FFFFFF);
                rnEdge = mEdge;
            }
        } else {
            rnEdge = new ColorDrawable(0x43FFFFFF);
        }
        // An empty state array matches every state, so the ripple uses button.rippleColor whatever
        // the button's state.
        ColorStateList bgPress = new ColorStateList(new int[][]{new int[0]},new int[]{button.rippleColor});
        RippleDrawableHolder drawale=new RippleDrawableHolder(bgPress, bg, rnEdge);
        backgroundDrawable = drawale.getDrawable();
        DrawableLayers bgProxy = button.getBackgroundProxy();
        bgProxy.addLayer(backgroundDrawable);
        button.setBackgroundWithProxy(bgProxy);
    }

    public void restoreBackground() {
        if(this.button==null){
            return;
        }
        TextButton button = this.button;
        DrawableLayers bgProxy = button.getBackgroundProxy();
        bgProxy.removeLayer(backgroundDrawable);
        button.setBackgroundWithProxy(bgProxy);
    }
}
