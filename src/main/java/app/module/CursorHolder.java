/*
 * A mutable holder with one public Cursor field, which stays null until assigned.
 */
package app.module;

import android.database.Cursor;

public final class CursorHolder {
    public Cursor cursor;
}
