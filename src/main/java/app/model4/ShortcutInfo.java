/*
 * Plain holder of an Intent, a label, a target class and a request code.
 */
package app.model4;

import android.content.Intent;

public final class ShortcutInfo {
    public Intent intent;
    public String label;
    public Class targetClass;
    public int requestCode;
}
