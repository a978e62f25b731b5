/*
 * Integer identifiers for attribute resources, all sharing the 0x7f01 prefix and held as static
 * constants.
 */
package com.welrafen;

public final class R$attr
{

    public static final int animationDuration = 0x7f010007;
    public static final int civ_border_color = 0x7f010001;
    public static final int civ_border_overlay = 0x7f010002;
    /**
     * Listed by name, so ids jump: civ_border_width holds the lowest value, 0x7f010000, though it
     * comes after civ_border_color.
     */
    public static final int civ_border_width = 0x7f010000;
    public static final int civ_fill_color = 0x7f010003;
    public static final int entries = 0x7f010004;
    public static final int galleryStyle = 0x7f010006;
    public static final int gravity = 0x7f010005;
    public static final int spacing = 0x7f010008;
    public static final int unselectedAlpha = 0x7f010009;

    public R$attr()
    {
    }
}
