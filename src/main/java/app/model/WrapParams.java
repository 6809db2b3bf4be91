package app.model;

/**
 * Margins of the root layout item: plain size and margins with no constraint anchors.
 */
public final class WrapParams
extends Margins {
}
