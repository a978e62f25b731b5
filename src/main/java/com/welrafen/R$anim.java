/*
 * Integer identifiers for the app's animation resources, used in code in place of resource names
 * and held only as static constants.
 */
package com.welrafen;

public final class R$anim
{

    /**
     * All 18 values share the prefix 0x7f04 and run in listed order from 0x7f040000 to 0x7f040011,
     * one per name.
     */
    public static final int activity_fade = 0x7f040000;
    public static final int activity_fade_in = 0x7f040001;
    public static final int activity_fade_out = 0x7f040002;
    public static final int activity_scale = 0x7f040003;
    public static final int activity_scale_in = 0x7f040004;
    public static final int activity_scale_out = 0x7f040005;
    /**
     * The same name exists among the colors, but the ids differ: 0x7f040006 here and 0x7f08002f in
     * R$color.
     */
    public static final int group_new_count = 0x7f040006;
    public static final int progreass_bar_defined = 0x7f040007;
    public static final int progress_bar_defined_66 = 0x7f040008;
    public static final int progressbar_refresh_group = 0x7f040009;
    public static final int roll = 0x7f04000a;
    public static final int roll_down = 0x7f04000b;
    public static final int roll_up = 0x7f04000c;
    public static final int search_roll = 0x7f04000d;
    public static final int search_roll_down = 0x7f04000e;
    public static final int search_roll_up = 0x7f04000f;
    public static final int tip_home_refresh_new_counts = 0x7f040010;
    public static final int tip_home_refresh_new_counts_back = 0x7f040011;

    /**
     * Carries no state; values are read statically.
     */
    public R$anim()
    {
    }
}
