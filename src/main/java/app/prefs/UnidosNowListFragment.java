/*
 * Builds a fixed set of dashboard cards and shows only the enabled ones with a nonzero score in an
 * ExpandableAdapter. As cards report changes through cardActionListener, the shown set is kept in
 * step. Swiping a row to the right hides its card, with a single-slot undo offered in a snackbar,
 * and a touch listener stops the surrounding pager from paging during rightward drags. The card
 * keys and titles gathered in initCards go to the selection screen as two parallel lists. The
 * initialized flag keeps the cards across view recreation until onDestroy releases them and clears
 * all state.
 */
package app.prefs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.unidosnow.UnidosNowPager;

import app.list.BaseListFragment;
import app.dashboard.BookLoanCard;
import app.dashboard.Card;
import app.dashboard.CanteenCard;
import app.dashboard.MessageCard;
import app.util.ResourceHelper;
import adapters.ExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

public class UnidosNowListFragment extends BaseListFragment {

    /**
     * Every card created by initCards, shown or not; the adapter holds only the visible subset,
     * while onRefresh and onDestroy walk this whole list.
     */
    public List<Card> cards;
    public ExpandableAdapter adapter;
    /**
     * Parallel to cardIds: index i in both lists describes the same card, because initCards
     * appends to them together.
     */
    public ArrayList<String> cardNames = new ArrayList<>();
    public ArrayList<String> cardIds = new ArrayList<>();
    /**
     * Set by initCards and cleared by onDestroy, so a recreated view reuses the existing cards and
     * adapter instead of building new ones.
     */
    public boolean initialized = false;
    /**
     * Holds only the most recent swiped-away card: a second removal before undo replaces it, and
     * undo then restores just that second card.
     */
    public Card pendingRemovedCard = null;

    /**
     * X coordinate of the last ACTION_DOWN, compared with each ACTION_MOVE to tell the drag
     * direction.
     */
    public float touchStartX;

    public UnidosNowPager pager;


    @Override
    public boolean canSwipe(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Adapter position 0 is never swipeable; onSwiped subtracts one from the position, so
        // adapter position 1 maps to list index 0.
        int position = viewHolder.getAdapterPosition();
        return position != 0;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, RecyclerView recyclerView, ViewGroup toolbarContainer, SwipeRefreshLayout swipeRefresh) {

        Bundle b = savedInstanceState;
        new StringBuilder().append("CreateView bundle: ").append(b);
        new StringBuilder().append("Has init: ").append(initialized).append(" cards: ").append(cards).append(" adapter: ").append(adapter).append(" recycler ").append(recyclerView.getAdapter());

        swipeRefresh.setNestedScrollingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setPadding(0, 0, 0, (int) ResourceHelper.dpToPx(getContext(), 20));
        recyclerView.setClipToPadding(false);

        pager = getSupportActivity().findViewById(R.id.pager);


        if (pager != null) {
            // Prevent the viewpager swipe gesture to interfere with the swipe to remove
            recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {

                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchStartX = e.getX();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // deltaX is positive when the finger moves left: starting at 300 and
                            // moving to 250 gives 50, so the pager may page; moving to 350 gives
                            // -50 and the pager is locked, leaving the rightward swipe to remove
                            // the card.
                            float deltaX = touchStartX - e.getX();
                            pager.setSwipeable(deltaX > 0);
                            break;

                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    // Returning false leaves the event with the RecyclerView, so scrolling and
                    // item swipes still work; the listener only observes.
                    return false;
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                    // Do nothing
                }

                @Override
                public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                    // Do nothing
                }
            });
        }

        // Cards and adapter are built only on first creation; afterwards the kept adapter is
        // attached to the new RecyclerView.
        if (!initialized) {
            initCards();
            recyclerView.setAdapter(adapter);
        } else {

            recyclerView.setAdapter(adapter);
        }

        return container;
    }

    @Override
    public void onRefresh() {
        for (Card card : cards) {
            card.refresh();
        }
        // The spinner is stopped as soon as every card's refresh call has returned.
        setRefreshing(false);
        getRecyclerView().smoothScrollToPosition(0);
    }

    @Override
    public void onSwiped(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int direction) {
        switch (direction) {
            case ItemTouchHelper.RIGHT:
                // Only rightward swipes remove a card; the position is shifted by one past row 0,
                // e.g. adapter position 3 removes getItems().get(2).
                removeCardAt(viewHolder.getAdapterPosition()-1);
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new StringBuilder().append("Has init: ").append(initialized).append(" cards: ").append(cards);
        new StringBuilder().append("SavedInstance: ").append(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every card, then replaces the lists and clears initialized so the next
        // onCreateContentView builds fresh cards without repeating ids or names.
        for (Card card : cards) {
            card.release();
        }
        cards = new ArrayList<>();
        cardNames = new ArrayList<>();
        cardIds = new ArrayList<>();
        initialized = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Creates the adapter and cards, wires both listeners and fills cardIds and cardNames in the
     * same order as cards; the adapter stays null until this has run.
     */
    public final void initCards() {

        initialized = true;

        cards = new ArrayList<>();
        adapter = new ExpandableAdapter(getContext());
        adapter.setClickListener(openCardsClickListener);



        // The order here fixes the order of cardIds and cardNames and so the row order on the
        // selection screen.
        cards.add(new CanteenCard(getContext()));
        cards.add(new MessageCard(getContext()));
        cards.add(new BookLoanCard(getContext()));

        for (Card card : cards) {
            // Cache card ids and names for the card selection screen
            cardIds.add(card.getKey());
            cardNames.add(card.getTitle());

            // The listener goes on every card, including ones not added now, so such a card can
            // still be added later by onCardUpdated.
            card.setListener(cardActionListener);
            // Cards with a score of zero are never shown
            if (card.getScore() != 0 && card.isEnabled()) adapter.addItem(card);
        }
    }

    /**
     * Decides from the enabled flag, the score and the card's current index (pos is -1 when not
     * shown): disabled cards are removed, enabled absent cards with a nonzero score are added,
     * shown zero-score cards are removed and shown nonzero cards are reordered; an enabled,
     * absent, zero-score card stays hidden.
     */
    public final Card.CardListener cardActionListener = new Card.CardListener() {
        @Override
        public void onCardUpdated(Card card) {

            int pos = adapter.getItems().indexOf(card);

            if (!card.isEnabled()) {
                // Hide a card specifically by the user
                if (pos >= 0) {
                    adapter.removeItem(card);
                }
            } else if (pos == -1 && card.getScore() != 0) {
                // Add the card if it is enabled but not shown yet
                adapter.addItem(card);
            } else if (card.getScore() == 0 && pos >= 0) {
                // Remove items with a score of zero, they shouldn't be shown
                adapter.removeItem(card);
            } else if (card.getScore() != 0 && pos >= 0) {
                adapter.reorderItem(card);
            }
        }
    };



    /**
     * Sends cardIds and cardNames as two aligned string lists, so the selection screen can map a
     * tapped row index back to a card key.
     */
    public final View.OnClickListener openCardsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Bundle bundle = new Bundle();
            bundle.putStringArrayList("UnidosNowCardIds", cardIds);
            bundle.putStringArrayList("UnidosNowCardNames", cardNames);

            FragmentHolderActivity.startSupportFragmentActivityWithExtras(getContext(), UnidosNowSelectedCardsFragment.class, bundle);
        }
    };

    public final void removeCardAt(int position) {
        // position is an index into adapter.getItems(), already shifted by onSwiped;
        // setShown(false) marks the card as hidden before undo is offered.
        Card card = adapter.getItems().get(position);
        adapter.removeItem(card);
        card.setShown(false);
        pendingRemovedCard = card;

        showUndoSnackbar();
    }

    public final void showUndoSnackbar() {
        Snackbar snackbar = Snackbar.make(getRecyclerView(), R.string.unos_card_removed, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing pendingRemovedCard after the restore makes any further tap do
                        // nothing.
                        if (pendingRemovedCard != null) {
                            pendingRemovedCard.setShown(true);
                            adapter.addItem(pendingRemovedCard);
                            pendingRemovedCard = null;
                        }
                    }
                });
        snackbar.show();
    }
}
