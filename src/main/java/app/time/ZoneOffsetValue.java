package app.time;

import app.temporal.TimeField;

/**
 * A fixed offset from UTC in seconds, within plus or minus 18 hours.
 */
public final class ZoneOffsetValue extends ZoneRef {
    public final int totalSeconds;

    public ZoneOffsetValue(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public static ZoneOffsetValue fromTotalSeconds(int totalSeconds) {
        TimeField.OFFSET_SECONDS.checkValid(totalSeconds);
        return new ZoneOffsetValue(totalSeconds);
    }

    /**
     * "Z" for zero, else a sign and hh:mm, with :ss when there are seconds.
     */
    @Override
    public String getId() {
        if (this.totalSeconds == 0) {
            return "Z";
        }
        int abs = Math.abs(this.totalSeconds);
        StringBuilder sb = new StringBuilder(this.totalSeconds < 0 ? "-" : "+");
        sb.append(String.format("%02d:%02d", abs / 3600, (abs / 60) % 60));
        if (abs % 60 != 0) {
            sb.append(String.format(":%02d", abs % 60));
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ZoneOffsetValue && ((ZoneOffsetValue) other).totalSeconds == this.totalSeconds;
    }

    @Override
    public int hashCode() {
        return this.totalSeconds;
    }
}
