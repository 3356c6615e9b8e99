package actions;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import de.obretix.unidos.ActionIds;
import app.menu.MenuSegmentItem;
import app.util.DialogHelper;

public class ShowMessageAction extends MenuAction {
    public ShowMessageAction(MenuSegmentItem config) {
        super(config);
    }

    @Override
    public boolean perform(AppCompatActivity activity, FragmentManager mgr) {
        // Always returns false, unlike actions that return the navigator's result.
        DialogHelper.openLink(activity, DialogHelper.getLink(ActionIds.MESSAGE), activity.getString(2131820632));
        return false;
    }
}
