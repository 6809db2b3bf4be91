package parsing;

/**
 * The plain-text order template (evsavex.xml) as RecordBuilder reads it: the section and group keys
 * with their labels, names, flags and types, the text mappings, and the print settings that
 * BaseApplication.initOrderFormat copies in from AppConfig.
 */
public final class ProtoFormat {

    /** One mapping: a value starting with pattern is written as mappedTexts[textIndex]. */
    public static final class TextMapping {
        public char[] pattern;
        public int textIndex;
    }

    // Print settings, from AppConfig.
    /** The line separator of order text (percentFormat, "%%" by default). */
    public char[] sizeChars;
    /** Date format: 0 yyyy-MM-dd, 1 MM-dd-yyyy, 2 dd-MM-yyyy. */
    public int mode;
    /** Time format: 0 24-hour, 1 12-hour. */
    public int type;
    /** 1 starts the output with the receive date and time. */
    public int flagA = 1;
    /** Multi-value labels. */
    public boolean flagB;
    /** Nested group matching. */
    public boolean flagC = true;
    /** Barcode type given to the rendered elements. */
    public int count;
    /** Line-break handling of the raw text, the mode of StorageUtils.formatLineBreaks (bits 0-1). */
    public int level;
    /** Replaces '-' in dates when set. */
    public String headerTitle;

    /** The low 4 bits are the number of sections. */
    public int sectionInfo;
    public char[][] sectionKeys;
    public char[][] sectionNames;
    public char[][] sectionLabels;
    /** Bit 0: capture only; bits 4-7: 1 + the group the section is split by (0 for none). */
    public int[] sectionFlags;
    public int[] sectionCapture;
    public int[] sectionTypes;

    /** Per group: above '\0' when the group is used. */
    public char[] groupEnabled;
    public int[] groupSizes;
    public char[][][] groupKeys;
    public char[][][] groupNames;
    public char[][][] groupLabels;
    public int[][] groupFlags;
    public int[][] groupCapture;
    public int[][] groupTypes;

    /** 11 mappings for whole values (type 1) and 21 for values inside a field (type 2). */
    public TextMapping[] keyMappings;
    public TextMapping[] inlineMappings;
    public char[][] mappedTexts;
}
