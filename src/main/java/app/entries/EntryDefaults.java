package app.entries;

import app.archive.ArchiveEntry;

/**
 * The entry used where none is given: an empty name.
 */
public final class EntryDefaults {
    public static final ArchiveEntry DEFAULT_ENTRY = new ArchiveEntry("");

    private EntryDefaults() {
    }
}
