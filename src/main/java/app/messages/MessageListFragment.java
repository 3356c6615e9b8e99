/*
 * Lists stored messages in a RecyclerView, filtered to all, unread or favourite messages from the
 * options menu. onStart registers this fragment with the login, messaging and error models and a
 * local broadcast receiver, and onStop removes them again. The first start logs in, and a later
 * successful login fetches messages; later starts only reload from the repository. Reloads run in
 * LoadMessagesTask, and showMessages fills the adapter or shows an empty state worded per filter.
 * MarkReadTask marks the listed messages read behind a progress dialog, and ActionReceiver applies
 * deletions and favourite changes from the detail screen straight to the adapter.
 */
package app.messages;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.joanzapata.iconify.fonts.MaterialIcons;

import de.obretix.unidos.R;
import de.obretix.unidos.firebase.UnidosFirebaseMessagingService;
import de.obretix.unidos.model.POJOS.Channel;
import de.obretix.unidos.model.POJOS.Message;

import app.managers.ErrorModel;
import app.managers.LoginModel;
import app.managers.MessagingModel;

import app.ui.messages.MessageAdapter;
import app.list.BaseListFragment;

import app.util.IconDrawables;
import app.util.NotificationHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.data.MessageRepository;
import analytics.Analytics;

import listeners.ChannelListener;
import listeners.DataListener;
import listeners.MessageListener;

import java.util.List;

public class MessageListFragment extends BaseListFragment implements MessageListener, ChannelListener, DataListener {

    // Reacts to deleted, favourited and received messages
    public final BroadcastReceiver messageReceiver = new ActionReceiver();

    public MessageAdapter adapter;

    /**
     * True only until the first onStart on this instance, which logs in. Later starts just reload
     * stored messages.
     */
    public boolean pendingRefresh = true;

    public enum MessageFilter {
        ALL,
        UNREAD,
        FAVOURITES
    }

    /**
     * Read by LoadMessagesTask on a background thread, by showMessages and by onPrepareOptionsMenu
     * to choose the icons.
     */
    public MessageFilter filter = MessageFilter.ALL;

    /**
     * Latest reload task, kept so the next reloadMessages can cancel it.
     */
    private LoadMessagesTask loadTask;

    /**
     * Kept so onDestroy can dismiss a progress dialog that is still open.
     */
    private MarkReadTask markReadTask;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, RecyclerView recyclerView, ViewGroup toolbarContainer, SwipeRefreshLayout swipeRefresh) {

        Context context = getContext();

        adapter = new MessageAdapter(context);
        recyclerView.setAdapter(adapter);

        return null;
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh goes through login, and onLoginSuccess then asks the messaging model
        // to fetch messages.
        LoginModel.getInstance().loginWithDefaults();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Refreshes the repository and clears the message notification as soon as the list is
        // created.
        MessageRepository.getInstance().refresh();
        NotificationHelper.cancelMessageNotification(getActivity());
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (markReadTask != null && markReadTask.progressDialog != null && markReadTask.progressDialog.isShowing())
            markReadTask.progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {

            // Mark as Read
            case R.id.action_mark_read:
                if(adapter != null) {
                    // Marks exactly the messages currently in the adapter, so under a filter only
                    // the listed ones are marked read.
                    List<Message> data = adapter.getMessageList();
                    markReadTask = new MarkReadTask();
                    markReadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
                }
                return true;

            // Filter favourites
            case R.id.action_favourites:
                // Toggles between FAVOURITES and ALL. Choosing it while UNREAD is active switches
                // straight to FAVOURITES.
                if (filter == MessageFilter.FAVOURITES)
                    filter = MessageFilter.ALL;
                else
                    filter = MessageFilter.FAVOURITES;

                reloadMessages();
                // Makes onPrepareOptionsMenu run again so the icons match the new filter.
                getSupportActivity().supportInvalidateOptionsMenu();
                return true;

            case R.id.action_read:
                if(filter == MessageFilter.UNREAD)
                    filter = MessageFilter.ALL;
                else
                    filter = MessageFilter.UNREAD;

                reloadMessages();
                getSupportActivity().supportInvalidateOptionsMenu();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterListeners();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
        getSupportActivity().getMenuInflater().inflate(R.menu.menu_message_list, menu);

        MenuItem favourite_item = menu.findItem(R.id.action_favourites);
        MenuItem read_item = menu.findItem(R.id.action_read);

        // The star icon is filled only under FAVOURITES, and the read item shows the mail icon
        // only under UNREAD.
        switch(filter) {
            case ALL:
                IconDrawables.applyMenuIcon(getSupportActivity(), favourite_item, MaterialIcons.md_star_border);
                IconDrawables.applyMenuIcon(getSupportActivity(), read_item, MaterialIcons.md_drafts);
                break;

            case UNREAD:
                IconDrawables.applyMenuIcon(getSupportActivity(), favourite_item, MaterialIcons.md_star_border);
                IconDrawables.applyMenuIcon(getSupportActivity(), read_item, MaterialIcons.md_mail);
                break;

            case FAVOURITES:
                IconDrawables.applyMenuIcon(getSupportActivity(), favourite_item, MaterialIcons.md_star);
                IconDrawables.applyMenuIcon(getSupportActivity(), read_item, MaterialIcons.md_drafts);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerListeners();

        // The first start shows the spinner and logs in. Every later start reloads from the
        // repository.
        if (pendingRefresh) {
            setRefreshing(true);
            LoginModel.getInstance().loginWithDefaults();

            pendingRefresh = false;
        } else
            reloadMessages();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Loads and displays the messages matching the current filter.
     */
    public class LoadMessagesTask extends AsyncTask<Void, Void, List<Message>> {

        public List<Message> doInBackground(Void... params) {
            // The filter is read when the task runs, not when it is created. The default label
            // makes ALL the fallback.
            switch(filter) {

                default:
                case ALL:
                    return MessageRepository.getInstance().getAllMessages();

                case UNREAD:
                    return MessageRepository.getInstance().getUnreadMessages();

                case FAVOURITES:
                    return MessageRepository.getInstance().getFavouriteMessages();
            }
        }

        /**
         * AsyncTask skips onPostExecute for a cancelled task, so a reload cancelled by
         * reloadMessages never calls showMessages.
         */
        public void onPostExecute(List<Message> object) {
            super.onPostExecute(object);
            showMessages(object);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background query.
            setRefreshing(true);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // stub
    }

    @Override
    public void onRefreshStateChanged(boolean isRefreshing) {
        // stub
    }

    @Override
    public void onChannelsSubscribed(boolean success, List<Channel> channels, List<Channel> failedChannels) {
        // stub
    }

    @Override
    public void onChannelsUnsubscribed(boolean success, List<Channel> channels, List<Channel> failedChannels) {
        // stub
    }

    @Override
    public void onChannelsSynced(boolean success, List<Channel> channels, List<Channel> failedChannels) {
        // stub
    }

    @Override
    public void onChannelsLoaded(List<Channel> channels) {
        // stub
    }

    @Override
    public void onLoadFailed(int errorCode, String errorMessage) {
        // On failure the empty state is shown, with the error text as its message, only when no
        // rows are listed. Otherwise the existing list stays.
        if (adapter.getItemCount() == 0) {
            setTitleText(getString(R.string.title_messages_empty), errorMessage);
            showEmptyState(true);
        }
        else
            showEmptyState(false);

        setRefreshing(false);
    }

    @Override
    public void onSyncFinished() {

    }

    @Override
    public void onLoginSuccess() {
        // Every successful login triggers a fetch of messages.
        MessagingModel.getInstance().fetchMessages();
    }

    @Override
    public void onRequestFailed(String message) {
        // A failed request still reloads the stored messages so the list matches local data.
        reloadMessages();
    }

    @Override
    public void onMessagesChanged(List<Message> messages) {
        reloadMessages();
    }

    @Override
    public void onMessageUpdated(String localId) {
        // An update to a single message triggers a full fetch rather than a local reload.
        MessagingModel.getInstance().fetchMessages();
    }

    /**
     * Registers listeners to the data sources.
     */
    public final void registerListeners() {
        LoginModel.getInstance().addListener(this);
        MessagingModel.getInstance().addListener(this);
        ErrorModel.getInstance().addListener(this);

        // This local IntentFilter shadows the filter field inside this method.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionReceiver.ACTION_MESSAGE_DELETED);
        filter.addAction(ActionReceiver.ACTION_MESSAGE_FAVOURITED);
        filter.addAction(ActionReceiver.ACTION_MESSAGE_RECEIVED);

        // Registration and unregistration both use the application context.
        LocalBroadcastManager bs = LocalBroadcastManager.getInstance(getSupportActivity().getApplicationContext());
        bs.registerReceiver(messageReceiver, filter);
    }

    /**
     * Reloads the messages to display them.
     */
    public final void reloadMessages() {
        // THREAD_POOL_EXECUTOR runs reloads in parallel, so an earlier reload is cancelled and
        // only the latest one decides what is shown.
        if (loadTask != null) loadTask.cancel(false);
        loadTask = new LoadMessagesTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void unregisterListeners() {
        LoginModel.getInstance().removeListener(this);
        MessagingModel.getInstance().removeListener(this);
        ErrorModel.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(getSupportActivity().getApplicationContext()).unregisterReceiver(messageReceiver);
    }

    public final void showMessages(List<Message> data) {
        setRefreshing(false);

        // Both branches set the adapter's items, so an empty result also clears old rows. Only a
        // non-empty result is passed to removeShown.
        if (data.size() > 0) {
            adapter.setItems(data);
            MessageRepository.getInstance().removeShown(data);
            showEmptyState(false);
        } else {
            adapter.setItems(data);
            // The empty-state text depends on the filter that produced the empty result.
            switch(filter) {
                default:
                case ALL:
                    setTitles(R.string.title_messages_empty, R.string.on_messages_empty_message);
                    break;

                case UNREAD:
                    setTitles(R.string.title_messages_empty, R.string.on_messages_empty_unread);
                    break;

                case FAVOURITES:
                    setTitles(R.string.title_messages_empty, R.string.on_messages_empty_favourites);
                    break;
            }

            showEmptyState(true);
        }
    }

    public class MarkReadTask extends AsyncTask<List<Message>, Void, Void> {

        public ProgressDialog progressDialog;

        @SafeVarargs
        @Override
        public final Void doInBackground(List<Message>... lists) {
            // Only the first list passed in is used, and a null list is skipped. Messages already
            // read are not saved again.
            if (lists.length > 0) {
                List<Message> ms = lists[0];
                if (ms != null) {
                    for (Message m : ms) {
                        if (!m.isRead()) {
                            m.setRead(true);
                            m.save(false);
                        }
                    }
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed only while it is still showing.
            if ((progressDialog != null) && progressDialog.isShowing()) progressDialog.dismiss();

            // Redraws every row after the messages were marked read.
            if(adapter != null) adapter.notifyDataSetChanged();
            Analytics.logMessagesRead();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread in onPreExecute, before the background work starts.
            progressDialog = new ProgressDialog(getSupportActivity());
            progressDialog.setMessage(getString(R.string.progress_dlg_message));
            progressDialog.show();
        }
    }

    /**
     * Reacts to broadcasts about deleted, favourited and received messages.
     */
    public class ActionReceiver extends BroadcastReceiver {

        /**
         * These strings must equal the action strings used by the sending broadcasts; the detail
         * fragment sends the delete and favourite ones.
         */
        private final static String ACTION_MESSAGE_DELETED = "de.obretix.unidos.MESSAGE_DELETED";
        private final static String ACTION_MESSAGE_FAVOURITED = "de.obretix.unidos.MESSAGE_FAVOURITED";
        private final static String ACTION_MESSAGE_RECEIVED = "de.obretix.unidos.MESSAGE_RECEIVED_NOTIFICATION";

        public void onReceive(Context context, Intent intent) {
            // Switching on a null String would throw NullPointerException, so broadcasts without
            // an action are dropped first.
            if(intent.getAction() == null) return;

            switch(intent.getAction()) {
                case ACTION_MESSAGE_DELETED:
                    onMessageDeleted(intent);
                    break;

                case ACTION_MESSAGE_FAVOURITED:
                    onMessageFavourited(intent);
                    break;

                case ACTION_MESSAGE_RECEIVED:
                    onMessageReceived(intent);
                    break;

                default:
                    break;
            }
        }

        public final void onMessageDeleted(Intent intent) {
            // -1 stands for a missing "id" extra and is rejected by the check below.
            int messageId = intent.getIntExtra("id", -1);

            // Only execute delete, if the adapter exists, else wait till next re-init with updated data
            if(messageId > -1 && adapter != null) {
                adapter.removeMessage(messageId);
            }
        }

        public final void onMessageFavourited(Intent intent) {
            int messageId = intent.getIntExtra("id", -1);
            // A missing "isFavourite" extra reads as false.
            boolean isFavourite = intent.getBooleanExtra("isFavourite", false);

            // Only execute update, if the adapter exists, else wait till next re-init with updated data
            if(messageId > -1 && adapter != null) {
                adapter.setMessageFavourite(messageId, isFavourite);
            }
        }

        /**
         * Handles a received-message broadcast by refreshing the repository instead of touching
         * the adapter directly.
         */
        public final void onMessageReceived(Intent intent) {
            // Set the showNotification Flag to false
            intent.putExtra(UnidosFirebaseMessagingService.showMessageNotificationExtra, false);

            // Refresh messages, if there is a received message notification
            MessageRepository.getInstance().refresh();
        }
    }

}
