/*
 * Shows one menu section as a parallax list: a cropped image header, then a colored title header,
 * then the section's items. newInstance stores the section index in the arguments, onCreate looks
 * the section up in MainMenu, and onCreateView builds the list and its adapter from that section.
 * Tapping an item runs the item's action with the hosting activity and its fragment manager. While
 * resumed, the fragment listens to LoginModel and starts a default login on the first resume or
 * when no valid session exists. The login callbacks pass each item's subtitle key to
 * Analytics.track.
 */
package app.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nirhart.parallaxscroll.views.ParallaxListView;

import actions.MenuAction;
import analytics.Analytics;
import app.managers.LoginModel;
import androidx.core.content.ContextCompat;
import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.R;
import listeners.DataListener;

public class MainMenuFragment extends BaseFragment implements DataListener {

    public MenuSection section;
    public SegmentListAdapter adapter;
    public ParallaxListView listView;
    /**
     * True until the first onResume, which then forces a login even when one is already valid.
     */
    public boolean firstResume = true;

    public static MainMenuFragment newInstance(int segmentIndex) {
        MainMenuFragment fragment = new MainMenuFragment();
        // Capacity 1 because segment_index is the only entry stored.
        Bundle args = new Bundle(1);
        args.putInt("segment_index", segmentIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tracks each item's subtitle key after every login.
     */
    @Override
    public void releaseRequests() {
        // Items without a subtitle are skipped, so a section with no subtitle keys tracks nothing.
        for(MenuSegmentItem item : section.getItems()) {
            if(item.hasSubtitle()) {
                Analytics.track(item.getSubtitle());
            }
        }
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize section from menu
        int segmentIndex = -1;
        // Without arguments the index stays at -1.
        if (getArguments() != null) {
            segmentIndex = getArguments().getInt("segment_index");
        }
        // Valid indexes run from 0 to size minus 1; with the four sections built in MainMenu, that
        // is 0 to 3.
        if (segmentIndex < 0 || segmentIndex > (MainMenu.getInstance().getSegments().size() - 1)) {
            try {
                throw new Exception("Creating MainMenuSegment with invalid index");
            } catch (Exception ex) {
            }
        }

        // The section object is shared with MainMenu, so the adapter shows the same item objects
        // the menu holds.
        section = MainMenu.getInstance().getSegments().get(segmentIndex);

        // The title is set only when an action bar exists.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(section.getTitleRes());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // setupList reads section, which onCreate sets before onCreateView runs.
        setupList(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is assigned in setupList, so this call expects onCreateView to have built the
        // list.
        adapter.unregisterReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with addListener in onResume, so login callbacks reach only a resumed fragment.
        LoginModel.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        LoginModel.getInstance().addListener(this);
        // Example: on the first resume with a valid session, firstResume is true, so a login
        // starts anyway; on later resumes a login starts only when isLoginValid returns false.
        if(!LoginModel.getInstance().isLoginValid() || firstResume) {
            firstResume = false;
            LoginModel.getInstance().loginWithDefaults();
        }
    }

    @Override
    public void onRequestFailed(String status) {
        for(MenuSegmentItem item : section.getItems()) {
            if(item.hasSubtitle()) {
                Analytics.track(item.getSubtitle());
            }
        }
        // After a failed request the fragment stops listening until the next onResume adds it
        // back.
        LoginModel.getInstance().removeListener(this);
    }

    public final void setupList(View rootView) {
        listView = (ParallaxListView) rootView.findViewById(R.id.listView);

        // Headers are added before setAdapter so that the list wraps the adapter in the
        // HeaderViewListAdapter that the click listener casts to.
        addHeader(listView);

        adapter = new SegmentListAdapter(getSupportActivity(), section.getItems());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(createItemClickListener());
    }

    public AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) parent.getAdapter();
                // Positions include the headers. For example, with 2 headers a tap at position 3
                // opens item 1, while taps on headers give a negative offset and are ignored.
                if(position - headerAdapter.getHeadersCount() >= 0) {
                    MenuSegmentItem segmentItem = getSection(MainMenuFragment.this).getItems().get(position - headerAdapter.getHeadersCount());
                    openItem(segmentItem.getAction());
                }
            }
        };
    }

    public void openItem(MenuAction action) {
        // The action receives the activity and its fragment manager and decides by itself how to
        // open its target.
        action.perform(getSupportActivity(), getSupportActivity().getSupportFragmentManager());
    }

    public final void addHeader(ParallaxListView listView) {
        ImageView imageView = new ImageView(getSupportActivity());
        // Header height is 160 dp converted to pixels; at density 2.0 that is 320 px.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(getResources().getDisplayMetrics().density * 160));
        imageView.setLayoutParams(params);
        imageView.setImageResource(section.getLabelRes());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        listView.addParallaxedHeaderView(imageView);

        params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(getSupportActivity());
        // 16 dp of padding on every side; at density 2.0 that is 32 px.
        int dp = (int)(getResources().getDisplayMetrics().density * 16);
        tv.setLayoutParams(params);
        tv.setPadding(dp,dp,dp,dp);
        tv.setTextColor(ContextCompat.getColor(getSupportActivity(), android.R.color.white));
        // Without a unit, the size is taken in scaled pixels.
        tv.setTextSize(24);
        tv.setBackgroundResource(section.getBackgroundRes());
        tv.setText(section.getTitleRes());
        listView.addHeaderView(tv);
    }

    /**
     * Static accessor that the anonymous click listener uses to reach this fragment's section.
     */
    public static MenuSection getSection(MainMenuFragment mainMenuFragment) {
        return mainMenuFragment.section;
    }
}
