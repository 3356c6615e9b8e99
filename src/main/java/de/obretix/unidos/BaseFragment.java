/*
 * Base for fragments hosted in an AppCompatActivity that finds their arguments and titles the
 * action bar from them. findArguments prefers the fragment's own arguments and falls back to the
 * host intent's extras. onViewCreated then sets the action bar title from the "fragment_title" key
 * of whichever bundle it found. onAttach keeps the host as a HolderCallback when the host
 * implements it, so subclasses can report readiness. canBackPress and handleIntent are overridable
 * hooks with a permissive or empty default.
 */
package de.obretix.unidos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment
{
    /**
     * Implemented by hosts that want to hear when a fragment is ready; NameInfoFragment calls
     * onReady before inflating its view.
     */
    public interface HolderCallback
    {
        void onReady();
    }

    /**
     * The cast throws ClassCastException for a host that is not an AppCompatActivity, and a
     * detached fragment gets null.
     */
    public AppCompatActivity getSupportActivity()
    {
        return (AppCompatActivity) getActivity();
    }

    /**
     * Stays null unless the context given to onAttach implemented HolderCallback.
     */
    protected BaseFragment.HolderCallback holderInterface;

    public Bundle findArguments()
    {
        if (getArguments() != null)
            return getArguments();

        if (getSupportActivity().getIntent().getExtras() != null)
            return getSupportActivity().getIntent().getExtras();

        return null;
    }

    public ActionBar getSupportActionBar()
    {
        return getSupportActivity().getSupportActionBar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            holderInterface = (BaseFragment.HolderCallback) context;
        } catch (ClassCastException e) {
            // host does not implement the callback; it stays unset
        }
    }

    public boolean canBackPress()
    {
        return true;
    }

    public void handleIntent(Intent intent)
    {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = findArguments();

        // With neither bundle present the title is left unchanged; a bundle without the key sets
        // the title to an empty string.
        if (args != null)
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(args.getString("fragment_title", ""));
    }


}
