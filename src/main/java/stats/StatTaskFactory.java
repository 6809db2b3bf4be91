package stats;

/** Shared flags of the ringing tasks. */
public class StatTaskFactory {

    /** When set, the error tone is not played. */
    public static boolean stopErrorTone;
}
