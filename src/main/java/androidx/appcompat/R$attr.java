/*
 * Holds integer identifiers for theme attributes as compile-time constants, so code can look up
 * style and color values in a theme by number rather than by name. Because the fields are static
 * final primitives, their values are inlined into callers when those callers are compiled.
 * Changing a value here therefore has no effect on already compiled users until they are rebuilt.
 */
package androidx.appcompat;

/**
 * Declared abstract, so it cannot be instantiated and serves as a namespace for the constants.
 */
public abstract class R$attr {
    /**
     * Every value here shares the high half 0x7f04; for example, 2130968580 is 0x7f040004, and
     * only the low half differs per entry.
     */
    public static final int actionBarPopupTheme = 2130968580; // 0x7f040004
    public static final int actionBarSize = 2130968581; // 0x7f040005
    public static final int actionBarStyle = 2130968583; // 0x7f040007
    public static final int actionModeStyle = 2130968606; // 0x7f04001e
    public static final int actionOverflowButtonStyle = 2130968609; // 0x7f040021
    public static final int actionOverflowMenuStyle = 2130968610; // 0x7f040022
    public static final int autoCompleteTextViewStyle = 2130968642; // 0x7f040042
    public static final int colorAccent = 2130968837; // 0x7f040105
    public static final int colorButtonNormal = 2130968839; // 0x7f040107
    public static final int colorControlActivated = 2130968843; // 0x7f04010b
    public static final int colorControlHighlight = 2130968844; // 0x7f04010c
    public static final int colorControlNormal = 2130968845; // 0x7f04010d
    public static final int colorPrimary = 2130968872; // 0x7f040128
    public static final int colorSwitchThumbNormal = 2130968895; // 0x7f04013f
    public static final int dropDownListViewStyle = 2130969025; // 0x7f0401c1
    public static final int editTextStyle = 2130969031; // 0x7f0401c7
    public static final int imageButtonStyle = 2130969224; // 0x7f040288
    public static final int listMenuViewStyle = 2130969380; // 0x7f040324
    public static final int theme = 2130969874; // 0x7f040512
    public static final int toolbarNavigationButtonStyle = 2130969922; // 0x7f040542
    public static final int toolbarStyle = 2130969923; // 0x7f040543
}
