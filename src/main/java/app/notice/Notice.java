/*
 * Plain holder for a notice's level, message and title.
 */
package app.notice;

public final class Notice {

    public int level;
    public String message;
    public String title;
}
