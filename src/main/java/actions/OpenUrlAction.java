/*
 * Shows a fragment of targetClass with arguments taken from the menu item: its title plus its
 * extras. Before showing, perform() stops highlighted items for logged-out users. It also rewrites
 * any expected_count query parameter in start_url to the item's badge count.
 */
package actions;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.managers.LoginModel;
import app.menu.MenuSegmentItem;
import app.util.FragmentNavigator;

import de.obretix.unidos.R;
import java.util.Set;

public class OpenUrlAction extends MenuAction {
    public OpenUrlAction(MenuSegmentItem config) {
        super(config);

        Bundle bundle = new Bundle();

        // The title is put first, so an item extra also named fragment_title replaces it through
        // putAll.
        bundle.putString("fragment_title", config.getTitle());
        bundle.putAll(config.getExtras());

        extras = bundle;
    }

    @Override
    public boolean perform(AppCompatActivity activity, FragmentManager mgr) {
        // A highlighted item needs a login: otherwise a long toast is shown and false is returned
        // without navigating.
        if (config.isHighlighted() && !LoginModel.getInstance().isLoggedIn()) {
            Toast.makeText(activity, R.string.feature_not_available_not_logged_in, Toast.LENGTH_LONG).show();
            return false;
        }

        String startUrlStr = extras.getString("start_url");

        if(startUrlStr != null) {
            // A badge of "?" becomes "0". For example, badge "3" yields expected_count=3, while
            // any other parameter is left unchanged.
            String actualCount = config.getBadge().equals("?") ? "0" : config.getBadge();


            Uri uri = Uri.parse(startUrlStr);
            Uri.Builder builder = uri.buildUpon();
            Set<String> args = uri.getQueryParameterNames();
            // The query is cleared and rebuilt from the saved names, so only expected_count gets a
            // new value. A repeated parameter keeps just its first value, because the names form a
            // set and getQueryParameter returns the first one.
            builder = builder.clearQuery();

            for (String arg : args) {
                String value;

                if(arg.equals("expected_count")) {
                    value = actualCount;
                } else {
                    value = uri.getQueryParameter(arg);
                }

                builder.appendQueryParameter(arg, value);
            }

            uri = builder.build();
            // The rewritten URL is stored back into extras, so the next call starts from it and
            // replaces expected_count again with the current badge.
            extras.putString("start_url", uri.toString());
        }
        return FragmentNavigator.showFragmentWithArgs(activity, targetClass, extras);
    }
}
