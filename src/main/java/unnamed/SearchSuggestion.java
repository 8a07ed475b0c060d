/*
 * Holds one suggestion's text and nothing else.
 */
package unnamed;

/**
 * One search suggestion, as plain text.
 */
public class SearchSuggestion {

    public String text;
}
