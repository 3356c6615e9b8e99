/*
 * Wraps the fused location client, the location-settings check, the fine-location permission
 * request and a Bluetooth state receiver behind one listener. refreshLocation moves through the
 * steps in order: connect the client, then check settings once, then request updates every 5
 * seconds at high accuracy. Settings and Bluetooth results are reported to the LocationCallback,
 * or through the fragment's onActivityResult with codes 4 and 3. The receiver is registered in the
 * constructor and only unregistered in release.
 */
package location;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import de.obretix.unidos.R;
import java.util.HashMap;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import app.util.PermissionRequester;

/**
 * Wrapper for the GPS tracking part
 */
public class LocationTracker implements
        com.google.android.gms.location.LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        LocationListener {


    /**
     * Supplies the context, strings, activity and onActivityResult target for every step.
     */
    public final Fragment fragment;
    public final GoogleApiClient locationClient;
    /**
     * Used both for the settings check and for update registration, so the settings dialog asks
     * for what the updates will need.
     */
    public final LocationRequest locationRequest;
    public final PermissionRequester permissions;
    public LocationCallback listener;
    public final boolean active = false;

    // Set once the user was asked to enable Bluetooth, so the prompt is shown only once.
    public boolean enableRequested = false;
    // Set once the location settings were checked.
    public boolean settingsRequested = false;
    // Set when the location settings are satisfied or GPS was enabled with permission.
    public boolean gpsEnabled = false;

    // Last known Bluetooth availability.
    public boolean bluetoothResultPending = false;

    public final IntentFilter bluetoothStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    public final BluetoothStateReceiver bluetoothReceiver = new BluetoothStateReceiver();

    public LocationTracker(Fragment fragment) {
        this.fragment = fragment;
        HashMap<String, String> map = new HashMap<String, String>();
        // The only permission requested is fine location, paired with its explanation string.
        map.put(Manifest.permission.ACCESS_FINE_LOCATION, fragment.getString(R.string.permission_fine_location));
        permissions = new PermissionRequester(fragment, map);
        locationClient = new GoogleApiClient.Builder(fragment.getContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                // in millis...
                .setInterval(5000L);

        // The receiver stays registered on the activity from construction until release is called.
        fragment.requireActivity().registerReceiver(bluetoothReceiver, bluetoothStateFilter, Context.RECEIVER_NOT_EXPORTED);
    }


    public void connect() {
        locationClient.connect();
    }

    public void disconnect() {
        locationClient.disconnect();
    }


    public boolean hasPermission() {
        return permissions.requestAllPermissions();
    }

    public boolean isPermissionDenied() {
        return permissions.hasAllPermissions();
    }

    public final void requestLocationUpdates() {
        // Without the location permission this call throws SecurityException, which is caught, so
        // the method returns without registering updates.
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this)
                    .setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    new StringBuilder().append("ResultStatus callback: ").append(status);
                }
            });
        } catch (SecurityException ex) {
        }
    }

    /**
     * setListener must be called before settings checks, Bluetooth broadcasts or fixes arrive,
     * since only onLocationChanged checks for null.
     */
    public interface LocationCallback {
        void onLocationUpdated(Location location);

        void onBluetoothStateChanged(boolean enabled);

        void onLocationSettingsChecked(boolean fine);
    }


    public void ensureBluetoothEnabled() {
        // getDefaultAdapter returns null on devices without Bluetooth, which is reported as code 3
        // with RESULT_CANCELED.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            // This device does not have bluetooth capabilities
            notifyBluetoothUnavailable();
        } else if (!adapter.isEnabled() && !enableRequested) {
            // Make sure we prompt for bluetooth radio activation only once.
            enableRequested = true;
            Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // If the fragment is detached, no prompt is shown, but enableRequested stays true, so
            // later calls take the final branch instead of prompting again.
            if(fragment.getActivity() != null) {
                fragment.getActivity().startActivityForResult(enableBTIntent, 3);
            }
        } else {
            // Bluetooth is enabled or enabling was already requested.
            bluetoothResultPending = true;
            // Reports success through the fragment's own onActivityResult with code 3, so the
            // follow-up runs the same way whether or not a prompt was shown.
            fragment.onActivityResult(3, Activity.RESULT_OK, null);
        }
    }

    public void checkLocationSettings() {
        // The settings are checked only once; later calls report them as fine.
        if (settingsRequested ) {
            listener.onLocationSettingsChecked(true);
            return;
        }

        // The flag is set before the asynchronous result arrives, so a second call while the check
        // is pending reports true at once.
        settingsRequested = true;
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().setAlwaysShow(true)
                .addLocationRequest(locationRequest);
        LocationServices.SettingsApi.checkLocationSettings(locationClient, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {

                        final Status status = locationSettingsResult.getStatus();
                        new StringBuilder().append("Status callback ").append(status);

                        // Any status code other than these three produces no callback at all.
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS:
                                // The location settings are satisfied.
                                gpsEnabled = true;
                                listener.onLocationSettingsChecked(true);
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                // The settings cannot be changed.
                                listener.onLocationSettingsChecked(false);
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Ask the user to change the location settings.
                                try {
                                    // Code 4 brings the outcome back to onActivityResult, which
                                    // then continues with the Bluetooth step. If sending fails,
                                    // nothing is reported.
                                    status.startResolutionForResult(fragment.getActivity(), 4);
                                } catch (IntentSender.SendIntentException e) {

                                }
                                break;
                        }
                    }
                });
    }

    public final void notifyBluetoothUnavailable() {
        bluetoothResultPending = false;
        fragment.onActivityResult(3, Activity.RESULT_CANCELED, null);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Before the first settings check nothing is registered here, so a refresh that only
        // connected needs another refreshLocation to reach the settings step.
        if(settingsRequested) {
            // the settings were already checked, so register for updates again
            requestLocationUpdates();
        }
    }

    public void setListener(LocationCallback l) {
        this.listener = l;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onLocationUpdated(location);
        }
    }

    public void refreshLocation() {
        // Each call advances at most one step. For example, the first call only connects, the next
        // runs the settings check, and a later one registers updates.
        if (!locationClient.isConnected()) {
            // try to connect
            locationClient
                    .connect();
            return;
        }
        if (!settingsRequested) {
            // try ask for location settings
            checkLocationSettings();
            return;
        }

        requestLocationUpdates();
    }

    public void release() {
        if (locationClient.isConnected()) {
            // Updates can only be removed through a connected client. Otherwise no removal call is
            // made.
            LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
        }

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example on a second release. That exception is caught.
            fragment.getActivity().unregisterReceiver(bluetoothReceiver);
        } catch (IllegalArgumentException e) {
        }

        disconnect();
    }

    public class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Only STATE_TURNING_OFF and STATE_ON are handled. STATE_OFF, STATE_TURNING_ON and
                // the ERROR default are ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        bluetoothResultPending = false;
                        listener.onBluetoothStateChanged(false);
                        break;

                    case BluetoothAdapter.STATE_ON:
                        bluetoothResultPending = true;
                        listener.onBluetoothStateChanged(true);
                        break;
                }
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        // Enabling any provider other than GPS, or GPS without all permissions, clears gpsEnabled.
        // GPS with permission sets it and advances refreshLocation.
        if (LocationManager.GPS_PROVIDER.equals(provider) && permissions.hasAllPermissions()) {

            gpsEnabled = true;
            refreshLocation();
        } else {
            gpsEnabled = false;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
