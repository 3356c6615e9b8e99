/*
 * Drives the tablet main menu: a list of grouped menu sections under a header that shows the
 * stored username, a navigation drawer with its toggle, a floating button that brings up the list
 * fragment tagged "test", and a loading dialog around a login request. When the view is created it
 * shows the dialog and starts a login through the login model. Success hides the dialog and, once
 * per instance, asks every menu section to request broadcasts, while a load result with code 0
 * offers a retry prompt. The drawer toggle and drawer layout exist only after the host calls
 * setupDrawer, and the header and adapter only after onCreateView.
 */
package de.obretix.unidos.mainmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.joanzapata.iconify.fonts.MaterialIcons;

import actions.MenuAction;
import listeners.ChannelListener;
import listeners.DataListener;
import app.managers.ErrorModel;
import app.managers.LoginModel;
import app.menu.GroupedMenuAdapter;
import app.menu.MainMenu;
import app.menu.MenuSection;
import app.menu.MenuSegmentItem;
import app.prefs.UnidosNowListFragment;
import app.util.FragmentNavigator;
import app.util.IconDrawables;
import app.util.PreferenceUtils;
import app.util.SettingsValidator;
import settings.GeneralSettingsFragment;

import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.LoginActivity;
import de.obretix.unidos.NameInfoFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.preferences.AppPreferencesActivity;

import java.util.concurrent.Callable;

public class MainMenuTabletFragment extends  BaseFragment implements DataListener, ChannelListener {

    /**
     * This is true once the user has opened the drawer. It is read from preferences in onCreate
     * and written back the first time the drawer opens.
     */
    public boolean drawerLearned;
    /**
     * This is true when the fragment was rebuilt from saved state. It stops setupDrawer from
     * opening the drawer on its own.
     */
    public boolean restoredState;
    public ActionBarDrawerToggle drawerToggle;
    public GroupedMenuAdapter adapter;
    public ListView listView;
    public View headerView;
    public View drawerView;
    public DrawerLayout drawerLayout;
    public View toolbarView;
    public FloatingActionButton fab;

    /**
     * This is kept by showTestFragment, so the list fragment is instantiated at most once per
     * instance.
     */
    public UnidosNowListFragment testFragment;
    /**
     * This is not saved in onSaveInstanceState, so a recreated fragment starts with it true and
     * onStart opens the list again.
     */
    public boolean firstStart = true;
    /**
     * This guards onLoadSuccess, so section broadcasts are requested once even if loading succeeds
     * several times.
     */
    public boolean dataLoaded = false;
    public ProgressDialog progressDialog;
    /**
     * This is the retry prompt that onLoadResult shows for code 0. Cancel sets it to null, and
     * after that no retry prompt appears for this instance.
     */
    public AlertDialog confirmDialog;

    public int selectedDrawerPosition = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call, onPrepareOptionsMenu and onOptionsItemSelected are not called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This relies on setupDrawer having run, because drawerToggle is null before that.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("navigation_drawer_learned", false);


        // This registration lasts for the fragment's whole life and is paired with removeListener
        // in onDestroy.
        LoginModel.getInstance().addListener(this);

        if (savedInstanceState != null) {
            selectedDrawerPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            restoredState = true;
        }

        // Try again dismisses the prompt and reruns showLoadingAndFetch, which needs the
        // progressDialog created in onViewCreated. Cancel discards the prompt for good.
        confirmDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmDialog = null;

                    }
                })
                .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        retryLoading(MainMenuTabletFragment.this);
                    }
                })
                .setMessage(getString(R.string.loading_failed)).create();

    }

    public static void retryLoading(MainMenuTabletFragment t) {
        t.showLoadingAndFetch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mainmenu_tablet, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView);

        // This view is inflated now but only placed into the action bar by onPrepareOptionsMenu.
        toolbarView = inflater.inflate(R.layout.fragment_mainmenu_header_simple,
                container,
                false);

        // It is inflated without a parent so it can be added as the list header below.
        headerView = inflater.inflate(R.layout.fragment_header_slimtabs,
                null);

        TextView headerLetter = (TextView) headerView.findViewById(R.id.headerLetter);
        TextView headerName = (TextView) headerView.findViewById(R.id.headerName);
        ImageButton headerMenuButton = (ImageButton) headerView.findViewById(R.id.headerMenuButton);
        headerMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), v);

                // With configured settings the popup offers logout (id 1); otherwise it offers
                // login/register (id 0), which opens LoginActivity with launchExplicit set.
                if (SettingsValidator.isConfigured(getActivity())) {
                    popupMenu.getMenu().add(0, 1, 0, R.string.logout);
                } else {
                    popupMenu.getMenu().add(0, 0, 0, R.string.login_register);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case 0:
                                Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                                intent2.putExtra("launchExplicit", true);
                                startActivity(intent2);
                                return true;
                            case 1:
                                LoginModel.getInstance().logout(getActivity());
                                return true;
                        }
                        return false;
                    }
                });
                popupMenu.show();


            }
        });

        // A null or empty name shows "?" and name_unknown. Otherwise, for example, "user42" shows
        // "u" as the letter and "user42" as the name.
        String lastName = PreferenceUtils.getString(getActivity(), "username", null);

        if (lastName != null && lastName.length() > 0) {
            new StringBuilder().append("Substring: ").append(lastName.charAt(0));

            headerLetter.setText(lastName.substring(0, 1));
            headerName.setText(lastName);
        } else {
            headerLetter.setText("?");
            headerName.setText(R.string.name_unknown);
        }

        // The adapter is built from the shared MainMenu segments, and onDestroy unregisters its
        // receiver.
        adapter = new GroupedMenuAdapter(getActivity(), MainMenu.getInstance().getSegments());


        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(createItemClickListener());
        listView.setAdapter(adapter);


        return rootView;
    }

    @Override
    public void updateHeader() {
        // The stored username, as onCreateView shows it: set by a login, removed by a logout.
        TextView initial = (TextView) headerView.findViewById(R.id.headerLetter);
        TextView header = (TextView) headerView.findViewById(R.id.headerName);
        // The default is "" rather than null, so isEmpty alone covers the missing-name case.
        String lastName = PreferenceUtils.getString(getActivity(), "username", "");

        initial.setText(lastName.isEmpty() ? "?" : lastName.substring(0, 1));
        header.setText(lastName.isEmpty() ? getString(R.string.name_unknown) : lastName);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the addListener call in onCreate.
        LoginModel.getInstance().removeListener(this);
        // It assumes onCreateView ran, since the adapter is only assigned there.
        adapter.unregisterReceiver();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new StringBuilder().append("Item selected: ").append(item);
        // The toggle gets the home/up press first and opens or closes the drawer with it. This
        // needs setupDrawer to have run.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {

            // Settings both starts AppPreferencesActivity and shows GeneralSettingsFragment in the
            // current activity through FragmentNavigator.
            case R.id.action_settings:
                Intent intent = new Intent(getActivity(), AppPreferencesActivity.class);
                startActivity(intent);
                FragmentNavigator.showFragment(getSupportActivity(), GeneralSettingsFragment.class);
                return true;

        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The dialog is dismissed when pausing. ErrorModel listening is limited to the resumed
        // period and paired with onResume.
        if (progressDialog != null)
            progressDialog.dismiss();
        ErrorModel.getInstance().removeListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Clearing drops every item, so the action bar shows only the custom view. This runs again
        // whenever the drawer opens or closes and invalidates the menu.
        menu.clear();

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // The same toolbarView instance is set on each pass, so the click listener below simply
        // replaces the earlier one.
        getActionBarCompat().setCustomView(toolbarView, lp);
        getActionBarCompat().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_HOME);

        ImageButton nameInfoButton = (ImageButton) getActionBarCompat().getCustomView().findViewById(R.id.nameInfoButton);
        nameInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment nameInfoFragment = new NameInfoFragment();
                // This replaces whatever occupies flContent, including the list fragment tagged
                // "test".
                getFragmentManager().beginTransaction().replace(R.id.flContent, nameInfoFragment).commit();
            }
        });



    }

    @Override
    public void onResume() {
        super.onResume();
        ErrorModel.getInstance().addListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This is read back in onCreate, which also marks the state as restored.
        outState.putInt("selected_navigation_drawer_position", selectedDrawerPosition);
    }

    @Override
    public void onStart() {
        super.onStart();


        // The button belongs to the host activity's layout, so it is looked up here rather than in
        // onCreateView.
        fab = (FloatingActionButton) getSupportActivity().findViewById(R.id.fab);
        fab.setImageDrawable(IconDrawables.createIcon(getContext(), MaterialIcons.md_view_day
        ));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFabShown(false);
                openTestFragment(MainMenuTabletFragment.this);

            }
        });

        if (firstStart) {
            // callOnClick runs the listener synchronously: on first start the button hides and the
            // list fragment opens.
            fab.callOnClick();
            firstStart = false;
        }

    }

    public static void openTestFragment(MainMenuTabletFragment t) {
        t.showTestFragment();

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        // It is created here, before showLoadingAndFetch calls show on it without a null check.
        // Cancelling it aborts the pending login.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(true);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoginModel.getInstance().cancelLogin();
            }
        });

        // The fetch starts each time the view is created, including after recreation.
        showLoadingAndFetch();
        super.onViewCreated(v, savedInstanceState);

    }

    public void closeDrawer() {
        if (drawerLayout != null)
            drawerLayout.closeDrawer(drawerView);
    }

    @Override
    public void onLoadResult(int code, String message) {
        if (progressDialog != null)
            progressDialog.dismiss();
        // Only code 0 prompts a retry; other codes just close the dialog, and the message is not
        // used.
        if (code == 0) {
            if (confirmDialog != null)
                confirmDialog.show();
        }
    }

    @Override
    public void onMessage(String message) {

    }


    public final ActionBar getActionBarCompat() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }


    public AdapterView.OnItemClickListener createItemClickListener() {

        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                // Only rows whose id is 0 open an item; any other id is ignored.
                if (id != 0)
                    return;
                // position 0 is the header view, so the adapter index is shifted by one
                final MenuSegmentItem menuItem = (MenuSegmentItem) adapter.getItem(i - 1);
                openItem(menuItem.getAction());
            }
        };
    }

    public final void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.hide();
    }

    public final void onLoadSuccess() {
        // The dialog is hidden on every success, but the work below runs only the first time.
        if (progressDialog != null)
            progressDialog.hide();

        if (dataLoaded)
            return;

        dataLoaded = true;

        // Each section of the shared menu is asked for its broadcasts once.
        for (MenuSection section : MainMenu.getInstance().getSegments()) {
            section.requestBroadcasts();
        }

    }

    public void openItem(MenuAction itemValue) {
        // The action works on the activity and this fragment's manager. Afterwards the drawer
        // closes if one is set up and the button is shown again.
        itemValue.perform(getSupportActivity(), getFragmentManager());
        closeDrawer();
        setFabShown(true);
    }

    public void resetDrawerState() {
        // This requires setupDrawer first, because drawerLayout is used without a null check.
        drawerLayout.openDrawer(drawerView);
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                getDrawerToggle(MainMenuTabletFragment.this).syncState();
            }
        });
    }

    public void setFabShown(boolean shown) {
        if (shown) {
            // It relies on onStart having looked up the button.
            fab.show();

        } else {
            fab.hide();
        }
    }

    public final void showTestFragment() {

        Fragment testFragmentTest = null;
        // A fragment still registered under "test" is re-attached; otherwise the cached or a newly
        // made instance is used. For example, on the first call there is no tag and testFragment
        // is null, so one is instantiated and then placed in flContent with the tag "test".
        if (getFragmentManager() != null) {
            testFragmentTest = getFragmentManager().findFragmentByTag("test");
        }

        if (testFragmentTest != null) {
            getFragmentManager().beginTransaction().attach(testFragmentTest).commit();
        } else if (testFragment == null) {
            String className = UnidosNowListFragment.class.getCanonicalName();
            if (className != null) {
                // The fragment is created through the fragment manager's factory with the app's
                // class loader.
                testFragment = (UnidosNowListFragment)
                getFragmentManager().getFragmentFactory().instantiate(getActivity().getClassLoader(), className);

            }


        }
        // This runs after both branches, so when a tagged fragment is found and a cached one
        // exists, it is attached and the cached one also replaces flContent.
        if (getSupportActivity() != null && testFragment != null) {
            getSupportActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flContent, testFragment, "test").commit();
        }

    }



    public void setupDrawer(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId names the drawer's view in the activity layout, which is the view the layout
        // opens and closes.
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.ic_drawer, Gravity.START);
        ActionBar actionBar = getActionBarCompat();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        // Each open or close invalidates the options menu, which rebuilds the custom action bar
        // view in onPrepareOptionsMenu.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Drawer callbacks can arrive after the fragment is detached, when getActivity
                // would be null.
                if (!isAdded()) {
                    return;
                }
                if (!isDrawerLearned(MainMenuTabletFragment.this)) {
                    setDrawerLearned(MainMenuTabletFragment.this, true);
                    // set the drawer learned flag to true
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putBoolean("navigation_drawer_learned", isDrawerLearned(MainMenuTabletFragment.this)).apply();
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // The drawer opens on its own only for a user who has never opened it, and only on a start
        // that was not restored.
        if (!isDrawerLearned(this) && !restoredState) {
            this.drawerLayout.openDrawer(drawerView);
        }

        // syncState is deferred until after layout so the toggle icon matches the drawer's actual
        // open state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                getDrawerToggle(MainMenuTabletFragment.this).syncState();
            }
        });

        // Without this registration the toggle would not see drawer events, and its open and close
        // callbacks above would not run.
        this.drawerLayout.addDrawerListener(drawerToggle);
    }

    public final void showLoadingAndFetch() {

        // Success leads to onLoadSuccess, while failure only hides the dialog. The retry prompt
        // comes from onLoadResult with code 0.
        progressDialog.show();

        LoginModel.getInstance().loginWithCallbacks(new Callable() {
            @Override
            public Object call() throws Exception {
                handleLoadSuccess(MainMenuTabletFragment.this);
                return null;
            }
        }, new Callable() {
            @Override
            public Object call() throws Exception {
                handleLoadError(MainMenuTabletFragment.this);
                return null;
            }
        });
    }

    /**
     * These static forwarders let the anonymous classes above reach this instance's members.
     */
    public static void handleLoadSuccess(MainMenuTabletFragment t) {
        t.onLoadSuccess();
    }

    public static void handleLoadError(MainMenuTabletFragment t) {
        t.hideProgressDialog();
    }

    public static ActionBarDrawerToggle getDrawerToggle(MainMenuTabletFragment t) {
        return t.drawerToggle;
    }

    public static GroupedMenuAdapter getAdapter(MainMenuTabletFragment t) {
        return t.adapter;
    }

    public static boolean isDrawerLearned(MainMenuTabletFragment t) {
        return t.drawerLearned;
    }

    /**
     * It stores the flag and returns the value just set.
     */
    public static boolean setDrawerLearned(MainMenuTabletFragment t, boolean b) {
        return t.drawerLearned = b;
    }

    public static AlertDialog setConfirmDialog(MainMenuTabletFragment t, AlertDialog dialog) {
        t.confirmDialog = dialog;
        return dialog;
    }

    @Override
    public void onNavigationReset() {

    }
}
