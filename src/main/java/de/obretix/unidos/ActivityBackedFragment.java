/*
 * Dialog fragment base that exposes its host through getHostActivity, which returns null while the
 * fragment is detached.
 */
package de.obretix.unidos;

import androidx.fragment.app.FragmentActivity;

public abstract class ActivityBackedFragment extends androidx.fragment.app.DialogFragment
{
    public FragmentActivity getHostActivity()
    {
        return getActivity();
    }
}
