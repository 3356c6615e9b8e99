/*
 * Records recent search queries for suggestions under the authority string passed to
 * setupSuggestions.
 */
package de.obretix.unidos.providers;

import android.content.SearchRecentSuggestionsProvider;

public class BookFinderSuggestionProvider extends SearchRecentSuggestionsProvider {

    public BookFinderSuggestionProvider() {
        setupSuggestions("de.obretix.unidos.providers.BookFinderSuggestionProvider", DATABASE_MODE_QUERIES);
    }

}
