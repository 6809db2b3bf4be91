package dateformat;

import java.util.Locale;

/** Builds a DateFormatter from appended pattern parts. */
public final class FormatterBuilder {

    private final StringBuilder pattern = new StringBuilder();

    public FormatterBuilder appendPattern(String part) {
        pattern.append(part);
        return this;
    }

    public DateFormatter toFormatter(Locale locale) {
        return new DateFormatter(pattern.toString(), locale);
    }
}
