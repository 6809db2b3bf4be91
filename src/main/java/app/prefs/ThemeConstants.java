/*
 * Gathers theme values: three color ids, three drawable ids and four gradient colors. The ids are
 * copied from ColorIds and DrawableIds once, when the interface initializes.
 */
package app.prefs;

/**
 * The theme interface.
 *
 */
public interface ThemeConstants {
    int titleColor = ColorIds.actionTitleColor;

    int tabBackground = ColorIds.tabBg;

    int tabForeground = ColorIds.tabFg;

    int startupLogo = DrawableIds.startup_logo;

    int menuLogo = DrawableIds.menu_logo;

    int versionLogo = DrawableIds.version_logo;

    /**
     * Each entry ORs 0xFF<<24 into its top byte, so 0xFF<<24 | 0x67b972 gives 0xFF67B972, a fully
     * opaque color. The array reference is final, but its slots are shared and can still be
     * written.
     */
    int[] gradientColors = new int[] {
        0xFF<<24 | 0x67b972,
        0xFF<<24 | 0x34d9cf,
        0xFF<<24 | 0x02b7dd,
        0xFF<<24 | 0x0880f8
    };
}
