/*
 * A title plus a raw, untyped ArrayList that stays null until assigned.
 */
package app.data;

import java.util.ArrayList;

public final class ItemGroup {
    public String title;
    public ArrayList items;
}
