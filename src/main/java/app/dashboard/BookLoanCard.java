/*
 * Dashboard card listing the user's borrowed books, fed from UserInfoManager's cached user info
 * and updated through loan callbacks. The constructor subscribes to UserInfoManager and
 * FavouritesModel, then shows the cached rented books at once or asks for a load; unregister
 * removes both subscriptions. Return and extend callbacks update the adapter and show a toast. A
 * successful loan extension also re-reads the items from the cached user info and tells the card
 * listener. The card's score rises with books whose return-date proximity is 3 or 4.
 */
package app.dashboard;

import android.content.Context;
import android.widget.Toast;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.BookWithReturnDate;
import de.obretix.unidos.model.POJOS.ExtendLoanPeriodResponse;
import de.obretix.unidos.model.POJOS.UserInfo;

import app.ui.books.BookLoanAdapter;

import app.list.SectionAdapter;
import app.managers.FavouritesModel;
import app.managers.UserInfoManager;

import app.callbacks.BookLoanCallback;
import listeners.CardCallback;

import java.util.List;

public class BookLoanCard extends Card<BookWithReturnDate> implements BookLoanCallback, CardCallback {

    public BookLoanAdapter adapter;

    public BookLoanCard(Context context) {
        super(context, FontAwesomeIcons.fa_shopping_cart, R.string.feature_unidos_bibliothek_title);

        // The adapter must exist before setItems runs, because Card.setItems resets and refills it
        // through getAdapter.
        adapter = new BookLoanAdapter(context);

        UserInfoManager.getInstance().addListener(this);
        FavouritesModel.getInstance().addListener(this);

        UserInfo info = UserInfoManager.getInstance().getUserInfo();

        if (info != null) {
            setItems(info.getRentBooks());
        } else {
            // Without cached info the card shows nothing yet; this call only starts a load.
            UserInfoManager.getInstance().loadUserInfo();
        }
    }

    @Override
    public void onBooksReturned(boolean success, List<String> books) {
        if (success) {
            adapter.removeBooks(books, false);
            Toast.makeText(this.context, R.string.toast_return_book_successful, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.context, R.string.toast_return_book_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCountChanged(int unused) {

    }

    @Override
    public void onLoanExtended(ExtendLoanPeriodResponse newExtendedState) {
        // The adapter gets the response whether or not it succeeded; the items and the listener
        // change only on success.
        adapter.updateLoanPeriod(newExtendedState);
        if (newExtendedState.isSuccess()) {
            UserInfo info = UserInfoManager.getInstance().getUserInfo();

            setItems(info.getRentBooks());
            listener.onCardUpdated(this);
        }
    }

    @Override
    public SectionAdapter getAdapter() {
        return adapter;
    }

    @Override
    public String getKey() {
        return "UNIDOS_NOW_CARD_BOOK_LOAN";
    }

    @Override
    public void onBookExtendResult(boolean present, String bookId) {
        if (present) {
            adapter.setExtended(bookId, true);
            Toast.makeText(this.context, R.string.toast_book_extended_by_4_week, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.context, R.string.toast_book_extend_failed_try_later, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void unregister() {
        // Drops the adapter and both subscriptions; Card.release calls this after clearing its own
        // fields.
        adapter = null;
        UserInfoManager.getInstance().removeListener(this);
        FavouritesModel.getInstance().removeListener(this);
    }

    @Override
    public void refresh() {
        UserInfoManager.getInstance().loadUserInfo();
    }

    @Override
    public int computeScore() {
        // Proximity 3 adds 10 and proximity 4 adds 20; any other value adds nothing. For example,
        // two books at 4 and one at 3 score 20 + 20 + 10 = 50.
        int score = 0;
        for (BookWithReturnDate book : items) {
            if (book.getReturnDate().getProximity() == 3) {
                score += 10;
            } else if (book.getReturnDate().getProximity() == 4) {
                score += 20;
            }
        }

        return score;
    }
}
