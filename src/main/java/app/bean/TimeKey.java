/*
 * Serializable time string ordered like a date: it is split on "/" and compared by the third,
 * second, then first part, each as text.
 */
package app.bean;

import java.io.Serializable;

public final class TimeKey implements Serializable, Comparable {

	public String time;
	
	@Override
	public final int compareTo(Object other) {
		TimeKey that = (TimeKey) other;
		String[] parts1 = this.time.split("/");
        String[] parts2 = that.time.split("/");
        // A value with fewer than three parts throws ArrayIndexOutOfBoundsException here.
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
