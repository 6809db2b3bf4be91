package app.archive;

/**
 * One named entry of an archive.
 */
public class ArchiveEntry {
    public final String name;

    public ArchiveEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
