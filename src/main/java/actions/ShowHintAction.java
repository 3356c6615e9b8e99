/*
 * Opens the link that DialogHelper returns for ActionIds.HINT, passing the portal open-error
 * string as the third argument. It returns false instead of navigating to a fragment.
 */
package actions;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import de.obretix.unidos.ActionIds;
import app.menu.MenuSegmentItem;
import app.util.DialogHelper;
import de.obretix.unidos.R;

public class ShowHintAction extends MenuAction {
    public ShowHintAction(MenuSegmentItem config) {
        super(config);
    }

    @Override
    public boolean perform(AppCompatActivity activity, FragmentManager mgr) {
        DialogHelper.openLink(activity, DialogHelper.getLink(ActionIds.HINT), activity.getString(R.string.campus_icampus_portal_open_error));
        return false;
    }
}
