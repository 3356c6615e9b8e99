/*
 * Base type for menu actions. Each action is built from a MenuSegmentItem and keeps it in config,
 * and each subclass implements perform() with the activity and fragment manager.
 */
package actions;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.menu.MenuSegmentItem;

public abstract class MenuAction {
    public MenuSegmentItem config;

    public Bundle extras;

    public Class<?> targetClass;
        public MenuAction(MenuSegmentItem config) {
            this.config = config;
            // The activity class is copied into the field once, at construction, and perform()
            // implementations use that copy.
            this.targetClass = config.getActivityClass();
        }

        public abstract boolean perform(AppCompatActivity activity, FragmentManager mgr);
}
