/*
 * Opens WilbertWebFragment, with the arguments built by WilbertWebFragment.openWilbert, but only
 * for logged-in users. Logged-out users get a long toast, and false is returned without
 * navigating, whether or not the menu item is highlighted.
 */
package actions;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.book.detail.WilbertWebFragment;
import app.managers.LoginModel;
import app.menu.MenuSegmentItem;
import de.obretix.unidos.R;

public class WilbertAction extends MenuAction {

    public WilbertAction(MenuSegmentItem config) {
        super(config);
    }

    @Override
    public boolean perform(AppCompatActivity activity, FragmentManager mgr) {
        if(!LoginModel.getInstance().isLoggedIn()) {
            Toast.makeText(activity, R.string.feature_not_available_not_logged_in, Toast.LENGTH_LONG).show();
            return false;
        }

        return WilbertWebFragment.openWilbert(activity);
    }
}
