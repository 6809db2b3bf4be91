/*
 * Holds style resource ids for notification text appearances, the notification action widgets and
 * the coordinator layout widget.
 */
package res.compat;

/**
 * Style ids reference.
 */
public abstract class CompatStyle {
    /**
     * The two Widget_Compat_NotificationAction entries have adjacent values, with Container one
     * below Text.
     */
    public static int Widget_Compat_NotificationActionText   = 0x7F120321;
    public static int TextAppearance_Compat_Notification     = 0x7F1201CB;
    public static int TextAppearance_Compat_Notification_Info  = 0x7F1201CC;
    public static int TextAppearance_Compat_Notification_Line2 = 0x7F1201CE;
    public static int TextAppearance_Compat_Notification_Time  = 0x7F1201D1;
    public static int TextAppearance_Compat_Notification_Title = 0x7F1201D3;
    public static int Widget_Support_CoordinatorLayout       = 0x7F120433;
    public static int Widget_Compat_NotificationActionContainer = 0x7F120320;
}
