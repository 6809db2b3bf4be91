package app.res;

/**
 * Auto generated file: creating all of the @anim resources for referencing them from code.
 */
public abstract class Anim
{
    /**
     * Animation resource ids, with type byte 0x01. Load them with AnimationUtils.loadAnimation or
     * reference them from a window animation style.
     */
    public static int anim_alpha_in = 0x7f01000c;
    public static int anim_alpha_out = 0x7f01000d;
    public static int dialog_enter = 0x7f01001e;
    public static int dialog_exit = 0x7f01001f;
    public static int in_from_left = 0x7f010021;
    public static int in_from_right = 0x7f010022;
    public static int large_progressbar_animator = 0x7f010023;
    public static int out_from_left = 0x7f010027;
    public static int out_from_right = 0x7f010028;
}
