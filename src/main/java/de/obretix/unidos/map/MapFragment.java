/*
 * Shows the campus map in a web view and connects device positioning to the page's JavaScript.
 * onCreate copies any map link from KEY_MAP_URL into a start_url argument before the base class's
 * onCreate. It then creates a LocationController with this fragment as its listener. The page
 * calls the annotated interface methods to query permission and to start or stop positioning.
 * Updates arrive in onPositionUpdated and go back as Maps.API.setPosition calls through the web
 * client. The controller stops in onPause and onDestroy, resumes in onResume, and restarts after a
 * permission result.
 */
package de.obretix.unidos.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import de.obretix.unidos.R;
import de.obretix.unidos.unidosweb.WebBaseFragment;
import de.obretix.unidos.web.WebviewJavascriptInterface;
import app.indoor.PositioningResult;
import location.LocationController;
import app.util.FragmentNavigator;

public class MapFragment extends WebBaseFragment<MapFragment.MapJavascriptInterface>
    implements LocationController.PositionListener
{
    public final static String KEY_MAP_URL = "map_url";

    public LocationController locationHelper;

    public MapJavascriptInterface javascriptInterface;

    public final String tag = "MapFragment";

    /**
     * Returns whatever FragmentNavigator reports for showing the fragment under the map title.
     */
    public static boolean open(AppCompatActivity acty, String link)
    {
        Bundle b = new Bundle();
        b.putString(KEY_MAP_URL, link);

        return FragmentNavigator.showFragmentWithTitleResource( acty, R.string.title_map, MapFragment.class,  b);
    }

    public static boolean openWithQuery( AppCompatActivity acty, String query)
    {
        // The query is added, percent-encoded, as the q parameter of the map's base URL.
        String link = Uri.parse("https://campus-plan.example")
                .buildUpon()
                .appendQueryParameter("q", query)
                .build()
                .toString();

        return open(acty, link);
    }

    @Override
    public String getStartUrl() {
        return "https://campus-plan.example";
    }

    public static boolean isValidLink(Uri uri)
    {
        if (uri == null || uri.getHost() == null)
            return false;
        String scheme = uri.getScheme();
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme))
            return false;
        return uri.getHost().equalsIgnoreCase("campus-plan.example");
    }

    // Accessors used by the inner JavaScript interface
    public static WebBaseFragment.WebClient webClientForPosition(MapFragment fragment) {
        return fragment.webClient;
    }

    public static WebBaseFragment.WebClient webClientForWaiting(MapFragment fragment) {
        return fragment.webClient;
    }

    public static LocationController getLocationHelper(MapFragment fragment) {
        return fragment.locationHelper;
    }

    public static WebBaseFragment.WebClient webClientForPermission(MapFragment fragment) {
        return fragment.webClient;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Depends on locationHelper, which onCreate has already created.
        locationHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Created before super.onCreate, so getJavascriptInterface returns an object from then on.
        javascriptInterface = new MapJavascriptInterface(getContext());

        if(getArguments() != null && getArguments().containsKey(KEY_MAP_URL))
        {
            String mapUrl = getArguments().getString(KEY_MAP_URL);
            // The link is copied under start_url before the base class's onCreate runs below.
            getArguments().putString("start_url", mapUrl);
        }
        super.onCreate(savedInstanceState);
        locationHelper = new LocationController(this);
        locationHelper.setPositionListener(this);

    }

    public class MapJavascriptInterface extends WebviewJavascriptInterface {

        public MapJavascriptInterface(Context context) {
            super(context);
        }

        public void setWaitingForUser(boolean flag) {
            webClientForWaiting(MapFragment.this)
                    .formatJavascriptCall("Maps.API.setIsWaitingForUser", flag);
        }

        @JavascriptInterface
        public void requestHasPermission() {
            // Sends the controller's isPermissionDenied() value, unchanged, to
            // Maps.API.setHasPermission.
            webClientForPermission(MapFragment.this)
                    .formatJavascriptCall("Maps.API.setHasPermission", getLocationHelper(MapFragment.this).isPermissionDenied());
        }

        @JavascriptInterface
        public void requestPosition() {
            // The page is told it is waiting before positioning starts.
            setWaitingForUser(true);
            getLocationHelper(MapFragment.this).start();
        }

        @JavascriptInterface
        public void setPosition(PositioningResult result) {
            // Results without a location are dropped. Latitude, longitude, accuracy, building id
            // and floor are each formatted by their runtime type.
            if (result.getLocation() != null) {
                webClientForPosition(MapFragment.this)
                        .formatJavascriptCall("Maps.API.setPosition",
                                result.getLocation().getLatitude(),
                                result.getLocation().getLongitude(),
                                result.getAccuracy(),
                                result.getBuildingId(),
                                result.getFloor());
            }
        }

        @JavascriptInterface
        public void stopPositionUpdates() {
            getLocationHelper(MapFragment.this).stop();
        }

    }

    @Override
    public MapJavascriptInterface getJavascriptInterface()
    {
        return javascriptInterface;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops positioning even if onPause has already done so.
        locationHelper.stop();
    }

    /**
     * Intentionally does nothing for the first fix or for the end of navigation.
     */
    @Override
    public void onFirstPosition(PositioningResult result) {

    }

    @Override
    public void onNavigationFinished() {

    }

    @Override
    public void onPause() {
        super.onPause();

        locationHelper.stop();
    }

    @Override
    public void onPositionUpdated(PositioningResult result) {
        // Null results are skipped; others are forwarded through the JavaScript interface.
        if (result != null) {
            getJavascriptInterface().setPosition(result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Starts positioning again whatever the grant results are.
        locationHelper.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        locationHelper.resume();
    }
}
