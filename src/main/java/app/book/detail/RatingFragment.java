/*
 * Shows all ratings for one book, lets the user filter them by stars, and submit or delete their
 * own rating. The book id is resolved in onStart, either from a JSON book parsed off the main path
 * or directly from an identifier, and then both the book's rating list and the user's own rating
 * are requested from RatingModel. Results come back through onRatingLoaded, which fills the input
 * header, and onRatingsLoaded, which stores the ratings and shows them unfiltered. Submitting and
 * deleting each open a cancellable progress dialog tied to a request tag, and a successful finish
 * fetches the list again. The options menu is only inflated once bookId is known.
 */
package app.book.detail;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.managers.ErrorModel;
import app.managers.LoginModel;
import app.managers.RatingModel;
import app.util.JsonHelper;

import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Book;
import de.obretix.unidos.model.POJOS.Rating;
import de.obretix.unidos.model.POJOS.Ratings;

import listeners.RatingListener;
import listeners.ChannelListener;

import net.ellazo.NetworkHub;

import ui.tabs.RatingAdapter;

import de.obretix.unidos.ActionIds;

public class RatingFragment extends BaseFragment implements RatingListener, ChannelListener {

    public EditText reviewInput;
    /**
     * The last rating set accepted for bookId; while it is null, the star filters do nothing.
     */
    public Ratings ratings;
    public RatingBar ratingBar;
    /**
     * Holds only the most recently opened dialog; each showProgressDialog call replaces it.
     */
    public ProgressDialog progressDialog;
    public ProgressBar progressBar;
    public TextView titleView;
    public View headerView;
    public RatingAdapter ratingsAdapter;
    /**
     * Null until onStart or the JSON callback sets it; onPrepareOptionsMenu keys the menu off this
     * value.
     */
    public String bookId;
    public ListView listView;
    public ImageButton submitButton;

    // a rating needs stars and a review of at least 10 characters
    public final View.OnClickListener submitListener = new View.OnClickListener() {
        // The checks run in order and the first match wins: zero stars, then a review of 1 to 9
        // characters after trimming, then an empty review, then the login check. For example, 4
        // stars with "Nice" (4 chars) gives the too-short message, and 4 stars with "Great story"
        // (11 chars) is sent if the user is logged in.
        public void onClick(View v) {
            String review = reviewInput.getText().toString().trim();
            if (ratingBar.getRating() == 0) {
                Toast.makeText(getSupportActivity(), getString(R.string.no_rating), Toast.LENGTH_SHORT).show();
            } else if (review.length() > 0 && review.length() < 10) {
                Toast.makeText(getSupportActivity(), getString(R.string.rating_text_too_short), Toast.LENGTH_SHORT).show();
            } else if (review.length() == 0) {
                Toast.makeText(getSupportActivity(), getString(R.string.add_rating_text), Toast.LENGTH_SHORT).show();
            } else if (!LoginModel.getInstance().getAuthToken().equals("") || ActionIds.skipLogin) {
                // The dialog's tag matches the request that follows, so cancelling the dialog
                // cancels that request in the shared network queue.
                showProgressDialog(R.string.book_details_rating_sending_review, "submitOwnRating");
                RatingModel.getInstance().submitRating(bookId, ratingBar.getRating(), review);
            } else {
                Toast.makeText(getSupportActivity(), getString(R.string.not_logged_in), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rating, null);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and removed in onDestroy, so callbacks keep arriving while the
        // fragment is stopped.
        ErrorModel.getInstance().addListener(this);
        RatingModel.getInstance().addListener(this);

        setHasOptionsMenu(true);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        ErrorModel.getInstance().removeListener(this);
        RatingModel.getInstance().removeListener(this);
    }

    @Override public void onStart() {
        super.onStart();
        // Arguments win over the activity's extras; having neither is treated as a caller error
        // and throws.
        Bundle extras = getArguments() != null ? getArguments() : getSupportActivity().getIntent().getExtras();

        if (extras == null) throw new IllegalArgumentException("need book in extras");

        // the book comes either as JSON or as its identifier
        if (extras.containsKey("book")) {
            // Parsing is asynchronous, so bookId is still unset when the menu is invalidated
            // below; the callback invalidates it again once the id is known.
            JsonHelper.parseJsonAsync(extras.getString("book"), Book.class, new JsonHelper.ResultCallback<Book>() {
                @Override public void onResult(Book book) {
                    if(book != null){
                        bookId = book.getId();
                        RatingModel.getInstance().fetchRatings(bookId);
                        RatingModel.getInstance().fetchRating(bookId);
                        getSupportActivity().supportInvalidateOptionsMenu();
                    }
                    else{
                        // A book that does not parse shows the hint text, drops the rating input
                        // header and stops the progress bar.
                        titleView.setVisibility(View.VISIBLE);
                        listView.removeHeaderView(headerView);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // The identifier path sets bookId at once, so the invalidate below already sees it.
            bookId = extras.getString("bookident");
            RatingModel.getInstance().fetchRatings(bookId);
            RatingModel.getInstance().fetchRating(bookId);
        }

        getSupportActivity().supportInvalidateOptionsMenu();
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Cleared on every prepare so items are not added twice; the rating menu only appears once
        // bookId is set.
        menu.clear();
        if (bookId != null) {
            getSupportActivity().getMenuInflater().inflate(R.menu.menu_rating, menu);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.all_ratings:
                // Menu items map to filters 0 to 5, where 0 shows all ratings and 1 to 5 show that
                // star count.
                setRatingFilter(0);
                return true;
            case R.id.filter_one_star:
                setRatingFilter(1);
                return true;
            case R.id.filter_two_stars:
                setRatingFilter(2);
                return true;
            case R.id.filter_three_stars:
                setRatingFilter(3);
                return true;
            case R.id.filter_four_stars:
                setRatingFilter(4);
                return true;
            case R.id.filter_five_stars:
                setRatingFilter(5);
                return true;
            case R.id.delete_rating:
                showProgressDialog(R.string.book_details_rating_deleting_own_rating, "deleteOwnRating");
                // Uses the same tag as the dialog so cancelling it aborts the deletion; the result
                // comes back in onRatingsDeleted.
                RatingModel.getInstance().deleteOwnRating(new String[]{bookId}, "deleteOwnRating");
                return true;
            default:
                return false;
        }
    }

    public final void setRatingFilter(int filter) {
        if (ratings == null) {
            return;
        }
        // A new adapter is built from the stored ratings each time, so no new network request is
        // made.
        ratingsAdapter = createRatingsAdapter(filter);
        listView.setAdapter(ratingsAdapter);
    }

    @Override public void onRequestFinished(boolean success) {
        // The dialog is dismissed first, then on success the list is fetched again so a submitted
        // rating shows up.
        if (progressDialog != null && !getSupportActivity().isFinishing()) {
            progressDialog.dismiss();
        }

        if (success && getSupportActivity() != null && !getSupportActivity().isFinishing()) {
            RatingModel.getInstance().fetchRatings(bookId);
        }
    }

    @Override public void onError(int requestCode, String error) {
        // An error only stops the list's progress bar.
        progressBar.setVisibility(View.GONE);
    }

    @Override public void onRatingLoaded(String bookIdentifier, Rating rating) {

        if (rating == null || bookIdentifier == null) {
            return;
        }
        // Results for a book other than the one shown are ignored.
        if (!bookIdentifier.equals(bookId)) {
            return;
        }

        // Fills the input header with the user's earlier review and stars so they can be edited.
        reviewInput.setText(rating.getReview());
        ratingBar.setRating(rating.getRating());
    }

    @Override public void onRatingsLoaded(String identifier, Ratings ratings0) {
        progressBar.setVisibility(View.GONE);

        // A null set or a missing id empties the list, removes the input header and shows the
        // hint.
        if (ratings0 == null || identifier == null || identifier.isEmpty()) {
            listView.setAdapter(null);
            listView.removeHeaderView(headerView);
            titleView.setVisibility(View.VISIBLE);
            return;
        }

        // Only a set for the current book is kept, and it is shown with filter 0, so a star filter
        // chosen earlier is reset on every reload.
        if (identifier.equals(bookId)) {
            ratings = ratings0;
            ratingsAdapter = createRatingsAdapter(0);
            listView.setAdapter(ratingsAdapter);
        }

        titleView.setVisibility(View.GONE);
    }

    @Override public void onRatingsDeleted(boolean allDeleted, String[] deletedBookIds) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // The toast and the reload only happen when everything was deleted and the first deleted
        // id is this book.
        if (allDeleted && deletedBookIds != null) {
            if (deletedBookIds.length > 0 && deletedBookIds[0].equals(bookId)) {
                Toast.makeText(getSupportActivity(), R.string.book_details_rating_own_rating_deleted, Toast.LENGTH_SHORT).show();
                RatingModel.getInstance().fetchRatings(bookId);
            }
        }
    }

    public final void bindViews(View v) {
        // The inputs live in a separate header view added to the list, so they scroll with the
        // ratings and can be removed on its own.
        headerView = View.inflate(getSupportActivity(), R.layout.header_rating_input, null);
        reviewInput = headerView.findViewById(R.id.ratingReviewInput);
        submitButton = headerView.findViewById(R.id.ratingSubmitButton);
        ratingBar = headerView.findViewById(R.id.ratingBarInput);

        submitButton.setOnClickListener(submitListener);
        titleView = v.findViewById(R.id.ratingHintMsg);
        listView = v.findViewById(R.id.ratingList);
        progressBar = v.findViewById(R.id.ratingListProgress);
        listView.addHeaderView(headerView);
    }

    /**
     * Each call creates and shows a new cancellable dialog; cancelling it calls cancelAll with the
     * tag on the shared request queue.
     */
    public final void showProgressDialog(int msg, final String tag) {
        progressDialog = new ProgressDialog(getSupportActivity());
        progressDialog.setMessage(getString(msg));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                NetworkHub.getInstance().getRequestQueue().cancelAll(tag);
            }
        });
        progressDialog.show();
    }

    public final RatingAdapter createRatingsAdapter(int filter) {
        // Requires ratings to be non-null. Filter 0 and any value outside 1 to 5 show all ratings;
        // 1 to 5 choose that star bucket.
        switch (filter) {
            case 0:
                return new RatingAdapter(getSupportActivity(), ratings.getAllRatings());
            case 1:
                return new RatingAdapter(getSupportActivity(), ratings.getOneStarRatings());
            case 2:
                return new RatingAdapter(getSupportActivity(), ratings.getTwoStarRatings());
            case 3:
                return new RatingAdapter(getSupportActivity(), ratings.getThreeStarRatings());
            case 4:
                return new RatingAdapter(getSupportActivity(), ratings.getFourStarRatings());
            case 5:
                return new RatingAdapter(getSupportActivity(), ratings.getFiveStarRatings());
            default:
                return new RatingAdapter(getSupportActivity(), ratings.getAllRatings());
        }
    }
}
