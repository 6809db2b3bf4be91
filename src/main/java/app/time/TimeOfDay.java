package app.time;

import app.temporal.TimeField;

/**
 * A time of day to the nanosecond.
 */
public final class TimeOfDay {
    public final int hour;
    public final int minute;
    public final int second;
    public final int nano;

    public TimeOfDay(int hour, int minute, int second, int nano) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.nano = nano;
    }

    public static TimeOfDay fromNanoOfDay(long nanoOfDay) {
        TimeField.NANO_OF_DAY.checkValid(nanoOfDay);
        int hours = (int) (nanoOfDay / 3600000000000L);
        nanoOfDay -= hours * 3600000000000L;
        int minutes = (int) (nanoOfDay / 60000000000L);
        nanoOfDay -= minutes * 60000000000L;
        int seconds = (int) (nanoOfDay / 1000000000L);
        nanoOfDay -= seconds * 1000000000L;
        return new TimeOfDay(hours, minutes, seconds, (int) nanoOfDay);
    }

    @Override
    public String toString() {
        return String.format("%02d:%02d:%02d.%09d", this.hour, this.minute, this.second, this.nano);
    }
}
