package app.tasks3;

/**
 * The arc directions of the fab animations: 1 curves round the first center (side 0), 2 round
 * the second (side 1).
 */
public final class ArcDirections {

    /**
     * The center index for a direction, or -1 for any other value.
     */
    public static int resolve(int direction) {
        switch (direction) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                return -1;
        }
    }
}
