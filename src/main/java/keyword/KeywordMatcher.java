package keyword;

import filter.KeywordListener;

/**
 * Keyword matching of order text; listener hears the matches.
 */
public final class KeywordMatcher {
    public KeywordListener listener;
}
