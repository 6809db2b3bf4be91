/*
 * A key type with no values: equals returns true for any two SettingsKey instances and hashCode
 * returns one fixed value, so every instance, EMPTY included, acts as the same key in hash-based
 * collections.
 */
package app.client;


import java.util.Arrays;
import java.util.Objects;

public final class SettingsKey {

    public static final SettingsKey EMPTY = new SettingsKey();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof SettingsKey)) {
            return false;
        } else {
            return Objects.equals(null, null) && Objects.equals(null, null) && Objects.equals(null, null) && Objects.equals(null, null) && Objects.equals(null, null);
        }
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}
