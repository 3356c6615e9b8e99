/*
 * Lists channels in a RecyclerView, lets the user change follow states in place, and saves those
 * changes in one request. Loading always goes through login: the first onStart and pull-to-refresh
 * call loginWithDefaults, onLoginSuccess fetches the channels, and onChannelsLoaded or the follow
 * callbacks fill the adapter. followStates keeps the follow flags as loaded. A local broadcast
 * about a selection change compares them with the adapter's current flags, and the number of
 * differences opens or closes a contextual action mode. Its checkmark saves, and closing it
 * restores the loaded flags. Tapping a row opens ChannelDetailFragment with the channel's id.
 */
package channels;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.BaseListFragment;
import app.list.SectionAdapter;
import app.managers.ErrorModel;
import app.managers.LoginModel;
import app.managers.MessagingModel;
import channellist.ChannelAdapter;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Channel;
import de.obretix.unidos.model.POJOS.Message;
import listeners.ChannelListener;
import listeners.DataListener;
import listeners.MessageListener;
import logging.Logger;
import net.ellazo.NetworkHub;

import java.util.List;

public class ChannelListFragment extends BaseListFragment implements DataListener, MessageListener, ChannelListener {

    private ChannelAdapter adapter;
    /**
     * Non-null only while the contextual bar is shown; onDestroyActionMode resets it to null, so
     * setActionModeActive starts at most one at a time.
     */
    private ActionMode actionMode = null;
    /**
     * Created in saveChanges; a cancel aborts pending "ChannelRequest" requests, and
     * dismissProgressDialog guards against it never having been created.
     */
    ProgressDialog progressDialog;

    private final BroadcastReceiver channelReceiver = new ChannelBroadcastReceiver();

    /**
     * Snapshot of per-item follow flags, taken after each load. It starts empty, so a comparison
     * before the first load sees a length mismatch and reports zero differences.
     */
    private boolean[] followStates = new boolean[0];
    /**
     * True until the first onStart starts a load, so returning to a stopped fragment does not
     * reload.
     */
    private boolean needsRefresh = true;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                                    RecyclerView recyclerView, ViewGroup toolbarContainer, SwipeRefreshLayout swipeRefresh) {

        adapter = new ChannelAdapter(getContext());
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActivity().setTitle(R.string.title_channels);

        this.setHasOptionsMenu(true);

        // Both actions arrive through LocalBroadcastManager, so only broadcasts sent inside this
        // app reach the receiver.
        IntentFilter filter = new IntentFilter("de.obretix.unidos.CHANNEL_FOLLOWED_UNFOLLOWED");
        filter.addAction("de.obretix.unidos.CHANNEL_SELECTION_CHANGED");

        LocalBroadcastManager.getInstance(getSupportActivity().getApplicationContext())
                .registerReceiver(channelReceiver, filter);

        // Each listener registered here, and the receiver above, is released again in onDestroy.
        LoginModel.getInstance().addListener(this);
        MessagingModel.getInstance().addListener(this);
        ErrorModel.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the model's cached channels and cancels in-flight requests tagged
        // "ChannelRequest", so cancelled requests deliver no result to the listeners removed just
        // below.
        MessagingModel.getInstance().clearChannels();
        NetworkHub.getInstance().getRequestQueue().cancelAll("ChannelRequest");
        LoginModel.getInstance().removeListener(this);
        MessagingModel.getInstance().removeListener(this);
        ErrorModel.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(getSupportActivity().getApplicationContext())
                .unregisterReceiver(channelReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends any selection action mode; its destroy callback resets the
        // adapter to followStates, which discards unsaved toggles.
        setActionModeActive(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (needsRefresh) {
            // The refresh spinner is cleared in onChannelsLoaded or onRequestFailed.
            setRefreshing(true);

            LoginModel.getInstance().loginWithDefaults();
            needsRefresh = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // A refresh runs the whole login-then-fetch chain, not only the fetch.
        LoginModel.getInstance().loginWithDefaults();
    }

    @Override
    public void onLoginSuccess() {
        // Uses the same tag that onDestroy and the progress dialog's cancel listener cancel by.
        MessagingModel.getInstance().fetchChannels("ChannelRequest");
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onRequestFailed(int errorCode, String requestTag) {
        // Shows the error title along with the request tag, then resets every in-progress UI
        // element: the progress dialog, the action mode and the spinner.
        setTitleText(getString(R.string.channels_empty_title), requestTag);
        showEmptyState(true);

        dismissProgressDialog();
        setActionModeActive(false);
        setRefreshing(false);
    }

    /**
     * Retry was pressed: We want to reload the channels
     */
    @Override
    public void onErrorRetry(String requestTag) {
        // A retry fetches directly and skips the login step.
        MessagingModel.getInstance().fetchChannels("ChannelRequest");
    }

    @Override
    public void onChannelsLoaded(List<Channel> channels) {
        adapter.setItems(channels);

        // The snapshot is taken after setItems, so it matches the new item order and count. Ending
        // the action mode afterwards then restores the adapter to exactly these flags.
        followStates = adapter.getFollowingStates();
        setActionModeActive(false);

        setRefreshing(false);
        dismissProgressDialog();

        if (adapter.getItemCount() > 0) {
            showEmptyState(false);
        } else {
            setTitles(R.string.channels_empty_title, R.string.channels_empty_subtitle);
            this.showEmptyState(true);
        }
    }

    /**
     * Each follow, unfollow and update callback passes one of its lists to onChannelsLoaded, so
     * the adapter contents and followStates are rebuilt from that list.
     */
    @Override
    public void onChannelsOnlyFollow(boolean fromCache, List<Channel> newFollowing, List<Channel> allFollowing) {
        Logger.log("onChannelsOnlyFollow: " + fromCache + ", " + newFollowing);
        // Update the channels shown
        onChannelsLoaded(allFollowing);
    }

    @Override
    public void onChannelsOnlyUnfollow(boolean fromCache, List<Channel> unfollowedChannels, List<Channel> remainingFollowing) {
        // Update the channels shown
        onChannelsLoaded(remainingFollowing);
    }

    @Override
    public void onChannelsUpdated(boolean fromCache, List<Channel> all, List<Channel> changed) {
        // Update the channels shown
        onChannelsLoaded(changed);
    }

    @Override
    public void onMessagesLoaded(List<Message> messages) {
        // This fragment wants to ignore new messages
    }

    @Override
    public void onLoadingChanged(boolean isRunning) {
        // Not used
    }

    @Override
    public void onRefreshChanged(boolean isRefreshing) {
        // Not used
    }

    /**
     * Sends every channel the adapter marks as followed in one request. The dialog is dismissed
     * once a load callback or a failure arrives, and that same callback ends the action mode.
     */
    private void saveChanges() {
        progressDialog = new ProgressDialog(getSupportActivity());
        progressDialog.setMessage(getString(R.string.channels_updating_progress));
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                NetworkHub.getInstance().getRequestQueue().cancelAll("ChannelRequest");
            }
        });
        progressDialog.show();

        MessagingModel.getInstance().followChannels(adapter.getFollowingChannels(), "ChannelRequest");
    }

    /**
     * Repeated calls do nothing: starting while active, or finishing while inactive, leaves the
     * state as it is.
     */
    private void setActionModeActive(boolean active) {
        if (active) {
            if (actionMode == null) {
                actionMode = getSupportActivity().startSupportActionMode(new ActionModeCallback());
            }
        } else {
            if (actionMode != null) {
                // Will reset the selection states
                actionMode.finish();
            }
        }
    }

    /**
     * Opens the detail screen in a separate activity with only the id; the detail fragment looks
     * the channel up again in MessagingModel.
     */
    SectionAdapter.OnItemClickListener itemClickListener = new SectionAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            Channel channel = (Channel) adapter.getItem(position);

            // Detail fragment
            Bundle args = new Bundle();
            args.putInt("channelId", channel.getId());

            FragmentHolderActivity.startSupportFragmentActivityWithExtras(getContext(), ChannelDetailFragment.class, args);
        }
    };

    /**
     * Counts positions whose flags differ, and returns 0 when the lengths differ. For example,
     * start {true,false,true} and end {false,false,false} give 2.
     */
    private int getStateDifferences(boolean[] start, boolean[] end) {
        if (start.length != end.length) {
            return 0;
        }

        int matching = 0;
        for (int i = 0; i < start.length; i++) {
            if (start[i] != end[i]) {
                matching++;
            }
        }
        return matching;
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Keeps the status bar color it replaced so onDestroyActionMode can put it back; below API 21
     * the status bar is left alone.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        int statusBarColor;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.clear();
            getSupportActivity().getMenuInflater().inflate(R.menu.menu_action_channel_selection, menu);

            MenuItem item = menu.findItem(R.id.action_mode_menu_item_checkmark);
            item.setIcon(new IconDrawable(getContext(), MaterialIcons.md_done)
                    .colorRes(android.R.color.white).actionBarSize());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusBarColor = getSupportActivity().getWindow().getStatusBarColor();
                getSupportActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.cab_light));
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                case R.id.action_mode_menu_item_checkmark: {
                    // Saves; the mode stays open until the resulting load or failure callback ends
                    // it.
                    saveChanges();
                    return true;
                }
            }

            // Returning false leaves any other item to the default handling.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getSupportActivity().getWindow().setStatusBarColor(statusBarColor);
            }

            // Restore the state
            adapter.setFollowingStates(followStates);
            // Reset so that the next selection change can start a new mode.
            actionMode = null;
        }
    }

    /**
     * Handles the two local actions registered in onCreate.
     */
    private class ChannelBroadcastReceiver extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("de.obretix.unidos.CHANNEL_FOLLOWED_UNFOLLOWED")) {
                // A missing extra yields -1; only ids from 0 upward are applied, and only once the
                // adapter exists.
                int channelId = intent.getIntExtra("channelId", -1);

                boolean isFollowing = intent.getBooleanExtra("isFollowing", false);

                if (channelId > -1 && adapter != null) {
                    adapter.setFollowing(channelId, isFollowing);
                }
            } else if (intent.getAction().equals("de.obretix.unidos.CHANNEL_SELECTION_CHANGED")) {
                // The count drives the bar. For example, two toggled rows start or keep the mode
                // with a title formatted from channels_unsaved_changes_text and 2, while toggling
                // both back gives 0 and ends it.
                int differences = getStateDifferences(followStates, adapter.getFollowingStates());

                if (differences == 0) {
                    // End the action mode
                    setActionModeActive(false);
                } else {
                    setActionModeActive(true);
                    String text = String.format(getString(R.string.channels_unsaved_changes_text), differences);
                    actionMode.setTitle(text);
                }
            }
        }
    }
}
