/*
 * Contract for turning a Chronology into display text, with one shared default instance.
 */
package app.calendar;

import app.measurement.SettingValueListener;

import time.Chronology;

public interface ContentFormatter {
    SettingValueListener defaultFormatter = new SettingValueListener(9);

    CharSequence format(Chronology chronology);
}
