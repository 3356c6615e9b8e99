package actions;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.menu.MenuSegmentItem;

/**
 * Starts the item's activity class as an activity of its own, for a screen that has its own
 * activity instead of a fragment for the holder.
 */
public class OpenActivityAction extends MenuAction {
    public OpenActivityAction(MenuSegmentItem config) {
        super(config);
    }

    @Override
    public boolean perform(AppCompatActivity activity, FragmentManager mgr) {
        activity.startActivity(new Intent(activity, targetClass));
        return true;
    }
}
