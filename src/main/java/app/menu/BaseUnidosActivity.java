/*
 * Base fragment that links a screen to the login, messaging and error singletons and to
 * connectivity broadcasts, and handles their callbacks with one progress dialog. onCreate
 * subscribes to LoginModel and MessagingModel, shows a dialog the user cannot cancel when no valid
 * login exists, starts a default login and builds the connectivity receiver. onDestroy drops both
 * subscriptions. onResume adds the ErrorModel listener and registers the receiver, and onPause
 * undoes both. A successful login starts a registration check, and the outcome is stored under the
 * gcmRegOnIcampus preference. Errors and failed requests dismiss the dialog.
 */
package app.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import app.managers.ErrorModel;
import app.managers.LoginModel;
import app.managers.MessagingModel;
import app.util.NetworkUtils;
import app.util.PreferenceUtils;
import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.LoginActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.Channel;
import de.obretix.unidos.model.POJOS.Message;
import listeners.ChannelListener;
import listeners.DataListener;
import listeners.MessageListener;
import logging.Logger;

import java.util.List;

/**
 * Channel, message and data callbacks are empty here, so subclasses override only the ones they
 * need.
 */
public abstract class BaseUnidosActivity extends BaseFragment implements ChannelListener, DataListener, MessageListener, NetworkUtils.ConnectivityReceiver.ConnectivityListener {

    /**
     * Assigned only in onCreate when no valid login exists, so it stays null for screens that
     * start with a valid session; every dismiss below checks for null first.
     */
    public ProgressDialog progressDialog;
    /**
     * Built in onCreate and registered in onResume, so registration relies on onCreate having run
     * first.
     */
    public NetworkUtils.ConnectivityReceiver networkReceiver;


    @Override
    public void onRegistrationChecked(boolean isRegistered) {
        // When registration is confirmed the flag is written as false; an unconfirmed result
        // stores nothing.
        if(isRegistered) {
            PreferenceUtils.putBoolean(getSupportActivity(), "gcmRegOnIcampus", false);
        }

    }

    @Override
    public void onDeviceRegistered(boolean status) {
        Logger.log("onDeviceRegistered: " + status);
        // Stores the reported status, true or false, under the same key that onRegistrationChecked
        // writes.
        PreferenceUtils.putBoolean(getSupportActivity(), "gcmRegOnIcampus", status);
    }

    @Override
    public void onLoginSuccess() {
        // Each successful login runs the registration check again, and its answer arrives in
        // onRegistrationChecked.
        MessagingModel.getInstance().checkRegistration();
    }

    @Override
    public void onChannelsSynced(List<Channel> channels) {

    }

    @Override
    public void onMessagesLoaded(List<Message> messages) {

    }

    @Override
    public void onChannelsUpdated(boolean isFull, List<Channel> removed, List<Channel> added) {

    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onChannelsLoaded(boolean isPush, List<Channel> subscribedChannels, List<Channel> suggestedChannels) {

    }

    @Override
    public void onChannelsRefreshed(boolean pushToServer, List<Channel> subscribedChannels, List<Channel> suggestedChannels) {

    }

    @Override
    public void releaseRequests() {
        // Dismissing does not clear the field, so later dismiss calls reach the same dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginModel.getInstance().addListener(this);

        MessagingModel.getInstance().addListener(this);

        // The dialog only covers the case where no valid session exists; loginWithDefaults runs
        // either way.
        if(!LoginModel.getInstance().isLoginValid()) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.init_session));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        LoginModel.getInstance().loginWithDefaults();

        // Create network receiver.
        networkReceiver = new NetworkUtils.ConnectivityReceiver();
        // Connectivity broadcasts reach onConnectivityChanged through this listener.
        networkReceiver.setListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginModel.getInstance().removeListener(this);
        MessagingModel.getInstance().removeListener(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        if(networkReceiver != null) {
            // Pairs with registerReceiver in onResume, so the receiver listens only while the
            // screen is resumed.
            getSupportActivity().unregisterReceiver(networkReceiver);
        }
        // ErrorModel listening follows resume and pause, while the login and messaging listeners
        // last from create to destroy.
        ErrorModel.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        new StringBuilder().append("Is tablet: ").append(getResources().getBoolean(R.bool.isTablet));
        ErrorModel.getInstance().addListener(this);

        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // The receiver is registered as not exported.
        getSupportActivity().registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onError(int code, String message) {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        // Error code 1400 removes the stored login_password and opens LoginActivity with
        // launchExplicit set; any other code only dismisses the dialog.
        if(1400 == code) {
            PreferenceUtils.remove(UnidosApp.getAppContext(), "login_password");
            Intent intent = new Intent(getSupportActivity(), LoginActivity.class);
            intent.putExtra("launchExplicit", true);
            startActivity(intent);
        }
    }

    /**
     * Back online: a session that could not start offline starts now.
     */
    @Override
    public void onConnectivityChanged(boolean isAvailable) {
        if (isAvailable) {
            // A lost connection does nothing; each notice that the network is available calls
            // ensureLoggedIn.
            LoginModel.getInstance().ensureLoggedIn();
        }
    }

    @Override
    public void onRequestFailed(String message) {
        // A failed request ends the startup wait the same way an error does, but never opens the
        // login screen.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
