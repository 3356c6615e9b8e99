/*
 * Shows one book's details: title, author, ISBN or ISSN, year, signature, availability, cover,
 * star ratings, and buttons for similar books, the cart and locating the book. Input comes from
 * the arguments or the intent extras, as either a JSON book or an identifier handed to
 * BookInfoModel. The book reaches onBookInfoLoaded, which stores it in the book field and asks
 * RatingModel for ratings, answered in onRatingsLoaded. The cart button calls FavouritesModel, and
 * the cart state changes only in the onFavouriteAdded and onFavouritesDeleted callbacks. The click
 * handler and those callbacks read the book field, so they expect a book to be loaded.
 */
package app.book.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.book.BookLocatorActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Book;
import de.obretix.unidos.model.POJOS.Rating;
import de.obretix.unidos.model.POJOS.Ratings;

import app.managers.BookInfoModel;
import app.managers.ErrorModel;
import app.managers.FavouritesModel;
import app.managers.RatingModel;

import listeners.BookInfoListener;
import listeners.CardCallback;
import listeners.ChannelListener;
import listeners.RatingListener;

import net.ellazo.NetworkHub;

import app.util.FragmentNavigator;
import app.util.JsonHelper;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class BookDetailFragment extends BaseFragment implements ChannelListener,
		BookInfoListener, RatingListener, CardCallback {

	public ProgressBar starBar1, starBar2, starBar3, starBar4, starBar5;
	public TextView titleView, authorView, isbnOrIssnView, isbnLabel, ratingSummary,
			oneStarCountView, twoStarCountView, threeStarCountView,
			fourStarCountView, fiveStarCountView, signatureView, yearView,
			availabilityView, notFoundView;
	public ImageView availabilityIcon, coverImage;
	public Button cartButton, similarButton, locateButton;
	public Book book; // current book
	public ScrollView contentScroll;

	public RelativeLayout rootLayout;

	/**
	 * One listener serves all three buttons and tells them apart by identity in onClick.
	 */
	public final ButtonClickListener clickHandler = new ButtonClickListener();
	/**
	 * Stays empty when the book arrives as JSON; it is set only from the "bookident" extra and is
	 * sent in the not-found broadcast.
	 */
	public String bookIdent = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_book_detail, container, false);
	}

	/**
	 * Looks up each view once and attaches the shared click listener; it must run before data
	 * arrives, since onBookInfoLoaded and onRatingsLoaded write into these fields.
	 */
	public final void bindViews(View view) {
		ratingSummary = (TextView) view
				.findViewById(R.id.fragmentBookDetailRatingSummary);
		authorView = (TextView) view
				.findViewById(R.id.fragmentBookDetailAuthor);
		titleView = (TextView) view
				.findViewById(R.id.fragmentBookDetailTitle);
		isbnOrIssnView = (TextView) view
				.findViewById(R.id.fragmentBookDetailISBN);
		isbnLabel = (TextView) view
				.findViewById(R.id.fragmentBookDetailISBNLabel);
		availabilityIcon = (ImageView) view
				.findViewById(R.id.fragmentBookDetailAvailabilityIcon);
		similarButton = (Button) view
				.findViewById(R.id.fragmentBookDetailSimilarButton);
		locateButton = (Button) view
				.findViewById(R.id.fragmentBookDetailLocateButton);
		cartButton = (Button) view
				.findViewById(R.id.fragmentBookDetailCartButton);
		contentScroll = (ScrollView) view
				.findViewById(R.id.fragment_book_detail_content_scroll);
		rootLayout = (RelativeLayout) view
				.findViewById(R.id.fragmentBookDetailRootLayout);
		coverImage = (ImageView) view
				.findViewById(R.id.fragmentBookDetailCover);

		oneStarCountView = (TextView) view
				.findViewById(R.id.fragmentBookDetailOneStarCount);
		twoStarCountView = (TextView) view
				.findViewById(R.id.fragmentBookDetailTwoStarCount);
		threeStarCountView = (TextView) view
				.findViewById(R.id.fragmentBookDetailThreeStarCount);
		fourStarCountView = (TextView) view
				.findViewById(R.id.fragmentBookDetailFourStarCount);
		fiveStarCountView = (TextView) view
				.findViewById(R.id.fragmentBookDetailFiveStarCount);
		signatureView = (TextView) view
				.findViewById(R.id.fragmentBookDetailSignature);
		yearView = (TextView) view.findViewById(R.id.fragmentBookDetailYear);
		availabilityView = (TextView) view
				.findViewById(R.id.fragmentBookDetailAvailabilityText);
		starBar1 = (ProgressBar) view
				.findViewById(R.id.fragmentBookDetailPercentBar1);
		starBar2 = (ProgressBar) view
				.findViewById(R.id.fragmentBookDetailPercentBar2);
		starBar3 = (ProgressBar) view
				.findViewById(R.id.fragmentBookDetailPercentBar3);
		starBar4 = (ProgressBar) view
				.findViewById(R.id.fragmentBookDetailPercentBar4);
		starBar5 = (ProgressBar) view
				.findViewById(R.id.fragmentBookDetailPercentBar5);
		notFoundView = (TextView) view
				.findViewById(R.id.fragmentBookDetailBookNotFoundTextView);

		similarButton.setOnClickListener(clickHandler);
		locateButton.setOnClickListener(clickHandler);
		cartButton.setOnClickListener(clickHandler);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// On two-pane layouts the root gets a fixed width equal to the smaller screen dimension;
		// on a 1080 by 1920 portrait screen the height is cut to 1080, so the width becomes 1080.
		boolean twoPane = getResources().getBoolean(R.bool.update_two_pane);

		bindViews(view);

		if (twoPane) {
			DisplayMetrics metrics = (getContext()).getResources()
					.getDisplayMetrics();

			int heightPx = metrics.heightPixels;
			int widthPx = metrics.widthPixels;

			if (heightPx > widthPx) {
				heightPx = widthPx;
			}
			rootLayout.getLayoutParams().width = heightPx;
		}

		Bundle args = null;

		// Prefer the fragment arguments.
		if (getArguments() != null) {
			args = getArguments();
		} else {
			// Try with Intent extras instead
			Intent intent = getSupportActivity().getIntent();
			args = intent.getExtras();
		}

		// Some arguments are required. Throw if not.
		if (args == null) {
			// Unlike BookDescriptionFragment, which simply returns, this fragment cannot work
			// without input and fails at once.
			throw new IllegalArgumentException(
					"need some book or book ident in args");
		}

		if (args.containsKey("book")) {
			JsonHelper.parseJsonAsync(args.getString("book"), Book.class,
					new JsonHelper.ResultCallback<Book>() {
						@Override
						public void onResult(Book result) {
							List<Book> books = new ArrayList<Book>();
							books.add(result);
							// Books are always presented as list.
							onBookInfoLoaded(books);
						}
					});
		} else {
			// Kept in the field so a not-found result can report which identifier failed.
			bookIdent = args.getString("bookident");
			int type = args.getInt("bookidenttype");
			requestBookByType(type, bookIdent);
		}

	}

	/**
	 * Types 1 and 4 both load the book by its identifier; other types, including the 0 that getInt
	 * returns for a missing key, start no request and the view stays as inflated.
	 */
	public final void requestBookByType(int identType, String bookIdent) {

		switch (identType) {
		case 1:
			BookInfoModel.getInstance().loadBookInfo(bookIdent);
			break;
		case 4:
			BookInfoModel.getInstance().loadBookInfo(bookIdent);
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Listeners are added here and in onResume and removed in onPause and onDestroy, so
		// callbacks can arrive between creation and the first pause, then between each resume and
		// pause.
		BookInfoModel.getInstance().addListener(this);
		RatingModel.getInstance().addListener(this);
		FavouritesModel.getInstance().addListener(this);
		ErrorModel.getInstance().addListener(this);

		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		BookInfoModel.getInstance().addListener(this);
		RatingModel.getInstance().addListener(this);
		FavouritesModel.getInstance().addListener(this);
		ErrorModel.getInstance().addListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BookInfoModel.getInstance().removeListener(this);
		RatingModel.getInstance().removeListener(this);
		FavouritesModel.getInstance().removeListener(this);
		ErrorModel.getInstance().removeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BookInfoModel.getInstance().removeListener(this);
		RatingModel.getInstance().removeListener(this);
		FavouritesModel.getInstance().removeListener(this);
		ErrorModel.getInstance().removeListener(this);
	}

	@Override
	public void onBookInfoLoaded(final List<Book> books) {

		// Only the first book of a non-empty list is shown; a null or empty list counts as not
		// found.
		if (books != null && books.size() > 0) {
			book = books.get(0);
			// Ratings are requested before the fields are filled; the answer comes back through
			// onRatingsLoaded.
			RatingModel.getInstance().fetchRatings(book.getId());

			titleView.setText(book.getTitle());
			// Author, ISBN or ISSN, year and signature fall back to "-" when blank after trimming,
			// and their getters must not return null because trim is called on them.
			authorView.setText(book.getAuthor().trim().isEmpty() ? "-" : book
					.getAuthor());
			// Switch between ISBN and ISSN label.
			isbnLabel.setText(book.hasISBN() ? "ISBN:" : "ISSN:");
			isbnOrIssnView.setText(book.getIsbnOrIssn().trim().isEmpty() ? "-"
					: book.getIsbnOrIssn());
			yearView.setText(book.getYear().trim().isEmpty() ? "-" : book
					.getYear());
			signatureView
					.setText(book.getSignature().trim().isEmpty() ? "-" : book
							.getSignature());
			// Availability values 0, 1 and 2 pick the green, yellow and grey icons; any other
			// value leaves the icon from the previous book or the layout.
			switch (book.getAvailability()) {
			case 0:
				availabilityIcon.setImageResource(R.drawable.ic_audio_cd_green);
				break;
			case 1:
				availabilityIcon.setImageResource(R.drawable.ic_audio_cd_yellow);
				break;
			case 2:
				availabilityIcon.setImageResource(R.drawable.ic_audio_cd_grey);
				break;

			}
			// Without an availability text, the previous text stays in place.
			if (book.getAvailabilityText() != null) {
				availabilityView.setText(book.getAvailabilityText().getText());
			}
			updateCartButton(book.isInCart());

			// load image or set to default
			if (book.hasImage() && NetworkUtils.isSyncAllowed(getSupportActivity())) {
				// The cover is fetched only when the book has an image and NetworkUtils allows
				// syncing; otherwise, or on a load error, the no-cover drawable is shown.
				NetworkHub
						.getInstance()
						.getMemoryImageLoader()
						.get(book.getImageUrl(),
								new ImageListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										coverImage.setImageResource(R.drawable.ic_no_cover_yet);
									}

									@Override
									public void onResponse(ImageContainer response,
											boolean isImmediate) {
										// Volley's ImageLoader can deliver a response without a
										// bitmap while the request is still running, so only a
										// real bitmap replaces the current image.
										if (response.getBitmap() != null) {
											coverImage.setImageBitmap(response.getBitmap());
										}
									}
								});
			} else {
				coverImage.setImageResource(R.drawable.ic_no_cover_yet);
			}

			// Similar books can only be opened when the book lists at least one similar
			// identifier.
			boolean isSimilarEnabled = book.getSimilarBooksIdents() != null
					&& !book.getSimilarBooksIdents().isEmpty();

			similarButton.setEnabled(isSimilarEnabled);

			// Locate is disabled inside BookLocatorActivity, for a vertex ID of "-1", and for any type
			// other than "book". getPosition() must not be null.
			if (getSupportActivity() instanceof BookLocatorActivity) {
				locateButton.setEnabled(false);
			} else {
				if (book.getPosition().getVertexID().equals("-1")) {
					locateButton.setEnabled(false);
				} else {
					boolean shouldLocat = "book".equals(book.getType());
					locateButton.setEnabled(shouldLocat);
				}

			}

			contentScroll.setVisibility(View.VISIBLE);

		} else {
			// When the book is not found, the content is hidden, the not-found message is shown,
			// and a broadcast carries bookIdent under "ident", which is empty when the input was
			// JSON.
			contentScroll.setVisibility(View.GONE);
			notFoundView.setVisibility(View.VISIBLE);

			// not found, broadcast it
			Intent intent = new Intent("de.obretix.unidos.BOOK_NOT_FOUND");
			intent.putExtra("ident", bookIdent);
			getSupportActivity().sendBroadcast(intent);
		}

	}

	/**
	 * Switches the cart button between two looks: in the cart it shows the active icon, the
	 * found-on-cart background and the remove label; otherwise the plain icon, background and add
	 * label.
	 */
	public final void updateCartButton(boolean addedToCart) {
		if (addedToCart) {
			cartButton.setBackgroundResource(R.drawable.bt_found_on_cart);
			cartButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_favorite_active, 0, 0, 0);
			cartButton.setText(R.string.fragment_book_detail_remove_button);
		} else {
			cartButton.setBackgroundResource(R.drawable.bt_found);
			cartButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_favorite, 0, 0, 0);
			cartButton.setText(R.string.fragment_book_detail_cart_button);
		}
	}

	/**
	 * Each branch reads the book field and so expects a book to have been loaded.
	 */
	public class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == similarButton) {
				// Show the similar books.
				List<String> similarBookIds = book.getSimilarBooksIdents();
				// The identifier list is copied into an array because the "book_ids" entry for
				// BookListFragment is stored as a String array.
				String[] similarBookIdsArray = new String[similarBookIds.size()];
				similarBookIds.toArray(similarBookIdsArray);

				Bundle data = new Bundle();
				data.putStringArray("book_ids", similarBookIdsArray);

				FragmentNavigator.showFragmentWithTitleAndArgs(
						getSupportActivity(),
						getString(R.string.navigate_action_similar),
						BookListFragment.class, data);

			} else if (v == cartButton) {
				// Toggles cart membership through FavouritesModel; book.isInCart() and the button
				// stay as they are here and change in onFavouriteAdded or onFavouritesDeleted.
				if (book.isInCart()) {
					FavouritesModel.getInstance().deleteFavourites(
							new String[] { book.getId() });
				} else {
					FavouritesModel.getInstance().loadFavourites(book.getId());
				}
			} else if (v == locateButton) {
				// Repeats the enabling checks from onBookInfoLoaded with a toast: a vertex ID of
				// "-1" or a type other than "book" cannot be located, and inside
				// BookLocatorActivity the click does nothing.
				if (book.getPosition().getVertexID().equals("-1")) {
					Toast.makeText(getSupportActivity(),
							R.string.fragment_book_detail_not_locateable,
							Toast.LENGTH_LONG).show();
				} else {

					boolean canLocate = "book".equals(book.getType());
					if (!canLocate) {
						Toast.makeText(getSupportActivity(),
								R.string.fragment_book_detail_not_locateable,
								Toast.LENGTH_LONG).show();
					} else if (!(getSupportActivity() instanceof BookLocatorActivity)) {
						// Opens BookLocatorActivity for a single position, passing the book's id
						// as the only entry in "catkeys".
						Intent intent = new Intent(getSupportActivity(),
								BookLocatorActivity.class);
						intent.putExtra("type", "singlebookpos");
						intent.putExtra("catkeys", new String[] { book.getId() });
						startActivity(intent);
					}

				}

			}
		}
	}

	@Override
	public void onRatingsLoaded(String bookIdent, Ratings ratings) {

		// The bookIdent argument is not compared with the current book, so the ratings that arrive
		// last are the ones shown.
		twoStarCountView
				.setText("(" + ratings.getTwoStarRatings().size() + ")");
		oneStarCountView
				.setText("(" + ratings.getOneStarRatings().size() + ")");
		threeStarCountView.setText("("
				+ ratings.getThreeStarRatings().size() + ")");
		fourStarCountView.setText("("
				+ ratings.getFourStarRatings().size() + ")");
		fiveStarCountView
				.setText("(" + ratings.getFiveStarRatings().size() + ")");

		// For four ratings averaging 3.5 the summary reads "4 <rating label> (<good label> 3.5)";
		// the average is formatted to one decimal.
		int ratingCount = ratings.getNumberOfRatings();
		ratingSummary
				.setText(String.format("%d %s (%s %.1f)", ratingCount,
						getString(R.string.fragment_book_detail_rating),
						getString(R.string.good), ratings.getAverageRating()));

		// Each bar's maximum is the total count and its progress is that star's count, so with 10
		// ratings of which 3 are five stars, the fifth bar is 30 percent full.
		starBar1.setMax(ratingCount);
		starBar1.setProgress(ratings.getOneStarRatings().size());
		starBar2.setMax(ratingCount);
		starBar2.setProgress(ratings.getTwoStarRatings().size());
		starBar3.setMax(ratingCount);
		starBar3.setProgress(ratings.getThreeStarRatings().size());
		starBar4.setMax(ratingCount);
		starBar4.setProgress(ratings.getFourStarRatings().size());
		starBar5.setMax(ratingCount);
		starBar5.setProgress(ratings.getFiveStarRatings().size());

		// Selecting the title lets it scroll if the layout gives it marquee ellipsizing.
		titleView.setSelected(true);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 1000 with RESULT_OK, ratings are fetched again only when result data
		// came back; the toast shows either way.
		if (requestCode == 1000) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					RatingModel.getInstance().fetchRatings(book.getId());
				}
				Toast.makeText(getSupportActivity(), R.string.info_network_access, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onError(int errorCode, String errorText) {

		// Shows the raw code and message from ErrorModel in a long toast.
		Toast.makeText(
				getSupportActivity(),
				"Error. Code: " + errorCode + ", Message: "
						+ errorText, Toast.LENGTH_LONG).show();

	}

	/**
	 * Favourites lists, lock changes and request failures are received but ignored.
	 */
	@Override
	public void onFavouritesReceived(boolean status, String[] ids) {

	}

	@Override
	public void onLockChanged(boolean isLocked) {

	}

	@Override
	public void onRequestFailed(int errorCode) {

	}

	@Override
	public void onFavouriteAdded(boolean status, String catkey) {
		new StringBuilder().append("REsponse: ").append(status).append(" Catkey ")
				.append(catkey).append(" Current: ").append(book);
		// Only the result for the shown book counts; on success the button and the book's cart
		// flag change together, and on failure a toast appears and both stay unchanged.
		if (catkey.equals(book.getId())) {
			if (status) {
				updateCartButton(true);
				book.setIsInCart(true);
			} else {
				Toast.makeText(getSupportActivity(), R.string.cart_update_failure_two_add, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFavouritesDeleted(boolean status, List<String> catkeys) {
        // Only the first deleted key is compared with the shown book; an empty list is ignored.
        if (catkeys.size() > 0 && catkeys.get(0).equals(book.getId())) {
            if (status) {
                updateCartButton(false);
                book.setIsInCart(false);
            } else {
                Toast.makeText(getSupportActivity(), R.string.cart_update_failure_two_remove, Toast.LENGTH_SHORT).show();
            }
        }
	}

	/**
	 * Single-rating results are not used by this view.
	 */
	@Override
	public void onRatingLoaded(String bookIdent, Rating ratings) {

	}
}
