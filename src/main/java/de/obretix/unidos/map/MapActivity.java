/*
 * Hosts a MapFragment and forwards activity results and back presses to it. When the activity is
 * started with a VIEW intent whose data passes MapFragment.isValidLink, the link reaches the
 * fragment as a KEY_MAP_URL argument.
 */
package de.obretix.unidos.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.R;

public class MapActivity extends AppCompatActivity {

    public final String tag = "MapActivity";

    public BaseFragment mapFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment gets every result after the activity's own handling.
        mapFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Leaves only when the fragment allows it; otherwise the press is swallowed.
        if (mapFragment.canBackPress())
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // A new fragment is built on every create, and replace swaps out whatever the container
        // holds.
        mapFragment = new MapFragment();

        if( Intent.ACTION_VIEW.equals( getIntent().getAction() )
                && MapFragment.isValidLink( getIntent().getData() ) )
        {
            Bundle args = new Bundle();
            args.putString( MapFragment.KEY_MAP_URL, getIntent().getDataString() );
            mapFragment.setArguments( args );
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mapFragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This menu item is consumed without further action
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
