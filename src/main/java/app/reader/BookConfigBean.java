/*
 * Holds one set of reader display settings (text size and colour, line and part spacing, four
 * paddings, background colour, alpha and picture path, page-turn style, auto page turning,
 * orientation and scroll mode) as public mutable fields that Gson reads and writes under their
 * @SerializedName keys. The constructor, getters and setters only copy values, and none of them
 * validates or clamps anything. equals, hashCode and toString all walk the nineteen fields in the
 * constructor's parameter order. A new field therefore needs adding to all three as well as to the
 * constructor, or equal objects could hash differently.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Implements Serializable without declaring serialVersionUID, so Java serialization derives that
 * identifier from the class structure, and adding, removing or retyping a member changes it.
 * hashCode reads every mutable field, so an instance used as a HashMap key or HashSet element can
 * no longer be found once any field is changed.
 */
public final class BookConfigBean implements Serializable {

    /**
     * For most fields the JSON key equals the field name. The boolean fields drop the key's "is"
     * prefix, for example isScrolledMode is stored in scrolledMode and isUseCustom in useCustom.
     * Renaming a field leaves the JSON format unchanged only while its annotation stays.
     */
    @SerializedName("backgroundColor")
    public  int backgroundColor;
    // The serialized key keeps its original spelling
    @SerializedName("backgroundColorAplha")
    public  int backgroundColorAlpha;
    @SerializedName("lineSpacing")
    public  int lineSpacing;
    @SerializedName("screenOrientation")
    public  int screenOrientation;
    @SerializedName("isScrolledMode")
    public boolean scrolledMode;
    @SerializedName("textColor")
    public  int textColor;
    @SerializedName("textSize")
    public  int textSize;
    @SerializedName("turnPageStyle")
    public  int turnPageStyle;
    @SerializedName("partSpacing")
    public  int partSpacing;
    /**
     * This is the only reference field, so it is the only one that can be null. equals treats two
     * nulls as equal, and hashCode counts a null path as 0.
     */
    @SerializedName("backgroundPicPath")
    public  String backgroundPicPath;
    @SerializedName("isUseCustom")
    public boolean useCustom;
    @SerializedName("paddingLeft")
    public  int paddingLeft;
    @SerializedName("paddingRight")
    public  int paddingRight;
    @SerializedName("paddingTop")
    public  int paddingTop;
    @SerializedName("paddingBottom")
    public  int paddingBottom;
    @SerializedName("isTextBold")
    public boolean textBold;
    @SerializedName("isUseCustomBackground")
    public boolean useCustomBackground;
    @SerializedName("isAutoTurnPage")
    public boolean autoTurnPage;
    /**
     * This is the only long field. hashCode folds it to an int with Long.hashCode, which XORs its
     * upper and lower 32 bits.
     */
    @SerializedName("autoTurnPageTime")
    public long autoTurnPageTime;

    /**
     * All nineteen values are passed by position, and several ints sit next to each other, so
     * swapping two of them (for example paddingTop and paddingRight) compiles and silently stores
     * the wrong side. The paddings arrive in the order left, top, right, bottom, which is not the
     * field declaration order. No argument is checked, and backgroundPicPath may be null.
     */
    public BookConfigBean(boolean isUseCustom, int textSize, int textColor, int lineSpacing, int partSpacing, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, boolean isTextBold, boolean isUseCustomBackground, int backgroundColor, String backgroundPicPath, int backgroundColorAlpha, int turnPageStyle, boolean isAutoTurnPage, long autoTurnPageTime, int screenOrientation, boolean isScrolledMode) {
        this.useCustom = isUseCustom;
        this.textSize = textSize;
        this.textColor = textColor;
        this.lineSpacing = lineSpacing;
        this.partSpacing = partSpacing;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.textBold = isTextBold;
        this.useCustomBackground = isUseCustomBackground;
        this.backgroundColor = backgroundColor;
        this.backgroundPicPath = backgroundPicPath;
        this.backgroundColorAlpha = backgroundColorAlpha;
        this.turnPageStyle = turnPageStyle;
        this.autoTurnPage = isAutoTurnPage;
        this.autoTurnPageTime = autoTurnPageTime;
        this.screenOrientation = screenOrientation;
        this.scrolledMode = isScrolledMode;
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final int getBackgroundColorAlpha() {
        return this.backgroundColorAlpha;
    }

    public final int getLineSpacing() {
        return this.lineSpacing;
    }

    public final boolean getUseCustom() {
        return this.useCustom;
    }

    public final int getPaddingLeft() {
        return this.paddingLeft;
    }

    public final int getPaddingRight() {
        return this.paddingRight;
    }

    public final int getPaddingTop() {
        return this.paddingTop;
    }

    public final int getPartSpacing() {
        return this.partSpacing;
    }

    public final int getScreenOrientation() {
        return this.screenOrientation;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final int getTextSize() {
        return this.textSize;
    }

    public final int getTurnPageStyle() {
        return this.turnPageStyle;
    }

    /**
     * Each setter stores its value exactly as given, with no range check. Writing the public field
     * directly has the same effect.
     */
    public final void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final void setBackgroundColorAlpha(int backgroundColorAlpha) {
        this.backgroundColorAlpha = backgroundColorAlpha;
    }

    public final void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public final void setUseCustom(boolean useCustom) {
        this.useCustom = useCustom;
    }

    public final void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public final void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public final void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public final void setPartSpacing(int partSpacing) {
        this.partSpacing = partSpacing;
    }

    public final void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public final void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public final void setTurnPageStyle(int turnPageStyle) {
        this.turnPageStyle = turnPageStyle;
    }

    public final String getBackgroundPicPath() {
        return this.backgroundPicPath;
    }

    public final boolean getScrolledMode() {
        return this.scrolledMode;
    }

    public final boolean getTextBold() {
        return this.textBold;
    }

    public final int getPaddingBottom() {
        return this.paddingBottom;
    }

    public final boolean getUseCustomBackground() {
        return this.useCustomBackground;
    }

    public final void setBackgroundPicPath( String backgroundPicPath) {
        this.backgroundPicPath = backgroundPicPath;
    }

    public final void setScrolledMode(boolean scrolledMode) {
        this.scrolledMode = scrolledMode;
    }

    public final void setTextBold(boolean textBold) {
        this.textBold = textBold;
    }

    public final void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public final void setUseCustomBackground(boolean useCustomBackground) {
        this.useCustomBackground = useCustomBackground;
    }

    public final boolean getAutoTurnPage() {
        return this.autoTurnPage;
    }

    public final void setAutoTurnPage(boolean autoTurnPage) {
        this.autoTurnPage = autoTurnPage;
    }

    public final long getAutoTurnPageTime() {
        return this.autoTurnPageTime;
    }

    public final void setAutoTurnPageTime(long autoTurnPageTime) {
        this.autoTurnPageTime = autoTurnPageTime;
    }

    /**
     * Returns true at once for the same reference, and false for null or any non-BookConfigBean,
     * since instanceof is false for null. It then compares field by field and returns false on the
     * first mismatch. Primitives are compared with !=, and the path string goes through
     * Intrinsics.areEqual, which is true when both are null and otherwise calls String.equals.
     */
    public boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof BookConfigBean)) {
                return false;
            } else {
                BookConfigBean other = (BookConfigBean) o;
                if (this.useCustom != other.useCustom) {
                    return false;
                } else if (this.textSize != other.textSize) {
                    return false;
                } else if (this.textColor != other.textColor) {
                    return false;
                } else if (this.lineSpacing != other.lineSpacing) {
                    return false;
                } else if (this.partSpacing != other.partSpacing) {
                    return false;
                } else if (this.paddingLeft != other.paddingLeft) {
                    return false;
                } else if (this.paddingTop != other.paddingTop) {
                    return false;
                } else if (this.paddingRight != other.paddingRight) {
                    return false;
                } else if (this.paddingBottom != other.paddingBottom) {
                    return false;
                } else if (this.textBold != other.textBold) {
                    return false;
                } else if (this.useCustomBackground != other.useCustomBackground) {
                    return false;
                } else if (this.backgroundColor != other.backgroundColor) {
                    return false;
                } else if (!Intrinsics.areEqual(this.backgroundPicPath, other.backgroundPicPath)) {
                    return false;
                } else if (this.backgroundColorAlpha != other.backgroundColorAlpha) {
                    return false;
                } else if (this.turnPageStyle != other.turnPageStyle) {
                    return false;
                } else if (this.autoTurnPage != other.autoTurnPage) {
                    return false;
                } else if (this.autoTurnPageTime != other.autoTurnPageTime) {
                    return false;
                } else if (this.screenOrientation != other.screenOrientation) {
                    return false;
                } else if (this.scrolledMode != other.scrolledMode) {
                    return false;
                }
            }
        }

        return true;
    }

    public int hashCode() {
        // Uses a 31-based polynomial hash: each step multiplies the running value by 31 and adds
        // the next field's hash. Booleans count as 1 or 0, the string as its hashCode or 0 when
        // null, and the long through Long.hashCode, with int overflow simply wrapping. Example:
        // useCustom true and textSize 16 give 1*31 + 16 = 47 before textColor is folded in.
        int result = this.useCustom ? 1 : 0;
        // The trailing *31 prepares the slot for textBold, which is added in the next statement.
        // The same split repeats around each boolean, so the result equals one unbroken chain over
        // all nineteen fields.
        result = ((((((((result * 31 + this.textSize) * 31 + this.textColor) * 31 + this.lineSpacing) * 31 + this.partSpacing) * 31 + this.paddingLeft) * 31 + this.paddingTop) * 31 + this.paddingRight) * 31 + this.paddingBottom) * 31;
        int fieldHash;
        if (this.textBold) {
            fieldHash = 1;
        } else {
            fieldHash = 0;
        }

        result = (result + fieldHash) * 31;
        if (this.useCustomBackground) {
            fieldHash = 1;
        } else {
            fieldHash = 0;
        }

        result = (((result + fieldHash) * 31 + this.backgroundColor) * 31 + (this.backgroundPicPath != null ? this.backgroundPicPath.hashCode() : 0)) * 31;
        fieldHash = this.backgroundColorAlpha;
        result = ((result + fieldHash) * 31 + this.turnPageStyle) * 31;
        if (this.autoTurnPage) {
            fieldHash = 1;
        } else {
            fieldHash = 0;
        }

        // Long.hashCode(t) is (int)(t ^ (t >>> 32)). For autoTurnPageTime 5000 it is just 5000,
        // because the upper half is zero.
        result = (((result + fieldHash) * 31 + Long.hashCode(this.autoTurnPageTime)) * 31 + this.screenOrientation) * 31;
        if (this.scrolledMode) {
            fieldHash = 1;
        } else {
            fieldHash = 0;
        }

        return result + fieldHash;
    }

    /**
     * Labels follow the constructor parameter names, which for the booleans match the JSON keys
     * rather than the field names (isUseCustom, not useCustom).
     */
    public String toString() {
        return "BookConfigBean(isUseCustom=" + this.useCustom + ", textSize=" + this.textSize + ", textColor=" + this.textColor + ", lineSpacing=" + this.lineSpacing + ", partSpacing=" + this.partSpacing + ", paddingLeft=" + this.paddingLeft + ", paddingTop=" + this.paddingTop + ", paddingRight=" + this.paddingRight + ", paddingBottom=" + this.paddingBottom + ", isTextBold=" + this.textBold + ", isUseCustomBackground=" + this.useCustomBackground + ", backgroundColor=" + this.backgroundColor + ", backgroundPicPath=" + this.backgroundPicPath + ", backgroundColorAplha=" + this.backgroundColorAlpha + ", turnPageStyle=" + this.turnPageStyle + ", isAutoTurnPage=" + this.autoTurnPage + ", autoTurnPageTime=" + this.autoTurnPageTime + ", screenOrientation=" + this.screenOrientation + ", isScrolledMode=" + this.scrolledMode + ")";
    }


}
