/*
 * Holds 112 public static final int style identifiers, one per named style, in a final class with
 * no methods or instance state. Code elsewhere reads a constant by name and passes the number on,
 * so the names are the only interface and the numbers carry no order that callers may rely on.
 * Together the values fill the block 2131165184 to 2131165295 with no gaps and no repeats, so each
 * name maps to its own number.
 */
package com.welrafen;

/**
 * Every member is a compile-time constant, so the Java compiler copies each value into the classes
 * that use it; after a number here changes, those classes must be rebuilt or they keep the old
 * value.
 */
public final class R$style
{
  /**
   * Constants are listed in name order, not number order: ActivityBackgroundTheme is 2131165248
   * while the later ActivityTopbarLeftTheme is the smaller 2131165187, so the position of a line
   * says nothing about its value.
   */
  public static final int ActivityBackgroundTheme = 2131165248;
  public static final int ActivityBackgroundWhiteTheme = 2131165249;
  /**
   * ActivityBottombar64EmptyTheme (2131165256) and ActivityBottombar64MarginTB10Theme (2131165268)
   * are twelve apart, with values such as Button40Theme (2131165261) between them.
   */
  public static final int ActivityBottombar64EmptyTheme = 2131165256;
  public static final int ActivityBottombar64MarginTB10Theme = 2131165268;
  public static final int ActivityTopbarEmptyTheme = 2131165251;
  public static final int ActivityTopbarLeftButtonBackTheme = 2131165220;
  public static final int ActivityTopbarLeftButtonTheme = 2131165219;
  /**
   * ActivityTopbarLeftTheme and ActivityTopbarRightTheme hold 2131165187 and 2131165188, directly
   * after the three lowercase bdp_ styles at the foot of the list, which take the first three
   * values of the block.
   */
  public static final int ActivityTopbarLeftTheme = 2131165187;
  public static final int ActivityTopbarMiddleTheme = 2131165253;
  public static final int ActivityTopbarRightButtonTheme = 2131165254;
  public static final int ActivityTopbarRightEmptyTheme = 2131165255;
  public static final int ActivityTopbarRightTheme = 2131165188;
  public static final int ActivityTopbarTheme = 2131165250;
  public static final int ActivityTopbarTransparencyTheme = 2131165252;
  public static final int BlueButton48Theme = 2131165190;
  public static final int BlueButton66Theme = 2131165189;
  public static final int Button40Theme = 2131165261;
  public static final int CommonButton44Theme = 2131165262;
  public static final int ContentDarkTheme = 2131165217;
  public static final int ContentLightTheme = 2131165218;
  public static final int ContentTheme = 2131165207;
  public static final int DarkBlueButton48Theme = 2131165191;
  public static final int DarkBlueButton60Theme = 2131165192;
  public static final int DefinedProgressDialog = 2131165216;
  /**
   * The EditTextSize16 entries are not one run: the four Oneline and Twoline variants take
   * 2131165264 to 2131165267, while EditTextSize16Theme is far off at 2131165293.
   */
  public static final int EditTextSize16Oneline01 = 2131165266;
  public static final int EditTextSize16Oneline02 = 2131165267;
  public static final int EditTextSize16Theme = 2131165293;
  public static final int EditTextSize16Twoline01 = 2131165264;
  public static final int EditTextSize16Twoline02 = 2131165265;
  /**
   * The OneLine and Oneline families (capital L versus lower-case l) are separate sets with
   * separate numbers; for example OneLine0178VGTheme is 2131165211 while Oneline01Theme is
   * 2131165275.
   */
  public static final int OneLine0178UnclickTheme = 2131165194;
  public static final int OneLine0178UnclickVGTheme = 2131165198;
  public static final int OneLine0178VGTheme = 2131165211;
  public static final int OneLine0278UnclickTheme = 2131165195;
  public static final int OneLine0278UnclickVGTheme = 2131165199;
  public static final int OneLine0278VGTheme = 2131165212;
  public static final int OneLineArrow0178VGTheme = 2131165208;
  public static final int OneLineArrow0278VGTheme = 2131165209;
  public static final int OneLineArrow0378VGTheme = 2131165210;
  public static final int Oneline01MarginTB12UnclickableTheme = 2131165257;
  public static final int Oneline01NormalPaddingTB14Theme = 2131165291;
  public static final int Oneline01PaddingTB14Theme = 2131165279;
  public static final int Oneline01Theme = 2131165275;
  public static final int Oneline01UnclickableTheme = 2131165281;
  public static final int Oneline02MarginTB12UnclickableTheme = 2131165258;
  public static final int Oneline02NormalPaddingTB14Theme = 2131165292;
  public static final int Oneline02PaddingTB14Theme = 2131165280;
  public static final int Oneline02Theme = 2131165276;
  public static final int Oneline02UnclickableTheme = 2131165282;
  public static final int OnelineArrow01PaddingTB14Theme = 2131165287;
  public static final int OnelineArrow01Theme = 2131165273;
  public static final int OnelineArrow02PaddingTB14Theme = 2131165288;
  public static final int OnelineArrow02Theme = 2131165274;
  public static final int OnelineRetract18MarginLR18TB1278 = 2131165233;
  /**
   * The TextViewSize entries mostly lie from 2131165221 to 2131165247, but
   * TextViewSize18ColorTitleLevelOne is 2131165263 and TextViewSize18ColorWhite is 2131165294, and
   * OnelineRetract18MarginLR18TB1278 (2131165233) sits inside that span, so a range test on these
   * numbers would not pick out the group.
   */
  public static final int TextViewSize10ColorTitleLevelThree = 2131165230;
  public static final int TextViewSize10ColorWhite = 2131165244;
  public static final int TextViewSize12ColorListViewEmpty02 = 2131165247;
  public static final int TextViewSize12ColorTitleLevelOne = 2131165232;
  public static final int TextViewSize12ColorTitleLevelThree = 2131165229;
  public static final int TextViewSize12ColorTitleLevelTwo = 2131165231;
  public static final int TextViewSize12ColorWhite = 2131165243;
  public static final int TextViewSize12Colorbdc0c2 = 2131165234;
  public static final int TextViewSize14ColorTitleLevelFour = 2131165228;
  public static final int TextViewSize14ColorTitleLevelOne = 2131165221;
  public static final int TextViewSize14ColorTitleLevelThree = 2131165227;
  public static final int TextViewSize14ColorTitleLevelTwo = 2131165226;
  public static final int TextViewSize14ColorWhite = 2131165241;
  public static final int TextViewSize16ColorListViewEmpty01 = 2131165246;
  public static final int TextViewSize16ColorTitleLevelOne = 2131165222;
  public static final int TextViewSize16ColorTitleLevelThree = 2131165224;
  public static final int TextViewSize16ColorTitleLevelTwo = 2131165223;
  public static final int TextViewSize16ColorWhite = 2131165242;
  public static final int TextViewSize18ColorTitleLevelOne = 2131165263;
  public static final int TextViewSize18ColorTitleLevelThree = 2131165225;
  public static final int TextViewSize18ColorWhite = 2131165294;
  public static final int TextViewSize20ColorTitleLevelOne = 2131165235;
  public static final int TextViewSize20ColorTopbarMiddle = 2131165245;
  public static final int TextViewSize20ColorWhite = 2131165240;
  public static final int TextViewSize22ColorWhite = 2131165239;
  public static final int TextViewSize23ColorWhite = 2131165238;
  public static final int TextViewSize24ColorTitleLevelOne = 2131165236;
  public static final int TextViewSize24ColorWhite = 2131165237;
  /**
   * TipTheme and TitleTheme are adjacent at 2131165205 and 2131165206, between TwoLine0278VGTheme
   * (2131165204) and ContentTheme (2131165207).
   */
  public static final int TipTheme = 2131165205;
  public static final int TitleTheme = 2131165206;
  public static final int TwoLine0178UnclickTheme = 2131165196;
  public static final int TwoLine0178UnclickVGTheme = 2131165200;
  public static final int TwoLine0278Theme = 2131165193;
  public static final int TwoLine0278UnclickTheme = 2131165197;
  public static final int TwoLine0278UnclickVGTheme = 2131165201;
  public static final int TwoLine0278VGTheme = 2131165204;
  public static final int TwoLineArrow0178Theme = 2131165203;
  public static final int TwoLineArrow0178VGTheme = 2131165213;
  public static final int TwoLineArrow0278Theme = 2131165202;
  public static final int TwoLineArrow0278VGTheme = 2131165214;
  public static final int TwoLineArrow0378VGTheme = 2131165215;
  public static final int Twoline01MarginTB12UnclickableTheme = 2131165259;
  public static final int Twoline01NormalPaddingTB14Theme = 2131165289;
  public static final int Twoline01PaddingTB14Theme = 2131165277;
  public static final int Twoline01Theme = 2131165271;
  public static final int Twoline01UnclickableTheme = 2131165283;
  public static final int Twoline02MarginTB12UnclickableTheme = 2131165260;
  public static final int Twoline02NormalPaddingTB14Theme = 2131165290;
  public static final int Twoline02PaddingTB14Theme = 2131165278;
  public static final int Twoline02Theme = 2131165272;
  public static final int Twoline02UnclickableTheme = 2131165284;
  public static final int TwolineArrow01PaddingTB14Theme = 2131165285;
  public static final int TwolineArrow01Theme = 2131165269;
  public static final int TwolineArrow02PaddingTB14Theme = 2131165286;
  public static final int TwolineArrow02Theme = 2131165270;
  /**
   * The three lowercase names hold the lowest values of the block, 2131165184 to 2131165186, even
   * though they come last in the listing.
   */
  public static final int bdp_update_dialog_style = 2131165184;
  public static final int bdp_update_dialog_style_fullscreen = 2131165185;
  public static final int bdp_update_progress_download = 2131165186;
  /**
   * This is the top of the block; with 2131165184 at the bottom that gives 2131165295 − 2131165184
   * + 1 = 112 values, matching the 112 constants above.
   */
  public static final int pay_popup_window_anim = 2131165295;
}
