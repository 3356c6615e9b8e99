/*
 * Shows menu sections as one flat list, with each section row followed by rows for its items, and
 * keeps per-item counters up to date from local broadcasts. The constructor flattens the sections
 * into rows. It also builds one intent filter from the non-null item subtitles and, if there are
 * any, registers an inner receiver with the app-local broadcast manager. When a broadcast arrives,
 * the receiver writes the counter extra into the badge of each item whose subtitle equals the
 * action and asks the list to redraw. getView then shows that badge in the subtitle slot.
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

import java.util.ArrayList;
import java.util.List;

public class GroupedMenuAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final List<MenuSection> sections;
    public final Context context;
    public final Drawable icon;
    /**
     * Flat row list in display order, mixing MenuSection headers and MenuSegmentItem entries. For
     * sections A (2 items) and B (1 item) it holds [A, a1, a2, B, b1], so getCount is 5.
     */
    public final ArrayList rows = new ArrayList();
    /** Registered for the subtitles' actions until unregisterReceiver; null when no item has one. */
    public GroupedCounterReceiver groupedCounterReceiver;

    public GroupedMenuAdapter(Context context, List<MenuSection> sections) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.sections = sections;
        // Shared 20dp external-link icon, placed on every item row whose item requires
        // authentication.
        this.icon = new IconDrawable(context, FontAwesomeIcons.fa_external_link).colorRes(R.color.menu_item_external_icon).sizeDp(20);

        // The receiver is registered once here and only if any item has a subtitle. The subtitles
        // become the action names it listens for. The adapter's owner unregisters it.
        IntentFilter filter = new IntentFilter();

        for (MenuSection section : sections) {
            rows.add(section);
            for (MenuSegmentItem item : section.getItems()) {
                rows.add(item);
                if (item.getSubtitle() != null) {
                    filter.addAction(item.getSubtitle());
                }
            }
        }

        new StringBuilder().append("Actions: ").append(filter.countActions());

        if (filter.countActions() > 0) {
            new StringBuilder().append("Filter: ").append(filter);
            groupedCounterReceiver = new GroupedCounterReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(groupedCounterReceiver, filter);
        }

    }

    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(groupedCounterReceiver);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Reuses the view type as the id, so every item row has id 0 and every section row has id
        // 1; ids do not identify single rows.
        return getItemViewType(position);
    }

    @Override
    public int getItemViewType(int position) {
        Object o = getItem(position);
        // Sections map to type 1 and items to 0. In the example rows, position 3 (B) is type 1 and
        // position 4 (b1) is type 0.
        return o instanceof MenuSection ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int type = getItemViewType(position);
        switch (type) {
            case 0:  // MenuSegmentItem
                view = inflater.inflate(R.layout.list_item_menu, null);
                MenuSegmentItem item = (MenuSegmentItem) rows.get(position);

                TextView title = (TextView) view.findViewById(R.id.menuitem_title);
                TextView subtitle = (TextView) view.findViewById(R.id.menuitem_subtitle);
                ImageView itemIcon = (ImageView) view.findViewById(R.id.menuitem_icon);
                ImageView itemRequiresLogin = (ImageView) view.findViewById(R.id.menuitem_requireslogin);

                itemIcon.setImageDrawable(item.getIcon());
                title.setText(item.getTitle());

                if (item.isRequiresAuth()) {
                    itemRequiresLogin.setImageDrawable(icon);
                }

                // A non-null subtitle makes the subtitle view show the badge, which reads "?"
                // until a matching broadcast sets a number. The subtitle string itself is never
                // displayed; it only names the broadcast action.
                if (item.getSubtitle() != null) {
                    subtitle.setVisibility(View.VISIBLE);
                    subtitle.setText(item.getBadge());
                } else {
                    subtitle.setVisibility(View.GONE);
                }


                break;
            case 1:  // MenuSection
                view = inflater.inflate(R.layout.list_item_menu_section, null);
                MenuSection section = (MenuSection) rows.get(position);

                TextView sectionTitle = (TextView) view.findViewById(R.id.menusection_title);
                // Section titles are string resource ids, resolved by the TextView.
                sectionTitle.setText(section.getTitleRes());
        }
        return view;
    }

    /**
     * Inner class so it can reach the adapter's sections and call notifyDataSetChanged on the same
     * adapter.
     */
    public class GroupedCounterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            new StringBuilder().append("Received: ").append(intent.getIntExtra("de.obretix.unidos.KEY_COUNTER", 0));

            for (MenuSection section : sections) {
                for (MenuSegmentItem item2 : section.getItems()) {
                    // Only non-empty subtitles can match. A broadcast whose action equals an
                    // item's subtitle and carries counter 5 sets that badge to "5", and a missing
                    // extra gives "0". Every match triggers its own redraw request.
                    if (item2.hasSubtitle() && item2.getSubtitle().equals(action)) {
                        item2.setBadge(intent.getIntExtra("de.obretix.unidos.KEY_COUNTER", 0));
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
