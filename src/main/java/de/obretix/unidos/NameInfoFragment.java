/*
 * Fragment that inflates R.layout.fragment_nameinfo after telling a host that implements
 * HolderCallback that it is ready.
 */
package de.obretix.unidos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class NameInfoFragment extends BaseFragment
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // When the host lacks the callback, holderInterface is null and no one is told.
        if (holderInterface != null)
            holderInterface.onReady();

        return inflater.inflate(R.layout.fragment_nameinfo, container, false);
    }
}
