/*
 * Holds small int constants (0 to 3) and three int arrays of identifiers as compile-time
 * constants; the CircleImageView and Gallery constants each cover 0 to 3, and AbsSpinner_entries
 * is 0.
 */
package com.welrafen;

public final class R$styleable
{
  public static final int AbsSpinner_entries = 0;
  public static final int CircleImageView_civ_border_color = 1;
  public static final int CircleImageView_civ_border_overlay = 2;
  public static final int CircleImageView_civ_border_width = 0;
  public static final int CircleImageView_civ_fill_color = 3;
  public static final int Gallery_animationDuration = 1;
  public static final int Gallery_gravity = 0;
  public static final int Gallery_spacing = 2;
  public static final int Gallery_unselectedAlpha = 3;
  public static final int[] attrIdsFirstGroup = { 2130771968, 2130771969, 2130771970, 2130771971 };
  /**
   * Not a run: it skips 2130771974.
   */
  public static final int[] attrIdsSecondGroup = { 2130771973, 2130771975, 2130771976, 2130771977 };
  public static final int[] attrIdsSingle = { 2130771972 };
}
