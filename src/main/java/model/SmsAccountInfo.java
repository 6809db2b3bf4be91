package model;

/**
 * An SMS read for orders: title holds the sender, author the date, date the time and content the
 * message text.
 */
public class SmsAccountInfo extends AccountInfo {
}
