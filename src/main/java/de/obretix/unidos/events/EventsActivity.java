/*
 * Shows a CalendarFragment in a single-fragment layout and sends the user back to the main screen
 * once no further fragment sits above it. The first fragment is itself put on the back stack, so
 * both the toolbar home button and the back key treat a back-stack count of one as "only the
 * calendar left". In that case the phone or tablet main activity is started, chosen by the
 * is_tablet resource, and this activity finishes.
 */
package de.obretix.unidos.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import de.obretix.unidos.MainActivity;
import de.obretix.unidos.MainActivityTablet;
import de.obretix.unidos.R;

import calendar.CalendarFragment;

    public class EventsActivity extends AppCompatActivity {

        /**
         * Kept so onSaveInstanceState can store the same instance that onCreate created or
         * restored.
         */
        public Fragment contentFragment;

        @Override
        public void onCreate(Bundle savedInstanceState) {


            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_with_fragment);

            // On recreation the CalendarFragment restored by the fragment manager is reused.
            // Otherwise a new one is created and added; contentFragment holds that instance.
            contentFragment = savedInstanceState != null ? getSupportFragmentManager().getFragment(savedInstanceState, "fragment") : null;
            if (contentFragment == null) {
                contentFragment = new CalendarFragment();
                // Because of addToBackStack the calendar counts as one back-stack entry, which is
                // why the handlers below compare the count with 1 and not 0.
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_placeholder, contentFragment).addToBackStack(null).commit();
            }
        }




        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            switch (item.getItemId()) {
                case android.R.id.home:
                    // A count above one means another fragment was pushed over the calendar, so
                    // the event goes to the superclass unchanged.
                    if( getSupportFragmentManager().getBackStackEntryCount() > 1 )
                    {
                        return super.onOptionsItemSelected(item);
                    }
                    else
                    {
                        // The is_tablet boolean resource decides whether the tablet or the phone
                        // main activity is brought up.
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
                        // Finishing after the start removes this activity, so leaving the main
                        // screen does not return here.
                        finish();
                        return true;
                    }


                default:
                    break;
            }

            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onBackPressed() {
            boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
            // With more than one entry only the top fragment is popped and the activity stays
            // open.
            if( getSupportFragmentManager().getBackStackEntryCount() > 1 )
            {
                getSupportFragmentManager().popBackStack();
            }
            else
            {
                // With one entry left the default back handling runs first; the main activity is
                // then started and this one finished.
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
            // Saved under the key "fragment", using the instance created or restored in onCreate.
            getSupportFragmentManager().putFragment(outState, "fragment", contentFragment);
        }
    }
