package app.layout.parse;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads layout templates; each file gets its own LayoutParser, with images taken from imageDir.
 */
public final class TemplateLoader {
    public String imageDir;

    /**
     * Parses the layout file at path. A missing file gives a parser with nothing loaded.
     */
    public LayoutParser load(String path) {
        LayoutParser parser = new LayoutParser();
        parser.imageDir = imageDir;
        parser.containerStack = new ArrayList();
        parser.loadLayout(new File(path));
        return parser;
    }
}
