/*
 * Integer identifiers for array resources, held as static constants.
 */
package com.welrafen;

public final class R$array
{

    public static final int array_select_industry = 0x7f090000;
    public static final int fragment_home_select = 0x7f090001;
    /**
     * Fields are in name order, not id order: group_join_backgrounds is 0x7f090006 and
     * group_join_degrees is 0x7f090005.
     */
    public static final int group_join_backgrounds = 0x7f090006;
    public static final int group_join_degrees = 0x7f090005;
    public static final int letters = 0x7f090004;
    public static final int visible_key = 0x7f090002;
    public static final int visible_value = 0x7f090003;

    public R$array()
    {
    }
}
