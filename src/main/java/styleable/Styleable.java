/*
 * Index constants and attribute id arrays for two custom views. Each index constant is a position
 * into the array with the matching view name.
 */
package styleable;

public abstract class Styleable {
    /**
     * Indexes 0 to 2 match the three entries of the LoadingImageView array below.
     */
    public static int LoadingImageView_circleCrop = 0;
    public static int LoadingImageView_imageAspectRatio = 1;
    public static int LoadingImageView_imageAspectRatioAdjust = 2;
    public static int[] LoadingImageView = {
            2130968752,
            2130969060,
            2130969061
    };
    /**
     * Indexes 0 to 2 match the three entries of the SignInButton array below.
     */
    public static int SignInButton_buttonSize = 0;
    public static int SignInButton_colorScheme = 1;
    public static int SignInButton_scopeUris = 2;
    public static int[] SignInButton = {
            2130968705,
            2130968810,
            2130969397
    };
}
