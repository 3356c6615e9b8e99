/*
 * Shows a GradesFragment in a single-fragment layout, with the same home-button and back-key flow
 * as the other fragment activities: a back-stack count of one means only the grades fragment is
 * left, and the user is then sent to the phone or tablet main activity. An options menu adds a
 * settings entry that opens TimetableProfessorPreferences. The contentFragment field links
 * onCreate and onSaveInstanceState, so the fragment instance survives recreation.
 */
package de.obretix.unidos.grades;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import de.obretix.unidos.MainActivity;
import de.obretix.unidos.MainActivityTablet;
import de.obretix.unidos.R;
import de.obretix.unidos.preferences.TimetableProfessorPreferences;

import grades.GradesFragment;

public class GradesActivity extends AppCompatActivity{

        public Fragment contentFragment;



        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_with_fragment);

            // On recreation the saved GradesFragment is restored; otherwise a new one is created and
            // added. contentFragment always holds the instance shown.
            if (savedInstanceState != null) {
                // The fragment manager hands back the instance stored under the same "fragment"
                // key in onSaveInstanceState.
                contentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "fragment");
            }
            if (contentFragment == null) {
                contentFragment = new GradesFragment();
                // addToBackStack makes the grades fragment the first back-stack entry, so the back
                // logic treats a count of 1 as "nothing above it".
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_placeholder, contentFragment).addToBackStack(null).commit();
            }



        }


        @Override
        public boolean onCreateOptionsMenu(Menu menu){
            // Returning true makes the inflated menu_grades items appear in the action bar.
            getMenuInflater().inflate(R.menu.menu_grades,menu);
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            switch (item.getItemId()) {
                case android.R.id.home:
                    // More than one entry means a fragment was pushed over the grades, so the
                    // superclass gets the home event unchanged.
                    if( getSupportFragmentManager().getBackStackEntryCount() > 1 )
                    {
                        return super.onOptionsItemSelected(item);
                    }
                    else
                    {
                        // The boolean resource is_tablet picks the tablet or the phone main
                        // activity as the target.
                        if (getResources().getBoolean(R.bool.is_tablet))
                        {
                            Intent i = new Intent(this, MainActivityTablet.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            startActivity(i);
                        }
                        else
                        {
                            Intent i = new Intent(this, MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            startActivity(i);
                        }
                        // Finishing right after the start keeps this activity from staying beneath
                        // the main screen.
                        finish();
                        return true;
                    }

                case R.id.action_not_included_settings:
                    Intent grades = new Intent(this, TimetableProfessorPreferences.class);
                    // The boolean extra is_from_grades marks this launch as coming from the grades
                    // screen.
                    grades.putExtra("is_from_grades", true);
                    startActivity(grades);
                    return true;
                default:
                    break;
            }

            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onBackPressed() {
            boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
            // Logs the current back-stack count to show which of the two branches below is taken.
            Log.d("Backstackcount:", String.valueOf(getSupportFragmentManager().getBackStackEntryCount()));
            // Only the top fragment is popped while more than the grades entry remains; the
            // activity stays open.
            if( getSupportFragmentManager().getBackStackEntryCount() > 1 )
            {
                getSupportFragmentManager().popBackStack();
            }
            else
            {
                // With one entry left the default back handling runs first, and then the main
                // activity is started and this one finished.
                super.onBackPressed();
                if (isTablet)
                {
                    Intent i = new Intent(this, MainActivityTablet.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(i);
                }
                else
                {
                    Intent i = new Intent(this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(i);
                }
                finish();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saved under the key "fragment", using the instance held in contentFragment.
            getSupportFragmentManager().putFragment(outState, "fragment", contentFragment);
        }





    }
