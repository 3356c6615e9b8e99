/*
 * Base fragment for list screens. onCreateView inflates a shared list layout, wires
 * pull-to-refresh, right-swipe gestures and a vertical linear layout, then passes the views to the
 * subclass through onCreateContentView. Subclasses react by overriding onRefresh, canSwipe and
 * onSwiped. showEmptyState switches between the list and an empty-state container, and
 * setToolbarVisibility and onDestroy set the action bar elevation. The view fields are assigned
 * only in onCreateView, so the other helpers rely on it having run first.
 */
package app.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.R;

abstract public class BaseListFragment extends BaseFragment {
    public ViewGroup container;
    public TextView titleView, subtitleView;
    public ViewGroup toolbarContainer;
    public SwipeRefreshLayout swipeRefresh;
    public AppBarLayout appBar;
    public RecyclerView recycler;

    public RecyclerView getRecyclerView() {
        return recycler;
    }

    public static SwipeRefreshLayout getSwipeRefresh(BaseListFragment listFrag) {
        return listFrag.swipeRefresh;
    }
    /**
     * The third argument is the swipe direction passed by ItemTouchHelper, which is always RIGHT
     * here, not an adapter position.
     */
    public void onSwiped(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int position) {
    }
    /**
     * The default of false makes getSwipeDirs return 0, so no row can be swiped unless a subclass
     * overrides this.
     */
    public boolean canSwipe(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        return false;
    }

    public void onRefresh() {
        // do nothing
    }

    abstract public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                                                RecyclerView recyclerView, ViewGroup toolbarContainer,
                                                SwipeRefreshLayout swipeRefresh);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_list, container, false);

        // Prefers the activity's sub-toolbar and falls back to the one inside the fragment layout.
        toolbarContainer = (ViewGroup) getSupportActivity().findViewById(R.id.subtoolbar);
        if (toolbarContainer == null)
            toolbarContainer = (ViewGroup) view.findViewById(R.id.fragment_subtoolbar);

        appBar = (AppBarLayout) getSupportActivity().findViewById(R.id.appbar);

        RecyclerView recyclerView;
        this.container = (ViewGroup) view.findViewById(R.id.no_entries);
        titleView = (TextView) view.findViewById(R.id.section_title_text);
        subtitleView = (TextView) view.findViewById(R.id.section_subtitle_text);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // Places the refresh spinner with scaling on, moving from offset 0 to offset 100.
        swipeRefresh.setProgressViewOffset(true, 0, 100);

        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Forwards to the fragment's overridable onRefresh, which does nothing by default.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    BaseListFragment.this.onRefresh();
            }
        });

        recycler = recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getSupportActivity()));

        // Drag directions 0 and swipe direction RIGHT: rows cannot be dragged and can only be
        // swiped to the right.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                return super.getMovementFlags(recyclerView, holder);
            }


            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                // Returning 0 blocks swiping for this row.
                if (!canSwipe(recyclerView, holder))
                    return 0;
                return super.getSwipeDirs(recyclerView, holder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                // Moves are refused, which fits the drag directions being 0.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                BaseListFragment.this.onSwiped(recycler, holder, direction);
            }
        };
        new ItemTouchHelper(simpleItemTouchCallback)
                .attachToRecyclerView(recyclerView);

        // The returned view is ignored; the subclass configures the passed views in place. It may
        // disable swipeRefresh, and the check below reads that state.
        onCreateContentView(inflater, view, savedInstanceState, recycler, toolbarContainer, swipeRefresh);

        // The listener is added only if refresh is still enabled at this point. It then enables
        // refresh only while the list is scrolled to the top (offset 0), so pulling down mid-list
        // scrolls instead of refreshing.
        if (swipeRefresh.isEnabled())
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    swipeRefresh.setEnabled((recyclerView.computeVerticalScrollOffset() == 0));
                }
            });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the elevation of 8 that setToolbarVisibility may have set to 0.
        getSupportActionBar().setElevation(8f);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Needs onCreateView to have run; container is the layout's no_entries view.
     */
    public void showEmptyState(boolean enable) {
        if (enable) {
            recycler.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        } else {
            recycler.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        }
    }
    /**
     * Posts to the UI thread, so it can be called from a background thread. It returns without
     * effect if the fragment has no activity.
     */
    public void setRefreshing(boolean refreshing) {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSwipeRefresh(BaseListFragment.this).setRefreshing(refreshing);
            }
        });
    }

    public void setToolbarVisibility(int visibility) {
        if (toolbarContainer != null)
            toolbarContainer.setVisibility(visibility);
        new StringBuilder().append("Setting visibility ").append(visibility).append(" type: ").append(visibility == View.VISIBLE);
        // A visible sub-toolbar sets the action bar elevation to 0; any other visibility restores
        // 8.
        if (visibility == View.VISIBLE)
            getSupportActionBar().setElevation(0f);
        else
            getSupportActionBar().setElevation(8f);
    }

    /**
     * Both arguments are string resource ids resolved with getString.
     */
    public void setTitles(int title, int subtitle) {
        setTitleText(getString(title), getString(subtitle));
    }

    public void setTitleText(String title, String subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
    }
}
