package de.obretix.unidos.firebase;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.data.MessageRepository;

import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.Channel;
import de.obretix.unidos.model.POJOS.Message;

import app.managers.LoginModel;
import app.managers.MessagingModel;

import listeners.DataListener;
import listeners.MessageListener;

import java.util.List;

import app.util.NetworkUtils;
import app.util.NotificationHelper;
import app.util.PreferenceUtils;

/**
 * Handles Firebase messages and token updates.
 * Received messages are broadcast locally and shown as a notification if enabled.
 */

public class UnidosFirebaseMessagingService extends FirebaseMessagingService implements DataListener, MessageListener {

    /**
     * Name of a boolean extra read from the broadcast intent. When absent it counts as true.
     */
    public static String showMessageNotificationExtra = "ShowMessageNotification";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is kept for the registration after a login, and registered now if logged in.
        PreferenceUtils.putString(UnidosApp.getAppContext(), "gcmRegId", token);
        registerGcmIfNecessary(token);
    }

    /**
     * Registers only when the login is valid, the token is non-empty and the device is online.
     * Otherwise nothing is sent here.
     */
    public final void registerGcmIfNecessary(String token){
        boolean hasToken = (token != null) && !TextUtils.isEmpty(token);
        boolean isLogggedIn = LoginModel.getInstance().isLoginValid();
        Log.d("Registration", "registerGCMifnecessary: "+hasToken);
        if(isLogggedIn && hasToken && NetworkUtils.isOnline(UnidosApp.getAppContext())) {
            MessagingModel.getInstance().registerDevice(token);
        }
    }

    /**
     * A data message of type "channel" triggers {@link #subscribeToChannels()}.
     * @param remoteMessage
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("LOG_TAG", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("LOG_TAG", "Message data payload: " + remoteMessage.getData());
            // A login round trip starts only for a non-empty data payload whose collapse key is
            // "channel".
            if("channel".equals(remoteMessage.getCollapseKey()))
            {
                subscribeToChannels();
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("LOG_TAG", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }


    /**
     * Register to LoginModel and MessagingModel, then log in with the defaults
     */
    public final void subscribeToChannels()
    {
        // Listeners are added before the login call and removed in onGetMessages or on failure.
        LoginModel.getInstance().addListener(this);
        MessagingModel.getInstance().addListener(this);
        LoginModel.getInstance().loginWithDefaults();
    }

    @Override
    public void onLoginResult(boolean success) {
        if(!success) {
            MessagingModel.getInstance().removeListener(this);
            LoginModel.getInstance().removeListener(this);
        }
    }

    @Override
    public void onLoginSuccess() {
        // Login success and device registration both lead to a message fetch.
        MessagingModel.getInstance().fetchMessages();

    }

    @Override
    public void onLogoutResult(boolean success) {

    }

    @Override
    public void onChannelsSubscribed(boolean success, List<Channel> receivedChannels, List<Channel> allChannels) {

    }

    @Override
    public void onChannelsUnsubscribed(boolean success, List<Channel> receivedChannels, List<Channel> allChannels) {

    }

    @Override
    public void onGetChannels(List<Channel> channels) {

    }

    @Override
    public void onChannelsUpdated(boolean success, List<Channel> receivedChannels, List<Channel> allChannels) {

    }

    @Override
    public void onGetMessages(List<Message> messages) {

        // Works from the repository's full list, not from the messages argument.
        List<Message> allMessages = MessageRepository.getInstance().getMessages();

        Log.d("UnidosFirebaseMessagingService", "onGetMessages Service " + messages);

        //Remove listeners
        MessagingModel.getInstance().removeListener(this);
        LoginModel.getInstance().removeListener(this);

        // With a null or empty list there is no broadcast and no notification, but the listeners
        // are still removed.
        if(allMessages!=null)
        {
            if(allMessages.size() != 0)
            {
                Log.d("LOG_TAG", "Message count: " + allMessages.size());
                Log.d("LOG_TAG", "Messages: " + allMessages);
                //Send a local broadcast about the received messages
                Intent messageReceivedIntent = new Intent("de.obretix.unidos.MESSAGE_RECEIVED_NOTIFICATION");
                LocalBroadcastManager.getInstance(UnidosApp.getAppContext()).sendBroadcastSync(messageReceivedIntent);
                // Defaults to true. When false, the broadcast has already been sent and only the
                // notification is skipped.
                boolean allowCourseMessage = PreferenceUtils.getBoolean(this, getString(R.string.preferences_course_checkbox), true);
                if(!allowCourseMessage) {
                    return;
                }
                // An open message list sets the extra to false on this same intent while the
                // synchronous broadcast runs; otherwise it is absent and the default true applies.
                if(messageReceivedIntent.getBooleanExtra(showMessageNotificationExtra, true)) {
                    NotificationHelper.showMessageNotification(this, allMessages);
                }

            }
        }

    }

    @Override
    public void onGetMessagesFailed() {
        MessagingModel.getInstance().removeListener(this);
        LoginModel.getInstance().removeListener(this);
    }

    @Override
    public void onDeviceRegistered(String id) {
        MessagingModel.getInstance().fetchMessages();
    }
}
