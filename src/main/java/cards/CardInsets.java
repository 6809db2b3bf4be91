package cards;

/** Padding a card needs around its rounded background so the shadow and corners fit. */
public final class CardInsets {

    /** cos(45 degrees): the part of a corner radius that lies outside the content. */
    private static final double COS_45 = Math.cos(Math.toRadians(45));

    private CardInsets() {
    }

    /** Left and right inset for the given corner radius and shadow size. */
    public static float horizontalInset(float radius, float shadowSize, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (shadowSize + (1 - COS_45) * radius);
        }
        return shadowSize;
    }

    /** Top and bottom inset; the shadow falls 1.5 times as far vertically. */
    public static float verticalInset(float radius, float shadowSize, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (shadowSize * 1.5f + (1 - COS_45) * radius);
        }
        return shadowSize * 1.5f;
    }
}
