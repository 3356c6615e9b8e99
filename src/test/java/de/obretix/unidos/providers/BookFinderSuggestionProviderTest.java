package de.obretix.unidos.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BookFinderSuggestionProviderTest {

    private static final String AUTHORITY = "de.obretix.unidos.providers.BookFinderSuggestionProvider";

    @Test
    public void suggestsStoredBookSearches() {
        Robolectric.setupContentProvider(BookFinderSuggestionProvider.class, AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("display1", "Java");
        values.put("query", "Java");
        values.put("date", 1L);
        resolver.insert(Uri.parse("content://" + AUTHORITY + "/suggestions"), values);

        try (Cursor cursor = resolver.query(Uri.parse("content://" + AUTHORITY + "/search_suggest_query"),
                null, null, new String[]{"Ja"}, null)) {
            assertEquals(1, cursor.getCount());
        }
    }
}
