/*
 * Opens the link that DialogHelper returns for ActionIds.MESSAGE, passing the portal open-error
 * string as the third argument. It returns false instead of navigating to a fragment.
 */
package actions;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import de.obretix.unidos.ActionIds;
import app.menu.MenuSegmentItem;
import app.util.DialogHelper;
import de.obretix.unidos.R;

public class ShowMessageAction extends MenuAction {
    public ShowMessageAction(MenuSegmentItem config) {
        super(config);
    }

    @Override
    public boolean perform(AppCompatActivity activity, FragmentManager mgr) {
        DialogHelper.openLink(activity, DialogHelper.getLink(ActionIds.MESSAGE), activity.getString(R.string.campus_icampus_portal_open_error));
        return false;
    }
}
