package app.ui.books;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.books.list.BookAdapter;
import de.obretix.unidos.model.POJOS.BookWithReturnDate;
import de.obretix.unidos.model.POJOS.ExtendLoanPeriodResponse;

/**
 * The book adapter's loan rows (mode 2): each with its return date and a menu to extend the loan.
 * A loan just extended offers no second extension.
 */
public class BookLoanAdapter extends BookAdapter {

    /** Media numbers of the loans extended while this adapter shows them. */
    public final Set<String> extended = new HashSet<>();

    public BookLoanAdapter(Context context) {
        super(context, 2);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.bindItemViewHolder(holder, position, payloads);
        boolean done = extended.contains(((BookWithReturnDate) getBook(position)).getReturnDate().getMedianumber());
        ((BookViewHolder) holder).menuButton.setVisibility(done ? View.INVISIBLE : View.VISIBLE);
    }

    /** Takes the books of the given catalogue keys out of the list. */
    public void removeBooks(List<String> catkeys, boolean animate) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (catkeys.contains(getBook(i).getId())) {
                items.remove(i);
                if (animate) {
                    notifyItemRemoved(i);
                }
            }
        }
        if (!animate) {
            notifyDataSetChanged();
        }
    }

    public void updateLoanPeriod(ExtendLoanPeriodResponse response) {
        notifyDataSetChanged();
    }

    public void setExtended(String medianumber, boolean isExtended) {
        if (isExtended) {
            extended.add(medianumber);
        } else {
            extended.remove(medianumber);
        }
        notifyDataSetChanged();
    }
}
