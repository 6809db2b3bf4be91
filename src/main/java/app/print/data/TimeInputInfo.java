package app.print.data;

/**
 * Arguments of the time input dialog: title in text, time in info, date in imagePath, button
 * colour in align, title colour in wordSize and whether the date can be picked in newLine.
 */
public class TimeInputInfo extends BaseInfo {
}
