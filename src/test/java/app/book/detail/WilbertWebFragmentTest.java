/*
 * Robolectric test of the bookshelf. The menu's My bookshelf item opens a holder activity whose
 * web fragment loads a results page built from the user's favourite ids. A JavaScript bridge call
 * from that page then removes a favourite on the server and is answered back to the page.
 */
package app.book.detail;

import android.content.Intent;
import android.webkit.WebView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.util.List;

import app.managers.FavoritesManager;
import app.menu.MainMenu;
import app.menu.MenuSegmentItem;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.MainActivity;
import de.obretix.unidos.R;
import server.CampusServer;
import server.FavoritesService;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WilbertWebFragmentTest {

    CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        // The favourites singleton is cleared so that it loads again for this test's login.
        FavoritesManager.instance = null;
        TestCampus.logIn("student1", "secret1");
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    @Test
    public void bookshelfOpensTheFavouritesAndThePageTogglesOne() throws Exception {
        // After login the manager loads the user's two stored ids, and the test waits for them
        // before the menu builds the shelf.
        TestCampus.await(() -> FavoritesManager.getInstance().getFavoriteIds().size() == 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (MenuSegmentItem item : MainMenu.getInstance().getSegments().get(2).getItems()) {
            if (item.getTitle().equals("My bookshelf")) {
                assertTrue(item.action.perform(main, main.getSupportFragmentManager()));
            }
        }
        Intent shelf = shadowOf(main).getNextStartedActivity();
        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class, shelf).setup().get();
        WilbertWebFragment fragment = (WilbertWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("https://wilbert.kobv.de/KobvIndex/Results?join=OR&lookfor0[]=KOBV-BV041229011&type0[]=CartId"
                + "&lookfor1[]=KOBV-BV036537152&type1[]=CartId", shadowOf(web).getLastLoadedUrl());

        // Reports the page as finished, as the WebView would, before the page's bridge call asks
        // to drop the second id.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        fragment.bridge.toggleFavorites("{\"id\":\"KOBV-BV036537152\",\"isFavorite\":false}");
        // The app answers by evaluating JavaScript that marks the id as no longer a favourite, and
        // the server then keeps only the first id.
        TestCampus.await(() -> "setIdIsFavorite(\"KOBV-BV036537152\",false);".equals(shadowOf(web).getLastEvaluatedJavascript()));
        assertEquals(List.of("KOBV-BV041229011"), List.copyOf(((FavoritesService) server.services.get("Favorites")).favorites.get("student1")));
    }
}
