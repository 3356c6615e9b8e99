/*
 * Shows a web page in a WebView and keeps its favorites in step with FavoritesManager through a
 * JavaScript bridge. onCreate derives the start URL from the wilbert_ids argument, registers as a
 * favorites listener, shows a progress dialog and creates the bridge, and only then calls the base
 * onCreate. After each finished navigation the dialog closes, an asset script is injected and the
 * favorite IDs are sent. The page reports toggles through toggleFavorites; cart changes resend the
 * IDs, and toggle results are forwarded through handleToggleReponse.
 */
package app.book.detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.WilbertListener;
import app.managers.FavoritesManager;
import app.util.FragmentNavigator;
import app.util.ResourceHelper;

import de.obretix.unidos.R;
import de.obretix.unidos.unidosweb.WebBaseFragment;
import de.obretix.unidos.web.WebviewJavascriptInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WilbertWebFragment extends WebBaseFragment<WilbertWebFragment.WilbertBridge> implements WilbertListener {
    /**
     * Start URL. onCreate appends a record path or a search query to it, and getStartUrl() returns
     * the result.
     */
    public String baseUrl          = "https://wilbert.kobv.de";
    public final String recordPathPrefix = "/KobvIndexRecord/";

    public final String searchPath = "/KobvIndex/Results?";

    /**
     * Not cancelable: it closes only through its dismiss button, onNavigationFinished or
     * onDestroy.
     */
    public ProgressDialog progressDialog;

    /**
     * Created in onCreate before super.onCreate(); until then getJavascriptInterface() returns
     * null.
     */
    public WilbertBridge bridge;

    /**
     * A cart change resends the current favorite IDs to the page, not the cart items passed in.
     */
    @Override
    public void onCartChanged(List<String> cartItems) {
        sendInitIds();
    }

    @Override
    public void onFavoriteChanged(String wilbertId, boolean isFavorite) {

    }

    @Override
    public void onFavoriteSet(String wilbertId, boolean isFavorite) {

    }

    @Override
    public void onFavoriteToggled(String wilbertId, boolean isFavorite) {
        unidosInterface.handleToggleReponse(wilbertId, isFavorite);
    }

    @Override
    public String getStartUrl() {
        return baseUrl;
    }

    /**
     * Builds an OR search with one indexed lookfor/type pair per ID. For example, [a, b] gives
     * /KobvIndex/Results?join=OR&lookfor0[]=a&type0[]=CartId&lookfor1[]=b&type1[]=CartId. Only the
     * ID values are URL-encoded; the brackets stay as written.
     */
    public final String buildQueryUrl(List<String> ids) {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(searchPath);

        queryBuilder.append("join=OR");

        for (int i = 0; i < ids.size(); i++) {
            try {
                String lookforParam = "&lookfor" + i + "[]=" + URLEncoder.encode(ids.get(i), "UTF-8");
                String index = "&type" + i + "[]=CartId";

                queryBuilder.append(lookforParam);
                queryBuilder.append(index);

            } catch (UnsupportedEncodingException e) {
                // An ID that fails to encode is skipped, which leaves a gap in the index numbers.
                e.printStackTrace();
            }
        }

        return queryBuilder.toString();
    }

    public WilbertWebFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // One ID opens its record page directly and two or more become a search. A missing, null
        // or empty list keeps the bare base URL.
        if (getArguments() != null && getArguments().containsKey("wilbert_ids")) {
            List<String> ids = getArguments().getStringArrayList("wilbert_ids");
            if(ids != null && ids.size() == 1) {
                baseUrl += recordPathFor(ids.get(0));
            } else if(ids != null && ids.size() > 1) {
                baseUrl += buildQueryUrl(ids);
            }
        }

        // Remote debugging of WebView contents is turned on only when the app is marked
        // debuggable.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        FavoritesManager.getInstance().addListener(this);

        progressDialog = new ProgressDialog(getSupportActivity());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.dismiss_button_label), (dialog, which) -> {
            dismissProgress(dialog, which);
        });
        // Shown before the page loads and closed in onNavigationFinished. Because the dialog
        // cannot be canceled, its dismiss button is the user's only way to close it early.
        progressDialog.show();

        bridge = new WilbertBridge(getContext());

        super.onCreate(savedInstanceState);
    }

    private void dismissProgress(DialogInterface dialog, int which) {
        progressDialog.dismiss();
    }

    /**
     * The favorite IDs become the wilbert_ids argument, so the fragment opens one record, a
     * search, or the bare page, depending on how many favorites exist.
     */
    public static boolean openWilbert(AppCompatActivity activity) {
        Bundle args = new Bundle();
        args.putStringArrayList("wilbert_ids", FavoritesManager.getInstance().getFavoriteIds());

        return FragmentNavigator.showFragmentWithArgs(activity, WilbertWebFragment.class, args);
    }

    @Override
    public void onNavigationFinished() {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Runs after every finished navigation, and injectWilbertScript also sends the current
        // favorite IDs.
        getJavascriptInterface().injectWilbertScript();
    }

    @Override
    public void onDestroy() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();

        // Removes the listener that onCreate registered.
        FavoritesManager.getInstance().removeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * The ID is appended without URL encoding, unlike in buildQueryUrl.
     */
    public final String recordPathFor(String id) {
        return recordPathPrefix + id;
    }

    @Override
    public WilbertBridge getJavascriptInterface() {
        return bridge;
    }

    public class WilbertBridge extends WebviewJavascriptInterface {
        public WilbertBridge(Context context) {
            super(context);
        }

        @JavascriptInterface
        public void handleToggleReponse(String id, boolean isFavorite) {
            // Calls the page's setIdIsFavorite function with the ID and the new state.
            webClient.postJavascriptCall("setIdIsFavorite", id, isFavorite);
        }

        @JavascriptInterface
        public void injectWilbertScript() {
            // A missing or empty asset means no script runs and no IDs are sent.
            String source = ResourceHelper.readAssetFile(context, "wilbertFavoritesInjection");

            if(source != null && !source.isEmpty()) {
                webClient.executeJavascript(source);
                sendInitIds();
            }
        }

        /**
         * Expects JSON such as {"id":"x","isFavorite":true}. Malformed input or missing keys only
         * print a stack trace, and no favorite is changed.
         */
        @JavascriptInterface
        public void toggleFavorites(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                String wilbertId = jsonObject.getString("id");
                boolean isFavorite = jsonObject.getBoolean("isFavorite");

                FavoritesManager.getInstance().setFavorite(wilbertId, isFavorite);

            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the favorite IDs to the page's init function as a Base64-encoded JSON array.
     * Base64.DEFAULT inserts line breaks, which the regex strips so the value passes as one
     * unbroken string argument.
     */
    public final void sendInitIds() {
        List<String> ids = FavoritesManager.getInstance().getFavoriteIds();

        JSONArray json = new JSONArray(ids);
        String jsonInString = json.toString();

        String encoded = Base64.encodeToString(jsonInString.getBytes(), Base64.DEFAULT).replaceAll("[\\t\\n\\r]", "");

        webClient.postJavascriptCall("init", encoded);
    }
}
