package com.fennenex.browser.featureswitcher;

import com.fennenex.browser.featureswitcher.suggestions.SuggestionProvider;

/**
 * Parts of the app that a build picks.
 */
public class BuildFeatureSwitcher {

    /** Where the omnibar's search suggestions come from. */
    public static SuggestionProvider getOmnibarProvider() {
        return new SuggestionProvider();
    }
}
