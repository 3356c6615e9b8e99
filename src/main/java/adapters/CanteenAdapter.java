/*
 * Turns each Meal item of the SectionAdapter into a row: createItemViewHolder inflates
 * list_item_meal into a MealViewHolder, and bindItemViewHolder fills its title, content, addition
 * labels and price from the meal at that position. The sections and the item list come from
 * SectionAdapter; this class only supplies the item rows.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Meal;
import de.obretix.unidos.model.POJOS.Type;

import app.list.SectionAdapter;
import app.util.PreferenceUtils;

import java.util.List;

/**
 * Shows meals, sectioned by day (DayMealsFragment) or as one plain list (CanteenCard). Each meal
 * shows its price for the price type stored in "selectedPriceType" (default "student"), read at
 * bind time, so refresh() shows the prices of a newly chosen type.
 */
public class CanteenAdapter extends SectionAdapter {

    public CanteenAdapter(Context context) {
        super(context);
    }

    /**
     * Changes no items; it rebinds every row, and that rebinding is what makes bindItemViewHolder
     * read the stored price type again.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        return new MealViewHolder(inflater.inflate(R.layout.list_item_meal, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        MealViewHolder mealHolder = (MealViewHolder) holder;
        Meal meal = (Meal) getItem(position);
        String priceType = PreferenceUtils.getString(context, "selectedPriceType", "student");

        // Joins the additions' short labels with a comma and a space, adding the separator only
        // once a label is already present: labels A and B give "A, B", and no additions give an
        // empty text.
        StringBuilder types = new StringBuilder();
        if (meal.getAdditions() != null) {
            for (Type type : meal.getAdditions()) {
                types.append(types.length() > 0 ? ", " : "").append(type.getShortLabel());
            }
        }

        mealHolder.titleView.setText(meal.getTitle().getText());
        mealHolder.contentView.setText(meal.getContent());
        // An empty builder still clears the text that a recycled row showed before.
        mealHolder.typesView.setText(types);
        mealHolder.priceView.setText(meal.getPriceForIdent(priceType).getPrice());
    }

    public class MealViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, contentView, typesView, priceView;

        public MealViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.mealTitle);
            contentView = (TextView) v.findViewById(R.id.mealContent);
            typesView = (TextView) v.findViewById(R.id.mealTypes);
            priceView = (TextView) v.findViewById(R.id.mealPrice);
        }
    }
}
