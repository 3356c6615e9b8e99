/*
 * Handles a menu entry by opening the configured URI through FragmentNavigator.openUri and always
 * returns false, unlike actions that return the result of showFragmentWithArgs.
 */
package actions;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.menu.MenuSegmentItem;
import app.util.FragmentNavigator;

public class LogoutAction extends MenuAction {
    public LogoutAction(MenuSegmentItem config) {
        super(config);
    }

    @Override
    public boolean perform(AppCompatActivity activity, FragmentManager mgr) {
        FragmentNavigator.openUri(config.getUri());
        return false;
    }
}
