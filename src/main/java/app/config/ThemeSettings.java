package app.config;

/**
 * The theme colors of the app. PrefsStore loads and saves them in "share_data" beside AppConfig.
 * The two line colors are hex strings without '#'; empty means no divider lines.
 */
public final class ThemeSettings {
    /** Action bar and main theme color. */
    public int themeColor;
    /** Tab color when not selected. */
    public int tabBg;
    /** Tab color when selected. */
    public int tabFg;
    /** Index of the chosen theme in the theme list. */
    public int selectIndex;
    public String lightLine = "";
    public String darkLine = "";
    /** Name and file of the chosen theme, as the theme list shows them. Not stored. */
    public String themeContent;
    public String themeRemark;

    public final void setThemeColor(int color) {
        this.themeColor = color;
    }
}
