/*
 * Serializable date string that orders itself by splitting on "/" and comparing the third, second,
 * then first part, each as text.
 */
package app.bean;

import java.io.Serializable;

public final class DateItem implements Serializable, Comparable {

    public String date;

    @Override
    public final int compareTo(Object other) {
        DateItem that = (DateItem) other;
        String[] parts1 = this.date.split("/");
        String[] parts2 = that.date.split("/");
        // Both dates need at least three parts; "05/03/2024" sorts before "10/03/2024" because
        // only the first parts differ.
        int result = parts1[2].compareTo(parts2[2]);
        if (result == 0){
            result = parts1[1].compareTo(parts2[1]);
            if (result == 0){
                result = parts1[0].compareTo(parts2[0]);
            }
        }
        return result;
    }

}
