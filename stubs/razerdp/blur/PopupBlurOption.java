package razerdp.blur;

/**
 * Stand-in for BasePopup's blur settings (razerdp.blur; no registry serves the library): how much
 * the background behind a popup is blurred. The stand-in popup dims the background instead (see
 * razerdp.basepopup.BasePopupWindow), darker for a larger radius.
 */
public class PopupBlurOption {
    private float blurRadius = 10f;
    private float blurPreScaleRatio = 0.15f;

    public PopupBlurOption setBlurRadius(float radius) {
        blurRadius = radius;
        return this;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public PopupBlurOption setBlurPreScaleRatio(float ratio) {
        blurPreScaleRatio = ratio;
        return this;
    }

    public float getBlurPreScaleRatio() {
        return blurPreScaleRatio;
    }
}
