/*
 * Requests runtime permissions for a fragment from a map of permission name to rationale text.
 * requestMissingPermissions collects the permissions not yet granted. If the system flags any of
 * them, it shows one dialog joining their rationales before asking. Cancelling that dialog reports
 * RESULT_CANCELED through the fragment's onActivityResult. The result of the permission request
 * itself goes to the fragment's permission callback, not to this class.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import de.obretix.unidos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionRequester {
    public final Context context;
    public final Fragment fragment;

    public Map<String, String> permissionRationales = new HashMap<>();

    public PermissionRequester(Fragment fragment, Map<String, String> permissionRationales) {
        // The context is read once here, so the requester must be built while the fragment is
        // attached.
        context = fragment.getContext();
        this.fragment = fragment;
        this.permissionRationales = permissionRationales;
    }

    public boolean requestAllPermissions() {
        // 124 is the request code that comes back to the fragment with the results.
        return requestMissingPermissions(124);
    }

    public boolean hasAllPermissions() {
        // Returns true for an empty map, since no permission is checked.
        for (Map.Entry<String, String> entry : permissionRationales.entrySet()) {
            String key = entry.getKey();
            int permissionStatus = androidx.core.content.ContextCompat.checkSelfPermission(context, key);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean requestMissingPermissions(final int requestCode) {
        final List<String> missing = new ArrayList<>();
        final List<String> rationale = new ArrayList<>();
        for (Map.Entry<String, String> entry : permissionRationales.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // A rationale is collected only for a missing permission that the system flags. A
            // missing permission without a flag is still requested, just without text.
            if (addIfMissing(missing, key)) {
                rationale.add(value);
            }
        }

        // True means everything was already granted and nothing was shown. False means a dialog or
        // the system prompt is now pending.
        if (missing.size() > 0) {
            if (rationale.size() > 0) {
                // For example, two flagged permissions give the header string followed by each
                // rationale on its own line.
                StringBuilder rationaleText = new StringBuilder(context.getString(R.string.permission_rationale));
                for (int i = 0; i < rationale.size(); i++) {
                    rationaleText.append("\n");
                    rationaleText.append(rationale.get(i));
                }


                showRationaleDialog(rationaleText.toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming requests every missing permission, not only the ones that had
                        // a rationale.
                        requestPermissionsAfterRationale(PermissionRequester.this, missing, requestCode);
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Null data mirrors a cancelled activity result, so the fragment handles
                        // refusal in its usual result path.
                        getFragment(PermissionRequester.this).onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                    }
                });
                return false;
            } else {
                requestPermissionsFromFragment(missing, requestCode);
                return false;
            }
        }
        return true;
    }

    public static void requestPermissionsAfterRationale(PermissionRequester requester, List missing, int requestCode) {
        requester.requestPermissionsFromFragment(missing, requestCode);
    }

    public static Fragment getFragment(PermissionRequester requester) {
        return requester.fragment;
    }

    public final void requestPermissionsFromFragment(List<String> missing, int requestCode) {
        Fragment fragment = this.fragment;
        fragment.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
    }

    // Adds the permission if it is not granted; returns whether a rationale should be shown for it
    public final boolean addIfMissing(List<String> permissions, String permission) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            return androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), permission);
        }
        return false;
    }

    public final void showRationaleDialog(String rationale, DialogInterface.OnClickListener positiveListener, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The negative button calls cancel() so the same OnCancelListener fires
                        // for the button, the back key and touches outside the dialog.
                        dialogInterface.cancel();
                    }
                })
                .create();
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }
}
