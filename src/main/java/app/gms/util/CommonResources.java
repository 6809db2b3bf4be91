/*
 * Holds a single mutable static integer named for a Play services issue string.
 */
package app.gms.util;

public abstract class CommonResources {
	public static int common_google_play_services_unknown_issue = 2131820668;
}
