package format;

import chrono.IsoSystem;

/**
 * Settings of a date-time format: an optional calendar system that values are shown in, and the
 * two options (locale and number style) that the printing context takes over.
 */
public final class DateFormatter {
    public IsoSystem chronology;
    public Object primaryOption;
    public Object secondaryOption;

    public DateFormatter(IsoSystem chronology, Object primaryOption, Object secondaryOption) {
        this.chronology = chronology;
        this.primaryOption = primaryOption;
        this.secondaryOption = secondaryOption;
    }
}
