package de.obretix.unidos;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class NameInfoActivity extends FragmentActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before the fragment transaction, because R.id.fmFrame, the fragment's
        // container, comes from this layout.
        setContentView(R.layout.activity);

        FragmentManager fragmentManager = getSupportFragmentManager();
        NameInfoFragment fragment = new NameInfoFragment();
        fragmentManager.beginTransaction().b(R.id.fmFrame, fragment).i();
    }
}
