/*
 * Tests PermissionRequester on a fragment that asks for two permissions: location is already
 * granted and camera is marked as needing a rationale. requestAllPermissions then returns false
 * and shows an AlertDialog whose message is the general rationale followed by one line per missing
 * permission. Pressing the positive button asks the system for only the permissions still missing.
 */
package app.util;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import de.obretix.unidos.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    @Test
    public void explainsThenRequestsOnlyTheMissingPermissions() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // AppCompat's AlertDialog needs an AppCompat theme to inflate, which a bare
        // AppCompatActivity in the test may not have.
        activity.setTheme(R.style.AppTheme);
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it has its activity before the
        // requester uses it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Makes shouldShowRequestPermissionRationale return true for camera, which is what puts
        // its text into the dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Map<String, String> rationales = new HashMap<>();
        rationales.put(Manifest.permission.ACCESS_FINE_LOCATION, "to find you");
        rationales.put(Manifest.permission.CAMERA, "to scan codes");

        PermissionRequester requester = new PermissionRequester(fragment, rationales);
        assertFalse(requester.hasAllPermissions());
        assertFalse(requester.requestAllPermissions());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // Only the camera line follows the general text, because location is already granted; each
        // line starts with a newline.
        assertEquals(activity.getString(R.string.permission_rationale) + "\nto scan codes", message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, so the permission request is recorded before it is
        // read back.
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
