/*
 * Routes the app to screens. The showFragment variants all go through showFragmentWithArgs, which
 * reads the isTablet resource. Depending on that flag, it either swaps a reflectively created
 * fragment into flContent or hands the class and a Bundle to FragmentHolderActivity. The title
 * always travels in the Bundle under "fragment_title". openLink passes a Uri to whichever screen
 * accepts it, and openUri and openUrl hand the Uri to the system viewer through the application
 * context.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.MoodleFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.WebViewTHPortalActivity;
import de.obretix.unidos.map.MapFragment;

public class FragmentNavigator {

    /**
     * Builds the fragment through its public no-argument constructor. On InstantiationException or
     * IllegalAccessException it prints the trace and returns null, which showFragmentWithArgs
     * turns into false.
     */
    public static Fragment createFragment(Class fragmentClass, Bundle args) {
        Fragment fragment = null;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
            fragment.setArguments(args);

        } catch (InstantiationException | IllegalAccessException ex) {
            ex.printStackTrace();
        }
        return fragment;
    }

    public static boolean showFragment(AppCompatActivity activity, Class fragmentClass) {
        return showFragmentWithArgs(activity, fragmentClass, null);
    }

    public static boolean showFragmentWithArgs(AppCompatActivity activity, Class fragmentClass, Bundle args) {
        boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
        // A missing Bundle is replaced with one holding an empty title, so the receiving screen
        // always finds the "fragment_title" key.
        if (args == null) {
            args = new Bundle();
            args.putString("fragment_title", "");
        }
        // Tablets show the fragment in place, phones open it in a holder activity
        if (isTablet) {
            Fragment fragment = createFragment(fragmentClass, args);
            if (fragment != null) {
                // replace removes whatever fragment currently sits in flContent, and commit
                // schedules the swap rather than running it at once.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
            } else {
                return false;
            }
        } else {
            FragmentHolderActivity.startSupportFragmentActivityWithExtras(activity, fragmentClass, args);
        }

        // The phone branch always reports true, because the holder activity is started without
        // checking the fragment class.
        return true;
    }

    public static boolean showFragmentWithTitle(AppCompatActivity activity, String title, Class fragmentClass) {
        Bundle args = new Bundle();
        args.putString("fragment_title", title);
        return showFragmentWithArgs(activity, fragmentClass, args);
    }

    public static boolean showFragmentWithTitleAndArgs(AppCompatActivity activity, String title, Class fragmentClass, Bundle args) {
        // Writes into the caller's Bundle, overwriting any title already stored there.
        args.putString("fragment_title", title);
        return showFragmentWithArgs(activity, fragmentClass, args);
    }


    public static void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is needed because the intent is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UnidosApp.getAppContext().startActivity(intent);
    }

    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UnidosApp.getAppContext().startActivity(intent);
    }

    /**
     * The checks run in order, so a Uri accepted by the first link check never reaches the map or
     * portal checks. A false result tells the caller that no screen accepted the link.
     */
    public static boolean openLink(AppCompatActivity activity, Uri uri) {
        if (MoodleFragment.isValidLink(uri)) {
            return MoodleFragment.open(activity, uri.toString());
        } else if (MapFragment.isValidLink(uri)) {
            return MapFragment.open(activity, uri.toString());
        } else if ("thonline.th-wildau.de".equals(uri.getHost())) {
            // The full Uri is passed as the "redirect" extra for the portal web view.
            activity.startActivity(new Intent(activity, WebViewTHPortalActivity.class).putExtra("redirect", uri.toString()));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike showFragmentWithArgs, this always opens the holder activity, even on tablets.
     */
    public static boolean showFragmentWithTitleResource(AppCompatActivity activity, int titleRes, Class fragmentClass, Bundle arguments) {
        if (arguments == null) {
            arguments = new Bundle();
        }

        String title = activity.getString(titleRes);
        return startHolderWithTitle(activity, title, fragmentClass, arguments);
    }

    public static boolean startHolderWithTitle(AppCompatActivity activity, String title, Class fragmentClass, Bundle extras) {
        if (extras == null)
            extras = new Bundle();
        extras.putString("fragment_title", title);
        FragmentHolderActivity.startSupportFragmentActivityWithExtras(activity, fragmentClass, extras);
        return true;
    }
}
