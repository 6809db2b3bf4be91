/*
 * Holds a named text tag with a hex color string that falls back to #0880f8 when empty.
 */
package app.bean;

import android.text.TextUtils;

public final class ColorTag {

    public final String name;
    public final String text;
    public String color;

    public ColorTag(String name, String text, String color){
        this.name = name;
        this.text = text;
        this.color = color;
        if (TextUtils.isEmpty(color)) this.color = "#0880f8";
    }

    public final String getColor() {
        if (TextUtils.isEmpty(this.color)) return "#0880f8";
        // A color stored without '#', such as "ff0000", gets the prefix added and kept, so later
        // calls return "#ff0000" directly.
        if (!this.color.contains("#")) this.color = "#" + this.color;
        return this.color;
    }
}
