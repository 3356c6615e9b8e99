/*
 * Shows the timetable screen: the activity turns on up navigation, inflates a layout with a
 * fragment container and places a TimetableFragment in it.
 */
package de.obretix.unidos.timetable;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.obretix.unidos.R;

import app.timetable2.TimetableFragment;

public class TimetableActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the theme provides an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_fragment);
        TimetableFragment frag = new TimetableFragment();
        // Only on first creation, because after recreation the fragment manager restores the
        // fragment added earlier.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,frag).commit();


    }
}
