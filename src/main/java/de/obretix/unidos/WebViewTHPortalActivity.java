/*
 * Activity that hosts a THPortalFragment in fmFrame, passing its intent extras, such as
 * "redirect", on as the fragment's arguments.
 */
package de.obretix.unidos;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class WebViewTHPortalActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);
        Intent intent  = getIntent();

        Bundle args = intent.getExtras();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = new THPortalFragment();
        // Extras may be null; THPortalFragment then loads without a redirect.
        fragment.setArguments(args);
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the earlier fragment, so this new
            // instance is not added.
            fragmentManager.beginTransaction().add(R.id.fmFrame, fragment).commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated here; THPortalFragment clears the menu in onPrepareOptionsMenu.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed without any action; other items go to super.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
