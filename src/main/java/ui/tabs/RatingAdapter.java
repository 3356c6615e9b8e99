/*
 * Adapts a list of Rating objects to list rows, inflating item_rating and caching its three views
 * in a RatingViewHolder kept as the row's tag.
 */
package ui.tabs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Rating;

import java.util.ArrayList;
import java.util.List;

public class RatingAdapter extends android.widget.BaseAdapter {

    public List<Rating> ratings = new ArrayList<>();
    public final Context context;

    public RatingAdapter(Context context, List<Rating> ratings) {
        super();
        this.context = context;
        // Keeps the caller's list reference in place of the empty default.
        this.ratings = ratings;
    }

    @Override
    public Rating getItem(int i) {
        return ratings.get(i);
    }

    @Override
    public int getCount() {
        return ratings.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change whenever the list order changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Rating rating = ratings.get(position);
        RatingViewHolder holder;
        View view = convertView;
        // A recycled row already carries its holder in the tag, so view lookups happen only once
        // per inflated row.
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_rating, null);

            holder = new RatingViewHolder();
            holder.ratingBar = view.findViewById(R.id.item_rating_rating);
            holder.reviewView = view.findViewById(R.id.tvReview);
            holder.nameView = view.findViewById(R.id.item_rating_name);
            view.setTag(holder);
        } else {
            holder = (RatingViewHolder) view.getTag();
        }

        // A null entry skips binding.
        if(rating != null) {
            holder.ratingBar.setRating(rating.getRating());
            holder.reviewView.setText(rating.getReview());
            // Shows the name, then the group in parentheses: name N and group G give N (G).
            holder.nameView.setText(String.format("%1$s (%2$s)", rating.getName(), rating.getGroup()));
        }


        return view;
    }

    public static class RatingViewHolder {
        public RatingBar ratingBar;
        public TextView reviewView;
        public TextView nameView;
    }

}
