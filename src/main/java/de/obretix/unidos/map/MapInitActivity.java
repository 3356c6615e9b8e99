/*
 * Receives map links and rebuilds a back stack for them. On a VIEW intent it starts the main
 * activity, choosing the tablet or phone variant by R.bool.isTablet. On top of that it starts a
 * fragment holder showing MapFragment. It finishes itself in every case, so it never stays on
 * screen.
 */
package de.obretix.unidos.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.MainActivity;
import de.obretix.unidos.MainActivityTablet;
import de.obretix.unidos.R;

/**
 * <p1>Activity for opening Map-Links</p1>
 */
public class MapInitActivity extends AppCompatActivity
{
    public final void launchMapScreens(){
        Class mainActivityClass = MainActivity.class;
        Context context = MapInitActivity.this;
        Boolean tabletSize = context.getResources().getBoolean(R.bool.isTablet);
        if (tabletSize) {
            // tablet size
            mainActivityClass = MainActivityTablet.class;
        }

        Intent firstIntent = new Intent(this, mainActivityClass);
        // NEW_TASK is set on the first intent in the array for startActivities.
        firstIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle args = new Bundle();
        // An invalid or missing link leaves the arguments empty, so the map opens without a link.
        if( MapFragment.isValidLink( getIntent().getData() ) )
        {
            args.putString( MapFragment.KEY_MAP_URL, getIntent().getDataString() );
        }

        Intent secIntent = FragmentHolderActivity.createSupportFragmentIntentWithExtras(this, MapFragment.class, args);

        // The first intent ends up below the second, so going back from the map leads to the main
        // screen.
        startActivities(new Intent[] {firstIntent, secIntent});
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if( Intent.ACTION_VIEW.equals( getIntent().getAction() ) )
        {
            launchMapScreens();
        }
        // Runs even when no VIEW action arrived, in which case nothing is shown.
        MapInitActivity.this.finish();
    }
}
