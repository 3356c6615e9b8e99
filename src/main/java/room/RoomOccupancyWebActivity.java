/*
 * Shows a web page in a fragment and answers the page's position requests. The page calls
 * requestPosition through the JavaScript bridge, which starts the location controller. Each
 * non-null result is pushed back to the page as a setPosition call carrying latitude, longitude,
 * building id and floor. After an update is delivered the controller stops, so one request yields
 * one pushed position. The controller is created and resumed in onCreate, stopped in onPause,
 * restarted after any permission result, and handed every activity result. A menu entry opens the
 * barcode-scanning room fragment.
 */
package room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import app.indoor.PositioningResult;
import app.util.FragmentNavigator;
import app.util.IconDrawables;
import de.obretix.unidos.R;
import de.obretix.unidos.unidosweb.WebBaseFragment;
import de.obretix.unidos.web.WebviewJavascriptInterface;
import location.LocationController;

public class RoomOccupancyWebActivity extends WebBaseFragment<RoomOccupancyWebActivity.PositionBridge> implements LocationController.PositionListener {

    @Override
    public String getStartUrl() {
        return "https://portal.example/unidos/app/RoomOccupancy/index.html";
    }

    @Override
    public PositionBridge getJavascriptInterface() {
        // A new bridge is created on each call, bound to the current context.
        return new PositionBridge(getContext());
    }

    /**
     * An inner class, so it reaches the outer fragment's locationController and webClient
     * directly.
     */
    public class PositionBridge extends WebviewJavascriptInterface {

        public PositionBridge(Context ctx) {
            super(ctx);
        }

        @JavascriptInterface
        public void requestPosition() {
            // Exposed to page script through the annotation. Calls from script arrive on a WebView
            // thread, not on the UI thread.
            locationController.start();
        }

        /**
         * Not annotated, so page script cannot call it. Only this fragment calls it, from the
         * position callbacks.
         */
        public void pushPosition(PositioningResult result) {

            webClient.postJavascriptCall("Unidos.setPosition",
                    result.getLocation().getLatitude(),
                    result.getLocation().getLongitude(),
                    result.getBuildingId(),
                    result.getFloor());
        }

    }

    public LocationController locationController;

    public final boolean enabled = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every activity result is forwarded to the controller after the default handling.
        locationController.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationController = new LocationController(this);
        locationController.setPositionListener(this);
        // The controller is resumed here, but positions arrive only after start is called from the
        // page or after a permission result.
        locationController.resume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_room, menu);
    }

    @Override
    public void onFirstPosition(PositioningResult position) {

        if (position != null) {
            // The map data arrive on their loader's thread, possibly before the view and its
            // bridge exist; the UI thread pushes the position once they do.
            new Handler(Looper.getMainLooper()).post(() -> unidosInterface.pushPosition(position));
        }
    }

    @Override
    public void onNavigationFinished() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // Opens RoomOccupancyFragment under the scan title.
            FragmentNavigator.showFragmentWithTitle(this.getSupportActivity(), getString(R.string.title_scan), RoomOccupancyFragment.class);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        locationController.stop();
    }

    @Override
    public void onPositionUpdated(PositioningResult position) {

        if (position != null) {
            unidosInterface.pushPosition(position);
            // Stopping after the first non-null result means each page request receives a single
            // update.
            locationController.stop();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.action_add);

        // The item can be absent from the menu, and then nothing is changed.
        if (item == null) {
            return;
        }

        item.setTitle(R.string.scan);

        item.setIcon(IconDrawables.createIcon(getContext(), FontAwesomeIcons.fa_qrcode));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Restarts the controller after any permission result, whether granted or not.
        locationController.start();
    }
}
