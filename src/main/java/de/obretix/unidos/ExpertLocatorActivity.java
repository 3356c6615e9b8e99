/*
 * Shows a staff member's position on a stack of floor maps and keeps polling for it. onCreate
 * reads the member's name, responsibility and image from the intent, builds the map layers, shows
 * progress dialog 3 and starts a Timer whose task asks CanteenModel for the location every two
 * seconds. The answer arrives through onEmployeeLocation, which drops the dialog and places a
 * marker on the map. onPause unregisters the model listeners and stops the timer, onResume
 * restores both, and cancelling the dialog ends the activity.
 */
package de.obretix.unidos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.managers.CanteenModel;
import app.managers.ErrorModel;
import app.managers.LibraryInfoModel;

import de.obretix.unidos.customviews.MapStack;
import de.obretix.unidos.model.POJOS.EmployeeLocation;
import de.obretix.unidos.model.POJOS.LibraryInfo;

import listeners.ChannelListener;
import listeners.EmployeeListener;
import listeners.LibraryListener;

import map.overlay.OnMapTapListener;

import java.util.Timer;
import java.util.TimerTask;

public class ExpertLocatorActivity extends AppCompatActivity implements ChannelListener, LibraryListener,
        EmployeeListener, OnMapTapListener {


    public MapStack mapStack;

    public final int refreshLimit = 5;

    /**
     * Cancelled in onPause and onDestroy; a cancelled Timer accepts no more tasks, so onResume
     * always builds a new one.
     */
    public Timer refreshTimer;

    public String employeeName = "";
    public String employeeResponsibility = "";
    /**
     * Set once in onCreate, either from the employeeImage extra or decoded from the grey default
     * person drawable.
     */
    public Bitmap employeeImage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_locator);
        // The name is required because the refresh task requests the location by it; without it
        // the activity fails at creation.
        if(!getIntent().hasExtra("employeeName")){
            throw new IllegalArgumentException("This ActionBarActivity needs employee name as employeeName " +
                    "intent extra.");
        }

        employeeName = getIntent().getExtras().getString("employeeName");
        // Unlike the name, the responsibility is optional and stays null when the extra is absent.
        employeeResponsibility = getIntent().getExtras().getString("employeeResponsibility");


        if(getIntent().hasExtra("employeeImage")){
            employeeImage = getIntent().getExtras().getParcelable("employeeImage");
        }
        else{
            employeeImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_person_default_grey_512dp);
        }


        //we setup the map stack
        setupMapStack();
        // Dialog 3 is the searching spinner from onCreateDialog; it stays up until the first
        // location arrives.
        showDialog(3);

        LibraryInfoModel.getInstance().addListener(this);
        ErrorModel.getInstance().addListener(this);
        CanteenModel.getInstance().addListener(this);

        refreshTimer = new Timer();
        // First run after 1 ms, then every 2000 ms on the timer's own background thread.
        refreshTimer.scheduleAtFixedRate(new LocationRefreshTask(), 1L, 2000L);
    }

    public final void setupMapStack(){
        mapStack = (MapStack) findViewById(R.id.mapStack);

        mapStack.addLayer(R.drawable.staff_map_level_2);
        mapStack.addLayer(R.drawable.staff_map_level_1);
        mapStack.addLayer(R.drawable.staff_map_level_0);

        mapStack.addLongPressListener(this);
    }


    @Override
    public Dialog onCreateDialog(int id) {
        switch (id){
            case 3:
                // Id 3 matches the showDialog and removeDialog calls in this class; any other id
                // gets no dialog.
                ProgressDialog result = new ProgressDialog(this);
                result.setMessage(getString(R.string.expert_locator_searching));
                result.setCancelable(true);
                // Cancelling the search, for example with Back, finishes the activity instead of
                // leaving an empty map.
                result.setOnCancelListener(new FinishOnCancelListener());
                return result;

        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LibraryInfoModel.getInstance().removeListener(this);
        ErrorModel.getInstance().removeListener(this);
        CanteenModel.getInstance().removeListener(this);
        if(refreshTimer != null){
            refreshTimer.cancel();
        }
        // Frees the floor-map bitmaps held by the map stack, then asks for a garbage collection.
        mapStack.recycleBitmaps();
        System.gc();
    }

    @Override
    public void onPause() {
        // Listeners and polling stop while the screen is hidden, so no location requests or
        // callbacks happen in the background.
        super.onPause();
        LibraryInfoModel.getInstance().removeListener(this);
        ErrorModel.getInstance().removeListener(this);
        CanteenModel.getInstance().removeListener(this);
        if(refreshTimer != null){
            refreshTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LibraryInfoModel.getInstance().addListener(this);
        ErrorModel.getInstance().addListener(this);
        CanteenModel.getInstance().addListener(this);

        // the timer started in onCreate must not keep running next to the new one
        if(refreshTimer != null){
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.scheduleAtFixedRate(new LocationRefreshTask(), 1L, 2000L);
    }




    public class FinishOnCancelListener implements DialogInterface.OnCancelListener{

        @Override
        public void onCancel(DialogInterface dialog) {
            finish();
        }
    }

    /**
     * Only triggers a load; the result comes back through onEmployeeLocation.
     */
    public class LocationRefreshTask extends TimerTask {
        @Override
        public void run() {
            CanteenModel.getInstance().loadEmployeeLocation(employeeName);
        }
    }

    @Override
    public void onError(int requestCode, String error_msg) {
        // CanteenModel also forwards the failed request's own message, which is empty.
        if (error_msg != null) Toast.makeText(this, error_msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLibraryInfo(LibraryInfo info) {

    }

    @Override
    public void onEmployeeLocation(EmployeeLocation loc) {
        // The position is given in percent of the floor map; the marker goes on the member's
        // floor, which is brought to the top.
        removeDialog(3);
        // Percent is scaled to the map's default image size, e.g. 25 percent of a width of 800
        // gives 25 * 800 / 100 = 200; the int cast drops any fraction.
        mapStack.addButton(employeeName, (int) (loc.getXPercent() * mapStack.getDefaultImageViewWidth() / 100),
                (int) (loc.getYPercent() * mapStack.getDefaultImageViewHeight() / 100), loc.getLevel(), true, null, true);
    }

    @Override
    public void onTap(double x, double y, int z) {

    }
}
