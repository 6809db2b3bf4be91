package app.measurement;

import app.calendar.ContentFormatter;

import java.text.DateFormatSymbols;
import java.util.Locale;

import time.Chronology;

/**
 * Listener and formatter picked by kind. Kind 9 is the calendar's default week day formatter:
 * the short name of the day in the default locale.
 */
public final class SettingValueListener implements ContentFormatter {
    public final int kind;

    public SettingValueListener(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence format(Chronology chronology) {
        // DateFormatSymbols counts from Sunday = 1, so Monday (1) is 2 and Sunday (7) is 1.
        String[] names = DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays();
        return names[chronology.getValue() % 7 + 1];
    }
}
