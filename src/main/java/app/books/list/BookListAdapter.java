/*
 * Adapts a list of Book objects to RecyclerView rows. SectionAdapter supplies item storage,
 * positions, the inflater and the context. The nested BookViewHolder looks up every common row
 * view and holds the display helpers for selection, the star icon, availability and dates.
 * bindItemViewHolder fills the shared fields (title, author, availability icon, rating, star
 * button, cover) and then hands the holder to the subclass's bindHolder. setInCart,
 * updateCartStatusForIds and updateRating change books in place and call notifyItemChanged, so the
 * affected rows are bound again.
 */
package app.books.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Book;
import de.obretix.unidos.model.POJOS.Ratings;
import de.obretix.unidos.model.POJOS.ReturnDate;
import de.obretix.unidos.model.POJOS.ShoppingCartListItem;

import app.managers.FavouritesModel;
import app.managers.LoginModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import app.list.SectionAdapter;
import app.util.DateUtils2;
import imaging.ImageLoader;

/**
 * Subclasses choose the book type and a holder type derived from BookViewHolder, and implement
 * createHolder and bindHolder.
 */
public abstract class BookListAdapter<
        BookClass extends Book,
        VH extends BookListAdapter.BookViewHolder
        > extends SectionAdapter {

    /**
     * ViewHolder class for the book item
     */
    public class BookViewHolder extends RecyclerView.ViewHolder
    {
        //=============[ FIELDS ]=============

        // Info Layout
        public final LinearLayout infoLayout;

        // Cart Layout
        public final ViewGroup rowBackground;
        public final ViewGroup cartContainer;
        public final RatingBar ratingBar;
        public final TextView ratingCountText;

        // Fields
        public final TextView titleText;
        public final TextView authorText;
        public final TextView dateText;
        public final TextView dateLabel;
        public final TextView availabilityText;
        public final ImageView availableIcon;
        public final ImageView coverImage;

        // CART
        // Background/cart container
        public final FrameLayout cartFrame;
        /**
         * Both cart icons are visible only while the row is selected; setSelectedState switches
         * them together.
         */
        public final IconTextView cartIconLeft;
        public final IconTextView cartIconRight;

        /**
         * Despite the view id, this button shows the in-cart state as a filled or outline star, or
         * a spinner while a request is pending.
         */
        public final IconButton ratingIcon;
        public final ImageButton unavailableIcon;

        //=============[ LISTENER ]=============

        public final View.OnClickListener checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row was bound, so it
                // follows later inserts or moves.
                int position = getAdapterPosition();
                // Requires the item at this position to be a ShoppingCartListItem, or the cast
                // throws; only that type carries the checked flag.
                ShoppingCartListItem item = (ShoppingCartListItem) getBook(position);
                item.setChecked(!item.isChecked());
                // The row's colours are updated from the toggled flag, so the view matches the
                // model right after the click.
                setSelectedState(item.isChecked());

                // The listener is told after the toggle, so it receives the book with its new
                // checked value.
                BookListAdapter adapter = getOuterAdapter();
                if (clickListener != null) {
                    clickListener.onBookClick(adapter.getBook(getAdapterPosition()));
                }
            }
        };

        //=============[ METHODS ]=============

        public BookViewHolder(View itemView) {
            super(itemView);

            infoLayout = (LinearLayout) itemView.findViewById(R.id.book_info_container);

            //Cart Layout Views
            rowBackground = (ViewGroup) itemView.findViewById(R.id.book_row_background);
            cartContainer = (ViewGroup) itemView.findViewById(R.id.book_cart_container);
            ratingBar = (RatingBar) itemView.findViewById(R.id.book_rating_bar);
            ratingCountText = (TextView) itemView.findViewById(R.id.book_rating_count);

            titleText = (TextView) itemView.findViewById(R.id.book_title);
            authorText = (TextView) itemView.findViewById(R.id.book_author);
            dateText = (TextView) itemView.findViewById(R.id.book_date_date);
            dateLabel = (TextView) itemView.findViewById(R.id.book_date_label);
            availabilityText = (TextView) itemView.findViewById(R.id.book_availability);
            availableIcon = (ImageView) itemView.findViewById(R.id.book_available_icon);
            coverImage = (ImageView) itemView.findViewById(R.id.book_cover_img);
            cartFrame = (FrameLayout) itemView.findViewById(R.id.row_checked_cart);
            cartIconLeft = (IconTextView) itemView.findViewById(R.id.book_shoppingcart_left);
            cartIconRight = (IconTextView) itemView.findViewById(R.id.book_shoppingcart_right);

            // hide cart frame and toggle selection on click
            cartFrame.setVisibility(View.GONE);
            // The frame starts GONE, but clicks on it are already routed to checkListener for
            // whenever it is shown.
            cartFrame.setOnClickListener(checkListener);

            // The rating and unavailable views are looked up after the cart frame setup; the order
            // has no effect because each lookup is independent.
            ratingIcon = (IconButton) itemView.findViewById(R.id.book_shoppingcart_icon);
            unavailableIcon = (ImageButton) itemView.findViewById(R.id.book_unavailable_icon);
        }

        /**
         * Selected rows get a dark gray background, the selected frame colour and visible cart
         * icons; unselected rows return to white with the faded frame colour and hidden icons.
         */
        public void setSelectedState(boolean isSelected) {
            if (isSelected) {
                rowBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_dark));
                cartFrame.setBackgroundColor(ContextCompat.getColor(context, R.color.row_selected));
                cartIconLeft.setVisibility(View.VISIBLE);
                cartIconRight.setVisibility(View.VISIBLE);
            } else {
                rowBackground.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                cartFrame.setBackgroundColor(ContextCompat.getColor(context, R.color.row_checked_cart_fade));
                cartIconLeft.setVisibility(View.GONE);
                cartIconRight.setVisibility(View.GONE);
            }
        }

        /**
         * Builds Iconify markup such as "{fa-star}" from the FontAwesome key, so the IconButton
         * draws the glyph from its text.
         */
        public void setInCartState(boolean isInCart) {
            String icon;
            if (isInCart) {
                icon = String.format("{%s}", FontAwesomeIcons.fa_star.key());
                ratingIcon.setText(icon);
                ratingIcon.setTextColor(ContextCompat.getColor(context, R.color.rating));
            } else {
                icon = String.format("{%s}", FontAwesomeIcons.fa_star_o.key());
                ratingIcon.setText(icon);
                ratingIcon.setTextColor(ContextCompat.getColor(context, R.color.rating_star));
            }
        }

        /**
         * The "spin" modifier in the Iconify markup animates the notch icon. It stays until
         * setInCartState runs again, for example when the row is rebound.
         */
        public void setLoadingState() {
            String icon = String.format("{%s spin}", FontAwesomeIcons.fa_circle_o_notch.key());
            ratingIcon.setText(icon);
            ratingIcon.setTextColor(ContextCompat.getColor(context, R.color.rating_star));
        }

        /**
         * present availability icon
         */
        public void showAvailable() {
            // INVISIBLE rather than GONE keeps the hidden icon's space, so the row layout does not
            // shift when availability changes.
            availableIcon.setVisibility(View.VISIBLE);
            unavailableIcon.setVisibility(View.INVISIBLE);
        }

        /**
         *  present unavailable icon
         */
        public void showUnavailable() {
            unavailableIcon.setVisibility(View.VISIBLE);
            availableIcon.setVisibility(View.INVISIBLE);
        }

        /**
         * color return date and date label according
         * to the date proximity.
         *
         * @param date to bind
         */
        public void bindReturnDate(ReturnDate date) {
            // Proximity 3 colours label and date yellow, 4 colours them red, and any other value,
            // such as 1 or 5, leaves them black.
            int proximity = date.getProximity();
            int attribute = R.color.black_text;
            if (proximity == 3)
                attribute = R.color.yellow_text;
            else if (proximity == 4)
                attribute = R.color.red_text;
            @ColorInt int color = ContextCompat.getColor(context, attribute);
            // The date is formatted in DateFormat.MEDIUM style by DateUtils2.
            String dateString = DateUtils2.formatDateWithStyle(date.getReturnDate(), DateFormat.MEDIUM);

            dateLabel.setText(R.string.return_date);
            dateText.setText(dateString);
            dateLabel.setTextColor(color);
            dateText.setTextColor(color);
        }

        /**
         * Bind a book
         *
         * @param book Book POJO to bind
         */
        public void bindBook(Book book) {
            // The date views are reused to show the signature, so bindBook and bindReturnDate
            // overwrite each other's label.
            dateLabel.setText(R.string.signatur);
            // An empty signature is shown as "-" so the field never appears blank.
            String signature = book.getSignature().isEmpty() ? "-" : book.getSignature();
            dateText.setText(signature);

            // Counts are shown only if available copies are zero or more and the total is
            // positive. For example, 2 and 5 give "2 / 5"; a total of 0 shows the book type
            // instead.
            if (book.getAvailableCopies().getCopiesAvailable() >= 0 &&
                    book.getAvailableCopies().getOverall() > 0) {
                String availability = book.getAvailableCopies().getCopiesAvailable()
                        + " / " + book.getAvailableCopies().getOverall();
                availabilityText.setText(availability);
            } else {
                availabilityText.setText(book.getType());
            }
        }

        /**
         * Get the outer class instance of this class.
         */
        final BookListAdapter getOuterAdapter() {
            // Returns the enclosing adapter instance, which each holder is bound to because
            // BookViewHolder is an inner class.
            return BookListAdapter.this;
        }
    }

    //=============[ FIELDS ]=============

    public List<BookClass> books = new ArrayList<>();
    /**
     * Set by the constructor. It is stored here, but createItemViewHolder always inflates the
     * fixed row and content layouts.
     */
    public int layoutId = 0;
    /**
     * May be null; each use checks before calling it.
     */
    public BookActionListener clickListener;
    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // A plain item click from SectionAdapter is forwarded as onBookLongClick with the book
            // at that position.
            if (clickListener != null) {
                clickListener.onBookLongClick(getBook(position));
            }
        }
    };

    //=============[ METHODS ]=============

    /**
     * Constructs a new {@link BookListAdapter}
     */
    public BookListAdapter(Context c, int layoutId) {
        super(c);
        this.layoutId = layoutId;
        // Registers the forwarding listener once, so every adapter starts with item clicks routed
        // to clickListener.
        setOnItemClickListener(itemClickListener);
    }

    //=============[ Setter/Getter ]=============

    @Override
    @SuppressWarnings("unchecked")
    public void setItems(List<?> items) {
        super.setItems(items);
        // books is the same list object passed in, cast without checking its element type; the
        // lookups by id below search this list.
        this.books = (List<BookClass>) items;
    }

    @SuppressWarnings("unchecked")
    public BookClass getBook(int position) {
        // Unchecked cast of the superclass item; the caller must request a position that holds a
        // book of the adapter's type.
        return (BookClass) super.getItem(position);
    }

    public void setOnBookClickListener(BookActionListener l) {
        clickListener = l;
    }

    public void updateCartStatusForIds(List<String> bookIds, boolean isInCart) {
        // Iterate already loaded items and set new cart status
        for (String id : bookIds) {
            // Each id is handled on its own; ids not among the loaded books are skipped because
            // setInCart just returns false.
            setInCart(id, isInCart);
        }
    }
    /**
     * Sets the in cart state of the adapted item with given id
     *
     * @param bookId The id of the book to set the cart state
     * @param isInCart The cart state to set
     * @return true if item with given the id was adapted, false otherwise
     */
    public boolean setInCart(String bookId, boolean isInCart) {
        // Stops at the first book with a matching id, so with duplicate ids only the earliest is
        // updated.
        for (BookClass b : books) {
            if (b.getId().equals(bookId)) {
                b.setIsInCart(isInCart);
                // The row index comes from indexOfItem, not from the loop over books, so it
                // follows the superclass's positions.
                notifyItemChanged(indexOfItem(b));
                return true;
            }
        }

        return false;
    }

    public void updateRating(String bookId, Ratings rating) {
        for (BookClass b: books) {
            if (b.getId().equals(bookId)) {
                // The average from Ratings is narrowed to float. Only the average changes; the
                // rating count stays as it was.
                b.getEvaluation().setAverage((float) rating.getAverageRating());
                notifyItemChanged(indexOfItem(b));
                break;
            }
        }
    }

    //=============[ OVERRIDE ]=============

    /***
     * {@inheritDoc}
     *
     *
     * @return holder Instance of {@link VH} that can be bind.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The outer row layout is inflated without attaching it, as RecyclerView requires; the
        // book content is then inflated into its container.
        ViewGroup row = (ViewGroup) inflater.inflate(R.layout.item_book_row, parent, false);
        ViewGroup content = (ViewGroup) row.findViewById(R.id.book_content_container);
        inflater.inflate(R.layout.item_book_content, content, true);
        // The subclass wraps the combined row, so the holder constructor finds views from both
        // layouts.
        return createHolder(row);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        final BookViewHolder viewHolder = (BookViewHolder) holder;
        final BookClass book = getBook(position);

        viewHolder.titleText.setText(book.getTitle());
        // An empty author is shown as "-", the same convention as the signature.
        viewHolder.authorText.setText(book.getAuthor().isEmpty() ? "-" : book.getAuthor());

        // set icon regarding book availability
        switch (book.getAvailability()) {
            // Only values 0, 1 and 2 set an icon. Any other value leaves whatever image the
            // recycled view last showed.
            case 0:
                viewHolder.availableIcon.setImageResource(R.drawable.ic_success_filled_24dp);
                break;

            case 1:
                viewHolder.availableIcon.setImageResource(R.drawable.ic_warn_filled_24dp);
                break;

            case 2:
                viewHolder.availableIcon.setImageResource(R.drawable.ic_reserved_filled_24dp);
                break;
        }

        // Rating Cart Layout
        viewHolder.ratingBar.setRating(book.getEvaluation().getAverage());
        // The rating count picks the plural form and is also the first format argument; the
        // average is the second.
        String ratingCountText = context.getResources().getQuantityString(
                R.plurals.rating_count,
                book.getEvaluation().getRatingCount(),
                book.getEvaluation().getRatingCount(),
                book.getEvaluation().getAverage()
        );
        viewHolder.ratingCountText.setText(ratingCountText);
        // Resets the star on every bind, which also replaces a spinner left on a recycled view.
        viewHolder.setInCartState(book.isInCart());
        // add listener
        viewHolder.ratingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a valid login, nothing is requested and a toast asks the user to log in.
                if (LoginModel.getInstance().isLoginValid()) {
                    // The spinner is shown before the request, and the book's cart flag is left
                    // unchanged here. A later setInCart or updateCartStatusForIds call rebinds the
                    // row and restores the star.
                    viewHolder.setLoadingState();
                    if (!book.isInCart()) {
                        // isInCart is read when the button is tapped, so each tap adds or removes
                        // the book depending on its current flag.
                        FavouritesModel.getInstance().loadFavourites(book.getId());
                    } else {
                        FavouritesModel.getInstance().deleteFavourites(new String[]{book.getId()});
                    }
                } else {
                    Toast.makeText(context, R.string.text_please_login, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Books with the fixed no-cover image URL skip loading and show the silhouette drawable
        // directly.
        if (!"https://library.example/images.php?image=no_cover".equals(book.getImageUrl())) {
            // Loads the cover into the row's image view, showing the silhouette placeholder and
            // resizing to 500 by 500.
            ImageLoader.from(context)
                    .load(book.getImageUrl())
                    .placeholder(R.drawable.ic_book_sillouette)
                    .resize(500, 500)
                    .into(viewHolder.coverImage);
        } else {
            // Clears any pending load on the recycled view, so an earlier book's cover cannot
            // arrive after the silhouette is set.
            ImageLoader.clear(viewHolder.coverImage);
            viewHolder.coverImage.setImageResource(R.drawable.ic_book_sillouette);
        }

        //fill item data
        bindHolder((VH) viewHolder, book);
    }

    //=============[ ABSTRACT ]=============

    /**
     * Called when ViewHolder is created with new inflated view of given layout.
     *
     * @param view Inflated view of given layout.
     * @return ViewHolder.
     */
    public abstract VH createHolder(ViewGroup view);

    /**
     * Called when a book is bound to the ViewHolder.
     *
     * @param holder holder to bind.
     * @param book book to bind at holder.
     */
    public abstract void bindHolder(VH holder, BookClass book);

}
