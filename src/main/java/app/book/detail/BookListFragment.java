/*
 * Shows a list of books picked by id and lets the user open one, with ratings and cart state kept
 * current in each row. The ids come from the fragment arguments or the host activity's extras and
 * go to BookInfoModel; the loaded books come back through onBooksLoaded into showBooks and the
 * adapter. The fragment listens to four singleton models from onCreateContentView until onDestroy,
 * and rating and cart callbacks update single rows by book identifier. Item clicks arrive as a
 * local broadcast, which is only registered between onResume and onPause, and open the details
 * activity with the book as JSON.
 */
package app.book.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.books.list.BookAdapter;
import app.list.BaseListFragment;
import app.managers.BookInfoModel;
import app.managers.ErrorModel;
import app.managers.FavouritesModel;
import app.managers.RatingModel;
import app.util.JsonHelper;

import de.obretix.unidos.R;
import de.obretix.unidos.book.BookDetailsActivity;
import de.obretix.unidos.model.POJOS.Book;
import de.obretix.unidos.model.POJOS.Rating;
import de.obretix.unidos.model.POJOS.Ratings;

import listeners.BookInfoListener;
import listeners.RatingListener;
import listeners.ChannelListener;
import listeners.CardCallback;

import java.util.List;

public class BookListFragment extends BaseListFragment implements BookInfoListener, RatingListener, ChannelListener, CardCallback{

    /**
     * Created in onCreateContentView; every callback and the click receiver use it, so they rely
     * on that method having run first.
     */
    public BookAdapter bookAdapter;

    /**
     * Static, so it is shared by all instances; each cart callback cancels it before replacing it,
     * so only the newest message stays on screen.
     */
    public static Toast toast;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, RecyclerView recyclerView, ViewGroup toolbarContainer, SwipeRefreshLayout swipeRefresh) {

        setHasOptionsMenu(true);

        // Each addListener here is paired with a removeListener in onDestroy; adding a model to
        // one list without the other keeps this fragment registered after it is gone.
        BookInfoModel.getInstance().addListener(this);
        RatingModel.getInstance().addListener(this);
        ErrorModel.getInstance().addListener(this);
        FavouritesModel.getInstance().addListener(this);

        recyclerView.setAdapter(bookAdapter = new BookAdapter(getContext(), 0));
        recyclerView.setHasFixedSize(true);

        // With pull-to-refresh disabled, the spinner only appears through the setRefreshing calls
        // in onViewCreated, showBooks and onError.
        swipeRefresh.setEnabled(false);

        // Starts as an empty toast so the first cancel() in a cart callback has an object to act
        // on; the application context keeps it from holding the activity.
        toast = Toast.makeText(getContext().getApplicationContext(), "", Toast.LENGTH_SHORT);

        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments win over the activity's intent extras; when both are null nothing is loaded
        // and the spinner is never started.
        Bundle extras = getArguments() != null ? getArguments() : getSupportActivity().getIntent().getExtras();

        if (extras != null) {
            // The spinner stays on until showBooks or onError turns it off.
            setRefreshing(true);
            String[] ids = extras.getStringArray("book_ids");
            BookInfoModel.getInstance().loadBookInfoList(ids);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BookInfoModel.getInstance().removeListener(this);
        RatingModel.getInstance().removeListener(this);
        ErrorModel.getInstance().removeListener(this);
        FavouritesModel.getInstance().removeListener(this);

        LocalBroadcastManager.getInstance(getSupportActivity()).unregisterReceiver(itemClickReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this exact pair of request and result codes triggers a redraw; every row is rebound
        // from the adapter's current data without reloading it.
        if(requestCode == 1 && resultCode == 1010) {
            bookAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getSupportActivity()).unregisterReceiver(itemClickReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered in onResume and unregistered in onPause, so clicks are only handled while the
        // fragment is in the foreground.
        LocalBroadcastManager.getInstance(getSupportActivity()).registerReceiver(
                itemClickReceiver,
                new IntentFilter() {{
                    // The filter is built in an instance initializer of an anonymous IntentFilter
                    // subclass; both actions are delivered, but onReceive acts only on the
                    // item-clicked one.
                    addAction("de.obretix.unidos.ITEM_CLICKED");
                    addAction("de.obretix.unidos.ITEM_CHECKED");
                }}
        );
    }

    @Override
    public void onRequestFinished(boolean success) {
    }

    @Override
    public void onError(int requestCode, String error) {
        // The error text becomes the subtitle under the search-failed title, and the empty state
        // replaces the list.
        setTitleText(getString(R.string.search_failed), error);
        showEmptyState(true);
        setRefreshing(false);
    }

    @Override public void onBooksLoaded(List<Book> books) {
        showBooks(books);
    }

    @Override
    public void onStatusCode(int code) {
    }

    @Override
    public void onRatingLoaded(String bookIdentifier, Rating rating) {
    }

    @Override
    public void onRatingsLoaded(String identifier, Ratings ratings) {
        bookAdapter.updateRating(identifier, ratings);
    }

    @Override
    public void onRatingsDeleted(boolean allDeleted, String[] deletedBookIds) {
    }

    @Override
    public void onBooksRemoved(boolean success, List<String> bookIds) {
        // Cancels the previous message first so quick successive results do not queue up toasts.
        toast.cancel();
        if (success) {
            // A successful removal clears the in-cart flag for every id in the list.
            bookAdapter.setCartStateForIds(bookIds, false);
            toast = Toast.makeText(getSupportActivity().getApplicationContext(), R.string.book_deleted_from_cart, Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(getSupportActivity().getApplicationContext(), R.string.error_while_deleting_book_from_cart, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    @Override
    public void onCartUpdated(boolean success, String bookIdentifier) {
        toast.cancel();
        if (success) {
            // Only the single identifier is marked; other rows keep their state.
            bookAdapter.setInCart(bookIdentifier, true);
            toast = Toast.makeText(getSupportActivity().getApplicationContext(), R.string.book_added_to_cart, Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(getSupportActivity().getApplicationContext(), R.string.error_adding_book_to_cart, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public final BroadcastReceiver itemClickReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("de.obretix.unidos.ITEM_CLICKED")) {
                int position = intent.getIntExtra("position", -1);
                // -1 is the default when the intent carries no position, so a click without one is
                // ignored.
                if (position == -1) return;
                openBookDetails(bookAdapter.getBook(position));
            }
        }
    };

    public void openBookDetails(Book book) {
        Intent i = new Intent(getContext(), BookDetailsActivity.class);
        // The book travels as a JSON string under the "book" key, so the started activity has to
        // parse it back.
        i.putExtra("book", JsonHelper.toJson(book));
        startActivity(i);
    }

    /**
     * The list must not be null. For an empty list it sets the search-failed and no-results
     * titles; the adapter is then given the list either way, so an empty result also clears old
     * rows, and the final call hides the empty state only when there are books.
     */
    public final void showBooks(List<Book> list) {
        setRefreshing(false);

        if (list.size() == 0) {
            showEmptyState(true);
            setTitles(R.string.search_failed, R.string.search_no_results);
        }

        bookAdapter.setItems(list);

        showEmptyState(list.size() == 0);
    }
}
