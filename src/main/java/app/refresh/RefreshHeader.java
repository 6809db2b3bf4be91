/*
 * Marker type for refresh components used as headers, adding no members.
 */
package app.refresh;

public interface RefreshHeader extends RefreshComponent {

}
