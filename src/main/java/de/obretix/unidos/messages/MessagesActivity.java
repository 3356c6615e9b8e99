/*
 * Hosts a MessageListFragment. Both the home item and the back button bring the tablet or phone
 * main activity, chosen by R.bool.isTablet, to the front and then finish this activity.
 */
package de.obretix.unidos.messages;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import de.obretix.unidos.MainActivity;
import de.obretix.unidos.MainActivityTablet;
import de.obretix.unidos.R;
import app.messages.MessageListFragment;

public class MessagesActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        Fragment messageFragment = new MessageListFragment();

        // Added only on first creation, because after recreation the FragmentManager restores the
        // list itself.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, messageFragment)
                    .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            Boolean tabletSize = getResources().getBoolean(R.bool.isTablet);

            Intent intent = tabletSize ? new Intent(this, MainActivityTablet.class) : new Intent(this, MainActivity.class)  ;
            // setFlags replaces any existing flags with this single one.
            intent.setFlags( Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT );
            startActivity(intent);
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; after it the main activity is started and finish
        // is called again.
        super.onBackPressed();
        Class mainActivityClass = MainActivity.class;
        Boolean tabletSize = getResources().getBoolean(R.bool.isTablet);

        if (tabletSize) {
            // tablet size
            mainActivityClass = MainActivityTablet.class;
        }

        final Intent retrieveMessagesIntent = new Intent(this, mainActivityClass);
        retrieveMessagesIntent.setFlags( Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT );
        startActivity(retrieveMessagesIntent);
        finish();
    }
}
