/*
 * Holds plain mutable layout and drawing values (padding, gravity, icon size, tint, rotation,
 * shadow, corner radius and offset) with their defaults; nothing here reads or checks them.
 */
package app.reader;

public class LayoutConfig {
    public int paddingLeft = 20;
    public int paddingTop = 0;
    public int paddingRight = 20;
    public int paddingBottom = 20;

    public int gravity = 0;
    public int iconSize = 30;

    public int tintColor = -1;

    public float rotation = 0f;

    public float shadowRadius = 0f;

    public float cornerRadius = 5f;

    public int offsetX = 0;
    public int offsetY = 0;
}
