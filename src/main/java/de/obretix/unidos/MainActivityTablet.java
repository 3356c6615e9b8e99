package de.obretix.unidos;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import app.books.list.BookNavigator;

import barcode.BarcodeResult;
import barcode.ScanResultParser;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;

import de.obretix.unidos.mainmenu.MainMenuTabletFragment;

/**
 * The core activity of the Unidos app
 */
public class MainActivityTablet extends AppCompatActivity {


    /**
     * A fragment containing the navigation.
     */
    public MainMenuTabletFragment menuFragment;

    /**
     * CLEAR_TOP reuses an instance already on the stack and closes the activities above it.
     */
    public static void startMainActivityTablet(Context context){
        Intent intent = new Intent(context, MainActivityTablet.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tablet);


        // Expand UI with FontAwesome and Material Icons
        Iconify.with(new FontAwesomeModule())
                .with(new MaterialModule());

        // The fragment comes from the layout, so it exists once setContentView has run. The next
        // line relies on that.
        menuFragment = (MainMenuTabletFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_menu_container);

        // Set up the drawer.
        menuFragment.setupDrawer(R.id.fragment_menu_container, (DrawerLayout) findViewById(R.id.drawer_layout));


        // onSaveInstanceState always writes true, so the drawer is reset only on a fresh start
        // without saved state.
        if (savedInstanceState == null || !savedInstanceState.containsKey("isConfigChange") || !savedInstanceState.getBoolean("isConfigChange")) {
            menuFragment.resetDrawerState();
        }
    }



    @Override
    public void onNewIntent(Intent intent) {
        this.setIntent(intent);

        handleSearchIntent(intent);
    }

    public final void handleSearchIntent(Intent intent){
        // Search queries are passed on as a broadcast with action
        // "de.obretix.unidos.BOOK__SEARCH". Other actions are ignored. onCreate does not call
        // this, so only intents delivered to a running instance are forwarded.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            Intent localIntent = new Intent();
            localIntent.setAction("de.obretix.unidos.BOOK__SEARCH");
            localIntent.setPackage(getPackageName());
            localIntent.putExtra(SearchManager.QUERY, query);

            sendBroadcast(localIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            BarcodeResult result = ScanResultParser.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                BookNavigator.openBookDetailsByIdent(this, result.getContents(), 4);
            }
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // We save, if the state is set by a configuration change,
        // and react upon this in onCreate
        outState.putBoolean("isConfigChange", true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


}
