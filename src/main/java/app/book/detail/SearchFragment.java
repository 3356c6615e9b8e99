/*
 * Provides the book search screen: it takes queries, fetches matching books and shows them in a
 * list, with ratings and cart state kept per row. A search intent reaches handleIntent, which
 * sends the query as an app-only broadcast; searchReceiver puts the text into the search view and
 * calls submitSearch, which records the query as a recent suggestion and asks BookingModel for
 * books. Results come back through onBooksFetched, or through onBooksLoaded when the screen was
 * opened with book ids, and both end in showBooks. The fragment listens to five singleton models
 * from onCreateContentView until onDestroy, and item clicks arrive as a local broadcast only
 * between onResume and onPause.
 */
package app.book.detail;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.BaseListFragment;
import app.managers.BookInfoModel;
import app.managers.BookingModel;
import app.managers.ErrorModel;
import app.managers.FavouritesModel;
import app.managers.RatingModel;
import app.util.JsonHelper;

import app.books.list.BookAdapter;

import de.obretix.unidos.R;
import de.obretix.unidos.book.BookDetailsActivity;
import de.obretix.unidos.model.POJOS.Book;
import de.obretix.unidos.model.POJOS.Rating;
import de.obretix.unidos.model.POJOS.Ratings;

import listeners.BookListener;
import listeners.BookInfoListener;
import listeners.RatingListener;
import listeners.ChannelListener;
import listeners.CardCallback;

import java.util.List;

import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SearchFragment extends BaseListFragment implements BookListener, BookInfoListener, RatingListener, ChannelListener, CardCallback {

    /**
     * Static and shared by all instances; each cart callback cancels it before replacing it, so
     * only the newest message shows.
     */
    public static Toast lastToast;

    public BookAdapter resultsAdapter;
    /**
     * Holds the last non-empty trimmed query that was sent; it is saved under "search" in
     * onSaveInstanceState.
     */
    public String query = "";
    public SearchView searchView;
    /**
     * Set when any arguments or extras are present, even without "book_ids"; it keeps the search
     * field from taking focus.
     */
    public boolean launchedWithQuery = false;

    public final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("de.obretix.unidos.BOOK__SEARCH")) {
                String query = intent.getStringExtra("query");
                // Sets the text with submit false so the search view does not fire its own submit,
                // then searches directly; the "query" extra must be present, since submitSearch
                // trims it.
                if (searchView != null) searchView.setQuery(query, false);
                submitSearch(query);
            }
        }
    };

    public final BroadcastReceiver itemClickReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("de.obretix.unidos.ITEM_CLICKED")) {
                int position = intent.getIntExtra("position", -1);
                // -1 is the default for a missing position, so such clicks are ignored.
                if (position == -1) return;
                openBookDetails(resultsAdapter.getBook(position));
            }
        }
    };

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, RecyclerView recyclerView, ViewGroup toolbarContainer, SwipeRefreshLayout swipeRefresh) {
        setHasOptionsMenu(true);

        // the search broadcast is only sent from within the app
        getSupportActivity().getApplicationContext().registerReceiver(
                searchReceiver,
                new IntentFilter("de.obretix.unidos.BOOK__SEARCH"),
                Context.RECEIVER_NOT_EXPORTED
        );

        getSupportActionBar().setTitle(R.string.book_finder);

        // Each addListener here is paired with a removeListener in onDestroy.
        BookInfoModel.getInstance().addListener(this);
        BookingModel.getInstance().addListener(this);
        RatingModel.getInstance().addListener(this);
        ErrorModel.getInstance().addListener(this);
        FavouritesModel.getInstance().addListener(this);

        recyclerView.setAdapter(resultsAdapter = new BookAdapter(getContext(), 0));
        recyclerView.setHasFixedSize(true);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With pull-to-refresh disabled, the spinner shows only through submitSearch, showBooks
        // and onError.
        swipeRefresh.setEnabled(false);

        // Starts as an empty toast so the first cancel() in a cart callback has an object.
        lastToast = Toast.makeText(getContext().getApplicationContext(), "", Toast.LENGTH_SHORT);

        Bundle extras = getArguments() != null ? getArguments() : getSupportActivity().getIntent().getExtras();

        if (extras != null) {
            launchedWithQuery = true;
            String[] ids = extras.getStringArray("book_ids");
            // Book ids are loaded only when present; a launch with other extras just skips
            // focusing the search field.
            if (ids != null) {
                BookInfoModel.getInstance().loadBookInfoList(ids);
            }
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this exact pair of request and result codes rebinds every row from current adapter
        // data.
        if (requestCode == 1 && resultCode == 1010) {
            resultsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // onPrepareOptionsMenu clears and inflates the same menu again, so what is built here is
        // replaced there.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_book_search, menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getSupportActivity().getApplicationContext().unregisterReceiver(searchReceiver);

        BookInfoModel.getInstance().removeListener(this);
        BookingModel.getInstance().removeListener(this);
        RatingModel.getInstance().removeListener(this);
        ErrorModel.getInstance().removeListener(this);
        FavouritesModel.getInstance().removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getSupportActivity()).unregisterReceiver(itemClickReceiver);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.clear();

        getSupportActivity().getMenuInflater().inflate(R.menu.menu_book_search, menu);

        SearchManager searchManager = (SearchManager) getSupportActivity().getSystemService(Context.SEARCH_SERVICE);

        // The reference is refreshed on each prepare; searchReceiver only writes the query into it
        // when it is non-null.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));

        // Looks up the searchable setup declared for the hosting activity, so search intents are
        // sent back to that activity.
        SearchableInfo searchInfo = searchManager.getSearchableInfo(new ComponentName(getSupportActivity(), getSupportActivity().getClass()));
        searchView.setSearchableInfo(searchInfo);
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryRefinementEnabled(true);

        // Focus goes to the search field only when the screen was not opened with extras.
        if (!launchedWithQuery) searchView.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clicks are handled only between this call and onPause.
        LocalBroadcastManager.getInstance(getSupportActivity()).registerReceiver(
                itemClickReceiver,
                new IntentFilter("de.obretix.unidos.ITEM_CLICKED")
        );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (resultsAdapter != null) {
            // The query is saved only once the adapter exists, that is after onCreateContentView.
            outState.putString("search", query);
        }
    }

    @Override
    public void onBooksFetched(String isbn, List<Book> books) {
        showBooks(books);
    }

    @Override
    public void onRequestFinished(boolean success) {
    }

    @Override
    public void onError(int requestCode, String error) {
        setTitleText(getString(R.string.search_failed), error);
        showEmptyState(true);
        setRefreshing(false);
    }

    @Override
    public void onStatusCode(int code) {
    }

    @Override public void onBooksLoaded(List<Book> books) {
        showBooks(books);
    }

    @Override
    public void onRatingLoaded(String bookIdentifier, Rating rating) {
    }

    @Override
    public void onRatingsLoaded(String identifier, Ratings ratings) {
        resultsAdapter.updateRating(identifier, ratings);
    }

    @Override
    public void onRatingsDeleted(boolean allDeleted, String[] deletedBookIds) {
    }

    @Override
    public void onBooksRemoved(boolean success, List<String> bookIds) {
        lastToast.cancel();
        if (success) {
            resultsAdapter.setCartStateForIds(bookIds, false);
            lastToast = Toast.makeText(getSupportActivity().getApplicationContext(), R.string.book_deleted_from_cart, Toast.LENGTH_SHORT);
        } else {
            lastToast = Toast.makeText(getSupportActivity().getApplicationContext(), R.string.error_while_deleting_book_from_cart, Toast.LENGTH_SHORT);
        }
        lastToast.show();
    }

    @Override
    public void onCartUpdated(boolean success, String bookIdentifier) {
        lastToast.cancel();
        if (success) {
            resultsAdapter.setInCart(bookIdentifier, true);
            lastToast = Toast.makeText(getSupportActivity().getApplicationContext(), R.string.book_added_to_cart, Toast.LENGTH_SHORT);
        } else {
            lastToast = Toast.makeText(getSupportActivity().getApplicationContext(), R.string.error_adding_book_to_cart, Toast.LENGTH_SHORT);
        }
        lastToast.show();
    }

    public void openBookDetails(Book book) {
        Intent i = new Intent(getContext(), BookDetailsActivity.class);
        i.putExtra("book", JsonHelper.toJson(book));
        startActivity(i);
    }

    public final void submitSearch(String newQuery) {
        // Surrounding whitespace is dropped, so "  dune " becomes "dune"; a blank query returns
        // without any request and leaves query unchanged.
        newQuery = newQuery.trim();

        if (newQuery.length() > 0) {
            // The authority and mode passed here must match the ones the suggestion provider is
            // set up with, or the recent query is not stored.
            new SearchRecentSuggestions(getSupportActivity(), "de.obretix.unidos.providers.BookFinderSuggestionProvider", 1)
                    .saveRecentQuery(newQuery, null);

            setRefreshing(true);
            // Cancelling comes before the new fetch so the new request is not among those
            // cancelled.
            BookingModel.getInstance().cancelAll();
            BookingModel.getInstance().fetchBooks(newQuery);

            // query is updated only after the request is sent.
            query = newQuery;
        }
    }

    /**
     * The list must not be null; an empty list sets the no-results titles, and the adapter gets
     * the list either way so old results are cleared.
     */
    public final void showBooks(List<Book> list) {
        setRefreshing(false);

        if (list.size() == 0) {
            showEmptyState(true);
            setTitles(R.string.search_failed, R.string.search_no_results);
        }

        resultsAdapter.setItems(list);
        showEmptyState(list.size() == 0);
    }

    // passes the query of a search intent on to the search receiver
    @Override
    public void handleIntent(Intent intent) {
        // Only search actions are handled; setPackage limits the broadcast to this app, which
        // matches the not-exported registration of searchReceiver.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String strSearchQuery = intent.getStringExtra(SearchManager.QUERY);
            Intent i = new Intent();
            i.setAction("de.obretix.unidos.BOOK__SEARCH");
            i.setPackage(getSupportActivity().getPackageName());
            i.putExtra("query", strSearchQuery);
            getSupportActivity().sendBroadcast(i);
        }
    }
}
