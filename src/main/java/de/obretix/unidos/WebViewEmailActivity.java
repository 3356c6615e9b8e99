/*
 * Activity that hosts a WebmailFragment in the fmFrame container of the shared activity layout.
 */
package de.obretix.unidos;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class WebViewEmailActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second one.
        if (savedInstanceState == null)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            WebmailFragment fragment = new WebmailFragment();
            fragmentManager.beginTransaction().add(R.id.fmFrame, fragment).commit();
        }
    }
}
