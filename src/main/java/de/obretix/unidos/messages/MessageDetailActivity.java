/*
 * Hosts a MessageDetailFragment, giving it the launching intent's extras as arguments, and closes
 * when the action bar's home item is pressed.
 */
package de.obretix.unidos.messages;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import de.obretix.unidos.R;
import app.messages.MessageDetailFragment;

public class MessageDetailActivity extends AppCompatActivity {

    public final String tag = "MessageDetailActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        Fragment messageFragment = new MessageDetailFragment();
        // If the intent has no extras, the fragment gets no arguments.
        messageFragment.setArguments(getIntent().getExtras());

        // Only on first creation; after recreation the FragmentManager restores the old fragment,
        // and adding this one would create a duplicate.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, messageFragment)
                    .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_only_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch(id) {
            case android.R.id.home:
                // Home finishes this activity and returns to whatever lies below it.
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
