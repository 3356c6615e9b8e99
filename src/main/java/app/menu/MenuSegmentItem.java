/*
 * Describes one menu entry as a set of final display and navigation fields, plus a mutable counter
 * badge and a click action. Items are made through Builder: its setters fill fields, and build
 * checks the title and passes the builder to the constructor, which copies each field through the
 * static accessors. The constructor then picks the action. It uses an instance of the configured
 * action class if reflection can create one; otherwise it falls back to an action chosen from the
 * activity class or the URI. The adapters read the getters and replace the badge when a counter
 * broadcast arrives.
 */
package app.menu;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.ColorInt;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;

import androidx.core.content.ContextCompat;
import actions.LogoutAction;
import actions.MenuAction;
import actions.OpenUrlAction;

import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;

import java.lang.reflect.InvocationTargetException;
import java.time.LocalDate;

public final class MenuSegmentItem {
    public final String title;
    public final Drawable icon;
    public final Uri uri;
    public final boolean requiresAuth;
    public final Class<?> activityClass;
    public final Bundle extras;
    public final boolean highlighted;
    public final String subtitle;
    public final LocalDate newUntil;
    /**
     * Shown until setBadge replaces it with a received counter.
     */
    public String badge = "?";
    /**
     * Null when no action class was set and neither an activity class nor a URI is present, or
     * when reflection failed and neither fallback applies.
     */
    public MenuAction action;

    public MenuSegmentItem(Builder builder) {
        title = Builder.titleOf(builder);
        icon = Builder.iconOf(builder);
        uri = Builder.uriOf(builder);
        requiresAuth = Builder.requiresAuthOf(builder);
        activityClass = Builder.activityClassOf(builder);
        // The item keeps the builder's Bundle itself, so extras added through the same builder
        // after build also appear in this item.
        extras = Builder.extrasOf(builder);
        highlighted = Builder.highlightedOf(builder);
        subtitle = Builder.subtitleOf(builder);
        newUntil = Builder.newUntilOf(builder);

        // The action class needs a public constructor taking a MenuSegmentItem, since
        // getConstructor sees only public ones. Passing this lets the action read the fields
        // assigned above. A missing or throwing constructor is printed and leaves action null for
        // the fallbacks below.
        if(Builder.actionOf(builder) != null) {
            try {
                this.action = Builder.actionOf(builder).getConstructor(MenuSegmentItem.class).newInstance(this);
            } catch (NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
                new StringBuilder().append("MenuSegmentItem ").append(title)
                        .append(" must have a valid MainMenuItemClickAction");
                e.printStackTrace();
            }
        }

        // Fallbacks apply in order. An item with both an activity class and a URI gets
        // OpenUrlAction; LogoutAction is chosen only when there is a URI and no activity class.
        if(this.action == null && activityClass != null) {
            this.action = new OpenUrlAction(this);
        }
        if (this.action == null && uri != null) {
            this.action = new LogoutAction(this);
        }
    }

    public boolean hasSubtitle() {
        // Treats an empty subtitle as absent, unlike the plain null checks the adapters use when
        // building their intent filters.
        return subtitle != null && !"".equals(subtitle);
    }


    /**
     * Mutable setup object. Each setter returns the builder for chaining, and resources are
     * resolved through the application context when the setter is called.
     */
    public static final class Builder {
        public final ColorFilter colorFilter;
        public final Bundle extras;
        public String title;
        public Drawable icon;
        public Uri uri;
        public boolean requiresAuth = false;
        public Class<?> activityClass;
        public boolean highlighted = false;
        public String subtitle;
        public Class<? extends MenuAction> action;
        public LocalDate newUntil;

        public Builder() {
            @ColorInt int color = ContextCompat.getColor(UnidosApp.getAppContext(), android.R.color.black);
            // Multiplying by opaque black sets every color channel to zero while keeping the
            // drawable's alpha, so resource icons turn black in their own shape.
            colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            extras = new Bundle();
        }

        public static String titleOf(Builder builder) {
            return builder.title;
        }

        public static Drawable iconOf(Builder builder) {
            return builder.icon;
        }

        public static Uri uriOf(Builder builder) {
            return builder.uri;
        }

        public static boolean requiresAuthOf(Builder builder) {
            return builder.requiresAuth;
        }

        public static Class<?> activityClassOf(Builder builder) {
            return builder.activityClass;
        }

        public static Bundle extrasOf(Builder builder) {
            return builder.extras;
        }

        public static boolean highlightedOf(Builder builder) {
            return builder.highlighted;
        }

        public static String subtitleOf(Builder builder) {
            return builder.subtitle;
        }

        public static LocalDate newUntilOf(Builder builder) {
            return builder.newUntil;
        }

        public static Class<? extends MenuAction> actionOf(Builder builder) {
            return builder.action;
        }

        public Builder subtitle(String key) {
            this.subtitle = key;
            return this;
        }

        public MenuSegmentItem build() {
            // Title is the only required field; everything else may stay null or false.
            if (title == null) {
                throw new IllegalStateException("title == null");
            }
            return new MenuSegmentItem(this);
        }

        public Builder activity(Class<?> activityClass) {
            this.activityClass = activityClass;
            return this;
        }

        public Builder setIconRes(int icon) {
            this.icon = ContextCompat.getDrawable(UnidosApp.getAppContext(), icon);
            // getDrawable may return null for a missing resource. The filter is then skipped and
            // the item ends up with no icon.
            if (this.icon != null) {
                this.icon.setColorFilter(colorFilter);
            }
            return this;
        }

        public Builder setIcon(Icon icon) {
            // Font icons take their color from a color resource at a fixed 24dp and do not get the
            // black filter.
            this.icon = new IconDrawable(UnidosApp.getAppContext(), icon)
                    .colorRes(R.color.menu_item_icon)
                    .sizeDp(24);
            return this;

        }

        public Builder requiresAuth() {
            this.requiresAuth = true;
            return this;
        }

        public Builder action(Class<? extends MenuAction> action) {
            this.action = action;
            return this;
        }

        public Builder uri(String uri) {
            // Stores the parsed Uri; a non-null URI is what selects the LogoutAction fallback when
            // no activity class is set.
            this.uri = Uri.parse(uri);
            return this;
        }

        public Builder highlighted() {
            this.highlighted = true;
            return this;
        }

        public Builder until(LocalDate newUntil) {
            this.newUntil = newUntil;
            return this;
        }

        public Builder extra(String key, String value) {
            this.extras.putString(key, value);
            return this;
        }

        public Builder title(int title) {
            // Resolves the string once, so the item keeps this text and later resource changes do
            // not update it.
            this.title = UnidosApp.getAppContext().getString(title);
            return this;
        }
    }

    public MenuAction getAction() {
        return action;
    }

    public String getBadge() {
        return badge;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public Drawable getIcon() {
        return icon;
    }

    public LocalDate getNewUntil() {
        return newUntil;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isRequiresAuth() {
        return requiresAuth;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setBadge(int counter) {
        // Stores the counter as text, for example 12 becomes "12", which the adapters display
        // unchanged.
        this.badge = String.valueOf(counter);
    }

}
