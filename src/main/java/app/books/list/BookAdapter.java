/*
 * Shows Book items as rows of a sectioned RecyclerView list and sends row actions to the rest of
 * the app. createItemViewHolder nests the row_book layout inside a section row, and
 * bindItemViewHolder fills it according to mode: stock counts and a status icon for books and cart
 * items, dates and a loan menu for books with return dates. Row clicks, check toggles and loan
 * extensions are sent as local broadcasts that carry the adapter position or media number. Cart
 * clicks call FavouritesModel, and setInCart and setCartStateForIds later change the Book objects
 * in books and rebind their rows.
 */
package app.books.list;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;

import app.list.SectionAdapter;
import app.managers.FavouritesModel;
import app.managers.LoginModel;
import app.util.DateUtils2;
import app.util.NetworkUtils;

import de.obretix.unidos.R;
import de.obretix.unidos.customviews.FadeInNetworkImageView;
import de.obretix.unidos.model.POJOS.Book;
import de.obretix.unidos.model.POJOS.BookWithReturnDate;
import de.obretix.unidos.model.POJOS.Ratings;
import de.obretix.unidos.model.POJOS.ReturnDate;
import de.obretix.unidos.model.POJOS.ShoppingCartListItem;

import net.ellazo.NetworkHub;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Each mode expects its own subtype: mode 1 casts items to ShoppingCartListItem and mode 2 casts
 * them to BookWithReturnDate, so setItems must get matching objects or binding throws
 * ClassCastException.
 */
public class BookAdapter extends SectionAdapter {

    // 0: books, 1: shopping cart items, 2: books with return dates
    public int mode;
    /**
     * Searches by id walk this list, while row positions come from the superclass through getItem
     * and indexOfItem.
     */
    public List<Book> books = new ArrayList<>();

    /**
     * The holder constructor also reads mode, so changing mode later does not affect the checked
     * overlay of holders that already exist.
     */
    public BookAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The book layout is attached into the section row's content container, and the holder
        // receives the outer row, so its click listener covers the whole row.
        ViewGroup row = (ViewGroup) inflater.inflate(R.layout.list_section_row, parent, false);
        ViewGroup itemContent = row.findViewById(R.id.list_section_item_content);
        inflater.inflate(R.layout.row_book, itemContent, true);
        return new BookViewHolder(row);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        BookViewHolder viewHolder = (BookViewHolder) holder;
        // getAuthor must not return null, because isEmpty is called on it; an empty author is
        // shown as "-".
        Book b = getBook(position);

        viewHolder.titleText.setText(b.getTitle());
        viewHolder.authorText.setText(b.getAuthor().isEmpty() ? "-" : b.getAuthor());

        // Any availability other than 0, 1 or 2 sets no image, so statusImage keeps whatever it
        // showed before.
        switch (b.getAvailability()) {
            case 0:
                viewHolder.statusImage.setImageResource(R.drawable.book_available);
                break;
            case 1:
                viewHolder.statusImage.setImageResource(R.drawable.book_borrowed);
                break;
            case 2:
                viewHolder.statusImage.setImageResource(R.drawable.book_reserved);
                break;
        }

        viewHolder.ratingBar.setRating(b.getEvaluation().getAverage());
        // The rating count both selects the plural form and is the first format argument, with the
        // average as the second; a count of 1 picks the singular entry.
        final String ratingText = context.getResources().getQuantityString(R.plurals.book_rating_count, b.getEvaluation().getRatingCount(), b.getEvaluation().getRatingCount(), b.getEvaluation().getAverage());
        viewHolder.ratingCountText.setText(ratingText);

        // The icon is set again on every bind, which also replaces a spinner left by an earlier
        // cart click once the row is rebound.
        viewHolder.setCartIcon(b.isInCart());

        if (mode == 2) {
            viewHolder.bindReturnDate(((BookWithReturnDate) b).getReturnDate());
            viewHolder.showMenuButton();
            // A new listener is made on every bind, so the popup always uses the media number of
            // the book now bound to this holder.
            viewHolder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, v);
                    popup.getMenuInflater().inflate(R.menu.popup_book_extend_loan, popup.getMenu());
                    popup.setOnMenuItemClickListener(new ExtendLoanMenuListener(((BookWithReturnDate) b).getReturnDate().getMedianumber()));
                    popup.show();
                }
            });

        } else if ((mode == 0) || (mode == 1)) {
            // Modes 0 and 1 show the status icon and hide the loan menu button; mode 2 does the
            // reverse through showMenuButton.
            viewHolder.bindBook(b);
            viewHolder.showCoverImage();

        }

        if (mode == 1) {
            viewHolder.setCheckedStyle(((ShoppingCartListItem) b).isChecked());
            // checkToggleListener belongs to the holder, so this only activates the overlay that
            // the holder constructor left visible in mode 1.
            viewHolder.checkedOverlay.setOnClickListener(viewHolder.checkToggleListener);
        }

        viewHolder.cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an invalid login only a toast is shown, and the spinner never appears.
                if (LoginModel.getInstance().isLoginValid()) {
                    viewHolder.showCartSpinner();
                    // The current cart flag decides the request: a book not in the cart is added
                    // through loadFavourites, otherwise its id is deleted.
                    if (!b.isInCart()) {
                        FavouritesModel.getInstance().loadFavourites(b.getId());

                    } else {
                        FavouritesModel.getInstance().deleteFavourites(new String[]{b.getId()});
                    }
                } else {

                    Toast.makeText(context, R.string.user_login_data_invalid, Toast.LENGTH_LONG).show();
                }

            }
        });



        // A cover is loaded only for a real image URL while sync is allowed; otherwise coverImage
        // is reset to its default image.
        if (!"https://covers.example/images.php?image=no_cover".equals(b.getImageUrl())
                && NetworkUtils.isSyncAllowed(context)) {
            viewHolder.coverImage.loadImageUrl(b.getImageUrl(), NetworkHub.getInstance().getMemoryImageLoader());
        } else {
            // A null URL makes the view fall back to no_cover, the default image set in the holder
            // constructor.
            viewHolder.coverImage.setImageUrl(null, NetworkHub.getInstance().getMemoryImageLoader());
        }
    }

    /**
     * The item at position must be a Book, or the cast throws.
     */
    public Book getBook(int position) {
        return (Book) super.getItem(position);
    }

    @Override
    public void setItems(List<?> items) {
        super.setItems(items);
        // books refers to the same list object that was passed in, and the unchecked cast trusts
        // that it holds Books.
        this.books = (List<Book>) items;
    }

    /**
     * Ids with no matching book are skipped without notice.
     */
    public void setCartStateForIds(List<String> ids, boolean isInCart) {
        for (String id : ids) {
            setInCart(id, isInCart);
        }
    }

    /**
     * Only the first book with the id is changed; notifyItemChanged rebinds that row, so
     * setCartIcon shows the new state. Returns false if no book matches.
     */
    public boolean setInCart(String id, boolean isInCart) {
        for (Book book : books) {
            if (book.getId().equals(id)) {
                book.setIsInCart(isInCart);
                notifyItemChanged(indexOfItem(book));
                return true;
            }
        }

        return false;
    }

    /**
     * Only the average is updated; the rating count stays as it was. For example, an average
     * rating of 4.5 becomes 4.5f and is shown by the rating bar on the next bind.
     */
    public void updateRating(String bookID, Ratings ratings) {
        for (Book book : books) {
            if (book.getId().equals(bookID)) {
                book.getEvaluation().setAverage((float) ratings.getAverageRating());
                notifyItemChanged(indexOfItem(book));
                break;
            }
        }
    }

    /**
     * An inner class, so it shares the adapter's context, mode and getBook with the enclosing
     * adapter.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final LinearLayout container;
        public final RelativeLayout rowLayout;
        public final RatingBar ratingBar;
        public final TextView ratingCountText;
        public final TextView titleText;
        public final TextView authorText;
        public final TextView labelText1;
        public final TextView labelText2;
        public final TextView valueText1;
        public final TextView valueText2;
        public final ImageView statusImage;
        public final FadeInNetworkImageView coverImage;
        public final FrameLayout checkedOverlay;
        public final IconTextView checkedIconTop;
        public final IconTextView checkedIconBottom;
        public final IconButton cartButton;
        public final ImageButton menuButton;

        public BookViewHolder(View itemRow) {
            super(itemRow);

            itemRow.setOnClickListener(this);

            container = itemRow.findViewById(R.id.row_book_container);
            rowLayout = itemRow.findViewById(R.id.rowLayout);
            ratingBar = itemRow.findViewById(R.id.ratingBar);
            ratingCountText = itemRow.findViewById(R.id.ratingCountText);
            titleText = itemRow.findViewById(R.id.titleText);
            authorText = itemRow.findViewById(R.id.authorText);
            labelText1 = itemRow.findViewById(R.id.labelText1);
            labelText2 = itemRow.findViewById(R.id.labelText2);
            valueText1 = itemRow.findViewById(R.id.valueText1);
            valueText2 = itemRow.findViewById(R.id.valueText2);
            statusImage = itemRow.findViewById(R.id.statusImage);
            coverImage = itemRow.findViewById(R.id.coverImage);
            checkedOverlay = itemRow.findViewById(R.id.checked_overlay);
            checkedIconTop = itemRow.findViewById(R.id.checked_icon_top);
            checkedIconBottom = itemRow.findViewById(R.id.checked_icon_bottom);

            // The overlay stays visible only in shopping cart mode; the choice is made once, when
            // the holder is created.
            if (mode != 1)
                checkedOverlay.setVisibility(View.GONE);

            cartButton = itemRow.findViewById(R.id.cartButton);
            menuButton = itemRow.findViewById(R.id.menuButton);
            // no_cover is shown while a cover loads, when loading fails, and after a null URL.
            coverImage.setDefaultImageResId(R.drawable.no_cover);
            coverImage.setErrorImageResId(R.drawable.no_cover);
        }

        @Override
        public void onClick(View v) {
            // This can be RecyclerView.NO_POSITION (-1) if the row was removed before a layout
            // pass; the value is broadcast unchanged.
            int position = getAdapterPosition();
            Intent i = new Intent("de.obretix.unidos.ITEM_CLICKED");
            i.putExtra("position", position);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }

        /**
         * Flips the checked flag on the model itself, restyles the row at once and then broadcasts
         * the position, so receivers see the new flag.
         */
        public final View.OnClickListener checkToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                ShoppingCartListItem b = (ShoppingCartListItem) getBook(position);
                b.setChecked(!b.isChecked());

                setCheckedStyle(b.isChecked());

                Intent i = new Intent("de.obretix.unidos.ITEM_CHECKED");
                i.putExtra("position", position);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }
        };

        /**
         * Checked rows get a grey background, a blue overlay and both check icons; unchecked rows
         * get white, a translucent grey overlay and no icons.
         */
        public void setCheckedStyle(boolean isChecked) {
            if (isChecked) {
                rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.lightgrey_light));
                checkedOverlay.setBackgroundColor(ContextCompat.getColor(context, R.color.uiBlue));
                checkedIconTop.setVisibility(View.VISIBLE);
                checkedIconBottom.setVisibility(View.VISIBLE);
            } else {
                rowLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                checkedOverlay.setBackgroundColor(ContextCompat.getColor(context, R.color.uiGray_translucent));
                checkedIconTop.setVisibility(View.GONE);
                checkedIconBottom.setVisibility(View.GONE);
            }
        }

        public void setCartIcon(boolean inCart) {
            if (inCart) {
                // Iconify reads "{key}" in button text as an icon: a filled star means in the
                // cart, an outlined star means not in the cart.
                String star = String.format("{%s}", FontAwesomeIcons.fa_star.key());
                cartButton.setText(star);
                cartButton.setTextColor(ContextCompat.getColor(context, R.color.uiBlack));
            } else {
                String star = String.format("{%s}", FontAwesomeIcons.fa_star_o.key());
                cartButton.setText(star);
                cartButton.setTextColor(ContextCompat.getColor(context, R.color.uiGrey));
            }
        }

        public void showCartSpinner() {
            // The "spin" modifier inside the braces makes Iconify rotate the notch icon while the
            // cart request runs.
            String spinner = String.format("{%s spin}", FontAwesomeIcons.fa_circle_o_notch.key());
            cartButton.setText(spinner);
            cartButton.setTextColor(ContextCompat.getColor(context, R.color.uiGrey));
        }

        public void showCoverImage() {
            statusImage.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.INVISIBLE);
        }

        public void showMenuButton() {
            statusImage.setVisibility(View.INVISIBLE);
            menuButton.setVisibility(View.VISIBLE);
        }

        /**
         * Proximity 3 gives orange, 4 gives red, and any other value gives green. The color is
         * used for both value texts.
         */
        public void bindReturnDate(ReturnDate returnDate) {
            int colorId;

            // the closer the return date, the stronger the warning color
            switch(returnDate.getProximity()) {
                default:
                    colorId = R.color.uiGreen;
                    break;
                case 3:
                    colorId = R.color.uiOrange;
                    break;
                case 4:
                    colorId = R.color.uiRed;
                    break;
            }

            final int color = ContextCompat.getColor(context, colorId);

            // The first line pairs the formatted issue date with the return date; both are
            // formatted in the MEDIUM date style.
            labelText1.setText(DateUtils2.formatDateWithStyle(returnDate.getIssueDate(), DateFormat.MEDIUM));
            labelText2.setText(R.string.return_date);
            valueText1.setTextColor(color);
            valueText2.setTextColor(color);
            valueText2.setText(R.string.days_left);
            valueText1.setText(DateUtils2.formatDateWithStyle(returnDate.getReturnDate(), DateFormat.MEDIUM));
        }

        public void bindBook(Book b) {
            labelText2.setText(R.string.status);
            labelText1.setText(b.getSignature().isEmpty() ? "-" : b.getSignature());
            valueText2.setText(R.string.books_left);
            // Counts are shown as "available / overall", for example 2 of 5 gives "2 / 5". A
            // negative available count or an overall of 0 shows the book type instead.
            if (b.getAvailableCopies().getCopiesAvailable() >= 0 && b.getAvailableCopies().getOverall() > 0) {
                valueText1.setText(b.getAvailableCopies().getCopiesAvailable() + " / " + b.getAvailableCopies().getOverall());
            } else {
                valueText1.setText(b.getType());
            }
        }

    }


    /**
     * Holds the media number taken from the return date when the menu was opened, and sends it
     * when the extend option is chosen.
     */
    public class ExtendLoanMenuListener implements PopupMenu.OnMenuItemClickListener {
        public final String medianumber;

        public ExtendLoanMenuListener(String medianumber) {
            this.medianumber = medianumber;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Only the extend-loan item sends a broadcast; every item returns false, so the click
            // is never reported as handled.
            switch(item.getItemId()) {
                case R.id.menuExtendLoan:
                    Intent i = new Intent("de.obretix.unidos.BOOK_EXTEND_LOAN");
                    i.putExtra("medianumber", medianumber);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    break;
            }
            return false;
        }
    }
}
