package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;

/**
 * Intents for mail, addresses and links, started with a toast when no app takes them.
 */
public class DialogHelper {

    /** The link configured for an ActionIds id (HINT, MESSAGE). */
    public static String getLink(int actionId) {
        return UnidosApp.getAppContext().getResources().getStringArray(R.array.action_links)[actionId];
    }

    /** Shows the link in a dialog; Open views it, or shows errorText when nothing can. */
    public static void openLink(AppCompatActivity activity, String link, String errorText) {
        new AlertDialog.Builder(activity)
                .setMessage(link)
                .setPositiveButton(R.string.open, (dialog, which) ->
                        startActivityOrShowError(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(link)), errorText))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static Intent createMailIntent(String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    public static Intent createAddressIntent(String address) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
    }

    public static void startActivityOrShowError(Activity activity, Intent intent, String errorText) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show();
        }
    }
}
