package chrono;

/**
 * The ISO-8601 calendar system (proleptic Gregorian); INSTANCE is the only one.
 */
public final class IsoSystem implements CalendarSystem {
    public static final IsoSystem INSTANCE = new IsoSystem();

    private IsoSystem() {
    }

    @Override
    public String getId() {
        return "ISO";
    }

    @Override
    public String toString() {
        return getId();
    }
}
