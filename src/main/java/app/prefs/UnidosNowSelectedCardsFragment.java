/*
 * Lists the card titles passed in by the card list screen and, on a tap, opens the preference
 * screen for that card. onCreate builds the click listener and reads the two parallel lists from
 * the arguments before onCreateContentView hands them to the adapter. Position i in the list
 * indexes both cardIds and cardNames.
 */
package app.prefs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.obretix.unidos.FragmentHolderActivity;

import java.util.ArrayList;
import java.util.List;

import adapters.StringListAdapter;
import app.list.BaseListFragment;

public class UnidosNowSelectedCardsFragment extends BaseListFragment {

    /**
     * Both lists start empty, so the screen shows no rows when the fragment is created without
     * arguments.
     */
    public List<String> cardIds = new ArrayList<>();
    public List<String> cardNames = new ArrayList<>();
    public StringListAdapter.ItemClickListener itemClickListener;
    public StringListAdapter adapter;

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, RecyclerView recyclerView, ViewGroup toolbarContainer, SwipeRefreshLayout swipeRefresh) {

        adapter = new StringListAdapter(getContext(), cardNames, itemClickListener);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh is disabled because the list comes only from the arguments.
        swipeRefresh.setEnabled(false);
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        itemClickListener = new StringListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openCard(position);
            }
        };

        Bundle bundle = getArguments();
        if (bundle == null) return;
        cardIds = getArguments().getStringArrayList("UnidosNowCardIds");
        cardNames = getArguments().getStringArrayList("UnidosNowCardNames");

        new StringBuilder().append("IDs: ").append(cardIds);
        new StringBuilder().append("Names: ").append(cardNames);

    }

    /**
     * position is the tapped row; both lists are read at that index, and the pair goes to
     * UnidosNowPreferenceFragment under the keys it reads in onCreate.
     */
    public final void openCard(int position) {


        Bundle bundle = new Bundle();
        bundle.putString("UnidosNowCardId", cardIds.get(position));
        bundle.putString("UnidosNowCardName", cardNames.get(position));

        FragmentHolderActivity.startFragmentActivityWithExtras(getContext(), UnidosNowPreferenceFragment.class, bundle);
    }
}
