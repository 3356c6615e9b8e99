/*
 * Shows the user's grades in a refreshable list and keeps that list in step with shared singleton
 * models. onCreate registers a local broadcast receiver. onCreateContentView builds the permission
 * helper and the adapter, and onViewCreated subscribes to the error, login and grades models and
 * starts a login with defaults. Manual refresh, onDataChanged and the refresh broadcast all go
 * through loadGrades, which turns the spinner on and asks GradesModel to load. onGradesUpdated
 * fills the adapter and onError shows the empty state, and both stop the spinner. onDestroy undoes
 * the subscriptions and empties the external cache directory.
 */
package grades;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.context.ContextHolder;
import app.list.BaseListFragment;
import listeners.ChannelListener;
import listeners.DataListener;
import app.managers.ErrorModel;
import app.managers.GradesModel;
import app.managers.LoginModel;
import app.util.PermissionRequester;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.GradesData;
import de.obretix.unidos.preferences.TimetableProfessorPreferences;

import grades2.GradesAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class GradesFragment extends BaseListFragment implements DataListener, ChannelListener {

    public GradesAdapter adapter;

    public ContextHolder contextHolder;

    public PermissionRequester permissionHelper;

    /**
     * Kept in a final field so the instance registered in onCreate is the same one onDestroy
     * unregisters.
     */
    public final BroadcastReceiver refreshReceiver = new GradesRefreshReceiver();

    /**
     * Activity has been created, perform setup operations that should happen only and exactly when
     * the Activity has been created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.context_grades));
            getSupportActionBar().show();
        }

        // start listening for updates on grades
        IntentFilter filter = new IntentFilter();
        // This action string must match the one compared in GradesRefreshReceiver.onReceive.
        filter.addAction("de.obretix.unidos.GRADES_REFRESH");
        // Registered on the application context's LocalBroadcastManager, which onDestroy also uses
        // for unregistering.
        LocalBroadcastManager.getInstance(getSupportActivity().getApplicationContext()).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first keeps the actions from being inflated twice when the menu already holds
        // items.
        menu.clear();

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activity_main_actions, menu);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container,
                                    Bundle savedInstanceState,
                                    RecyclerView recyclerView,
                                    ViewGroup toolbarContainer,
                                    SwipeRefreshLayout swipeRefresh) {

        // initialize the Grades External Storage Loader
        contextHolder = new ContextHolder(getSupportActivity());

        // Maps each permission to the rationale text shown for it; only storage write access is
        // requested here.
        HashMap<String, String> permissionPairs = new HashMap<>();
        permissionPairs.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_message_grades));
        permissionHelper = new PermissionRequester(this, permissionPairs);

        // The adapter gets the same PermissionRequester that onRequestPermissionsResult later
        // queries.
        recyclerView.setAdapter(adapter = new GradesAdapter(this, permissionHelper));

        return null;
    }



    @Override
    public void onRefresh() {
        // Manual refresh and data changes go through loadGrades.
        loadGrades();
    }

    @Override
    public void onDataChanged() {
        loadGrades();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // remove the listeners for Context and Login Updates
        ErrorModel.getInstance().removeListener(this);
        // These removals mirror the addListener calls in onViewCreated, so the models hold no
        // reference to the destroyed fragment.
        LoginModel.getInstance().removeListener(this);
        GradesModel.getInstance().removeListener(this);

        // stop listening for updates on grades
        LocalBroadcastManager.getInstance(getSupportActivity().getApplicationContext()).unregisterReceiver(refreshReceiver);

        // delete tmp files in cache
        if (getContext().getExternalCacheDir() == null) {
            // There is no external cache directory, for example when shared storage is
            // unavailable, so there is nothing to clean up.
            return;
        }

        File[] tmpFiles = getContext().getExternalCacheDir().listFiles();

        // listFiles returns null if the directory cannot be read.
        if (tmpFiles == null) {
            return;
        }

        for (File tmpFile : tmpFiles) {
            // Each top-level entry of the external cache directory is removed in turn.
            tmpFile.delete();
        }
    }

    /**
     * This Callback is used to react on Errors for all models.
     */
    @Override
    public void onError(int type, String error) {
        // The error text is shown under the empty-state title, and the spinner stops so the screen
        // does not stay in a loading state.
        setTitleText(getString(R.string.grades_empty_state_title), error);
        showEmptyState(true);
        setRefreshing(false);
    }

    @Override
    public void onDataCleared() {

    }

    /**
     * Receives the grades refresh broadcasts.
     */
    public class GradesRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter already limits delivery to this action, and the string check repeats that
            // filter.
            if (intent.getAction().equals("de.obretix.unidos.GRADES_REFRESH")) {
                loadGrades();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new StringBuilder().append("Menu item: ").append((Object) item.getTitle());
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Opens the preferences screen with is_from_grades set to true.
                Intent i = new Intent(getSupportActivity(), TimetableProfessorPreferences.class);
                i.putExtra("is_from_grades", true);
                startActivity(i);
                return true;
            case android.R.id.home:
                // Returns to the previous back-stack entry right away, without waiting for pending
                // transactions.
                getFragmentManager().popBackStackImmediate();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
        // Inset menu items for actionbar
        MenuInflater inflater = getSupportActivity().getMenuInflater();
        inflater.inflate(R.menu.activity_main_actions, menu);
        // A white list glyph at action-bar size replaces the settings item's icon each time the
        // menu is prepared.
        Drawable actionbarDrawable = new IconDrawable(getSupportActivity(), FontAwesomeIcons.fa_list)
                .colorRes(android.R.color.white).actionBarSize();
        menu.findItem(R.id.action_settings).setIcon(actionbarDrawable);
    }

    /**
     * Callback for the permission request.
     * <p>
     * Shows a Toast telling whether all requested permissions have been granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The outcome is read from the helper's current permission state, not from grantResults.
        if (permissionHelper.hasAllPermissions()) {
            Toast.makeText(getContext(), R.string.storage_saving_started, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), R.string.storage_permission_missing, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // listen for Error Messages
        ErrorModel.getInstance().addListener(this);

        // listen for Updates of the Login Messages
        LoginModel.getInstance().addListener(this);
        GradesModel.getInstance().addListener(this);

        // set the refreshing state
        setRefreshing(true);

        // The spinner set just above stays on until a grades update or an error turns it off.
        LoginModel.getInstance().loginWithDefaults();

    }

    /**
     * This is the single path into a grades load; every caller gets the spinner turned on before
     * GradesModel is asked for data.
     */
    public final void loadGrades() {
        setRefreshing(true);
        GradesModel.getInstance().loadGrades();
    }

    @Override
    public void onGradesUpdated(String contextName) {
        // The list is read back from the model's current state, not from the callback's argument.
        List<GradesData> grades = GradesModel.getInstance().getGrades();
        adapter.setItems(grades);
        setTitles(R.string.grades_empty_state_title, R.string.grades_not_available);
        // An empty list shows the empty state with the "not available" text set on the line above.
        showEmptyState(grades.isEmpty());
        setRefreshing(false);
    }

}
