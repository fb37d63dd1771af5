package com.fennenex.browser.featureswitcher.suggestions;

/**
 * One search suggestion: words to search for.
 */
public class Suggestion {

    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
