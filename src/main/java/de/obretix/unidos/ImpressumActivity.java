package de.obretix.unidos;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the imprint that the settings open, as NameInfoActivity shows the name info.
 */
public class ImpressumActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);
        setTitle(R.string.imprint);

        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.fmFrame, new ImpressumFragment()).commit();
        }
    }
}
