/*
 * Shows a flat list of menu items, one row each, with icon, title, login marker, an optional "new"
 * label and a counter badge. The constructor registers a local broadcast receiver for the non-null
 * item subtitles at once. On a matching broadcast the receiver stores the counter extra as that
 * item's badge and asks the list to redraw. The owner calls unregisterReceiver to stop listening.
 */
package app.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obretix.unidos.R;

import java.time.LocalDate;
import java.util.List;

public class SegmentListAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final Context context;
    public final Drawable icon;
    public final List<MenuSegmentItem> items;
    /**
     * Null when no item has a subtitle, because registration is skipped in that case.
     */
    public ActionCounterReceiver receiver;

    public SegmentListAdapter(Context context, List<MenuSegmentItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.icon = new IconDrawable(context, FontAwesomeIcons.fa_external_link).colorRes(R.color.menu_item_external_icon).sizeDp(20);
        registerReceiver();
    }

    @Override
    public MenuSegmentItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Each call builds a fresh filter and receiver and replaces the field. It runs from the
     * constructor, so the adapter listens as soon as it exists.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        for (MenuSegmentItem item : items) {
            if (item.getSubtitle() != null) {
                filter.addAction(item.getSubtitle());
            }
        }
        if(filter.countActions() > 0) {
            receiver = new ActionCounterReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_menu, null);

        MenuSegmentItem item = items.get(position);

        TextView title = (TextView) view.findViewById(R.id.menuitem_title);
        TextView subtitle = (TextView) view.findViewById(R.id.menuitem_subtitle);
        TextView newUntil = (TextView) view.findViewById(R.id.newUntil);

        ImageView itemIcon = (ImageView) view.findViewById(R.id.menuitem_icon);
        ImageView itemRequiresLogin = (ImageView) view.findViewById(R.id.menuitem_requireslogin);

        itemIcon.setImageDrawable(item.getIcon());
        title.setText(item.getTitle());

        if (item.isRequiresAuth()) {
            itemRequiresLogin.setImageDrawable(icon);
        }

        // The label shows only while today is strictly before newUntil. With newUntil set to the
        // day after tomorrow it shows today and tomorrow. On that date and after, or with no date,
        // the view keeps its layout default.
        if(item.getNewUntil() != null && LocalDate.now().isBefore(item.getNewUntil())) {
            newUntil.setVisibility(View.VISIBLE);
            newUntil.setText(2131820963);
        }

        // The badge text, not the subtitle, fills the subtitle view, and it reads "?" until a
        // matching broadcast arrives.
        if (item.getSubtitle() != null) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(item.getBadge());
        } else {
            subtitle.setVisibility(View.GONE);
        }


        return view;
    }

    public class ActionCounterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            new StringBuilder().append("Received: ").append(intent.getIntExtra("de.obretix.unidos.KEY_COUNTER", 0));

            for (MenuSegmentItem item2 : items) {
                // Requires a non-empty subtitle equal to the action. Counter 3 gives badge "3",
                // and a missing extra gives "0"; each match requests a redraw.
                if (item2.hasSubtitle() && item2.getSubtitle().equals(action)) {
                    item2.setBadge(intent.getIntExtra("de.obretix.unidos.KEY_COUNTER", 0));
                    notifyDataSetChanged();
                }
            }
        }
    }
}
