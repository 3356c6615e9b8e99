package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.dashboard.Card;
import app.list.SectionAdapter;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExpandableAdapterTest {

    static class NumberCard extends Card<Integer> {
        final SectionAdapter rows;
        final int fixedScore;

        NumberCard(Context context, int score) {
            super(context, new android.graphics.drawable.ColorDrawable(), android.R.string.ok);
            fixedScore = score;
            rows = new SectionAdapter(context) {
                @Override public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
                    return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
                }
                @Override public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {}
            };
        }

        @Override public int computeScore() { return fixedScore; }
        @Override public SectionAdapter getAdapter() { return rows; }
        @Override public String getKey() { return "numbers" + fixedScore; }
        @Override public void refresh() {}
        @Override public void unregister() {}
    }

    private NumberCard card(Context context, int score, Integer... items) {
        NumberCard card = new NumberCard(context, score);
        card.setItems(Arrays.asList(items));
        return card;
    }

    @Test
    public void cardsGoInByScoreAndMoreShowsAllRowsThenTwoAgain() {
        Context context = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ExpandableAdapter adapter = new ExpandableAdapter(context);
        NumberCard low = card(context, 3, 1), high = card(context, 5, 1, 2, 3, 4, 5), none = card(context, 0, 1);
        adapter.addItem(low);
        adapter.addItem(high);
        adapter.addItem(none);
        assertEquals(Arrays.asList(high, low), adapter.getItems());

        ExpandableAdapter.ItemViewHolder holder =
                (ExpandableAdapter.ItemViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 1);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(2, high.getAdapter().getItemCount());

        holder.expandContainer.performClick();
        assertEquals(5, high.getAdapter().getItemCount());
        assertEquals("Show less", holder.countText.getText().toString());

        holder.expandContainer.performClick();
        assertEquals(2, high.getAdapter().getItemCount());
        assertEquals("Show more", holder.countText.getText().toString());
    }
}
