/*
 * Shows the details of one timetable entry as a sectioned RecyclerView list. The constructor
 * builds the sections once through populate, which turns the entry's name, time range, rooms and
 * lecturers into text and icon items. It then installs a click listener that opens the map or room
 * feedback for a tapped icon item. getItemViewType and createItemViewHolder share the view type
 * numbers 3 and 4 to pick layouts and holders.
 */
package app.timetable;

import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import app.list.Section;
import app.list.SectionAdapter;
import de.obretix.unidos.R;
import de.obretix.unidos.map.MapFragment;
import de.obretix.unidos.model.POJOS.TimeTableEntry;
import de.obretix.unidos.room_occupancy.RoomFeedback;
import viewholder.IconItemViewHolder;
import viewholder.TextItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EntryDetailAdapter extends SectionAdapter {

    public final TimeTableEntry entry;
    /**
     * Sections in display order, filled by populate and handed to setSections.
     */
    public final ArrayList<Section> items = new ArrayList<>();

    public EntryDetailAdapter(AppCompatActivity activity, TimeTableEntry entry) {
        super(activity);

        // The constructor returns early when entry is null, so the code below does not run.
        this.entry = entry;
        if(entry == null) {
            activity.finish();
            return;
        }

        populate();
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                int countheadersBefore = countHeadersBefore(position);
                // items of the first two sections open nothing
                if (countheadersBefore < 2) {
                    return;
                }
                // For header counts of 2 and up, the position is taken to hold an IconItem, the
                // only item type that iconItem creates.
                IconItemViewHolder.IconItem item = (IconItemViewHolder.IconItem) getItem(position);

                // Counts 2 and 3 search the map for the item's text, and 4 opens room feedback for
                // that text. Any other count does nothing.
                switch (countheadersBefore) {
                    case 2:
                    case 3:
                        MapFragment.openWithQuery(activity, item.text);
                        break;
                    case 4:
                        RoomFeedback.showRoomFeedback(activity, item.text);
                        break;
                }

            }
        });
    }



    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        viewholder.HeaderViewHolder item = (viewholder.HeaderViewHolder) holder;
        item.bind((viewholder.HeaderViewHolder.HeaderItem) getItem(position));

    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        // Every item view is wrapped in the swipe-to-delete container, and the item layout is
        // inflated into its swipe_content child.
        ViewGroup swipeView = (ViewGroup) inflater.inflate(R.layout.recyclerview_swipe_to_delete, parent, false);
        ViewGroup contentView = swipeView.findViewById(R.id.swipe_content);

        // Type 3 is what getItemViewType returns for TextItem entries. It gets the header layout
        // with the content view's foreground cleared.
        if(viewType == 3) {
            try {
                contentView.setForeground(null);
            } catch (NoSuchMethodError ignored){} // setForeground may be missing on older platforms
            inflater.inflate(R.layout.list_item_header, contentView, true);
            return new TextItemViewHolder(swipeView);
        } else if(viewType == 4) {
            inflater.inflate(R.layout.list_item_drawable, contentView, true);
            return new IconItemViewHolder(swipeView);
        }
        return null;
    }


    /**
     * Builds a section with an empty title that holds a single TextItem with the given title and
     * subtitle.
     */
    public final Section textItem(String title, String subtitle) {

        return new Section("", 0, Collections.<Object>singletonList(
                        new TextItemViewHolder.TextItem(title, subtitle)
                ));
    }

    /**
     * Resolves the title from a string resource id, then builds the section the same way iconItem
     * does.
     */
    public final Section iconItemWithResource(FontAwesomeIcons icon, int titleid, String[] iconTexts) {
        String title = context.getString(titleid);
        return iconItem(icon, title, iconTexts);
    }
    /**
     * Creates one IconItem per text, each with its own new icon drawable. An empty array gives a
     * section with no items.
     */
    public final Section iconItem(FontAwesomeIcons icon, String title, String[] iconTexts) {
        ArrayList<Object> items = new ArrayList<>(iconTexts.length);
        for (String iconText : iconTexts) {
            items.add(new IconItemViewHolder.IconItem(iconDrawable(icon), iconText));
        }
        return new Section(title, 0, items);
    }

    /**
     * A FontAwesome icon tinted with the grey icon color at 24dp.
     */
    public final Drawable iconDrawable(FontAwesomeIcons icon) {
        return new IconDrawable(context, icon).colorRes(R.color.cheapskatetheme_icon48dp_grey).sizeDp(24);
    }


    public final void populate() {

        // Formats start to end as a time range in the context's locale. Splitting on "#" gives one
        // row per part, and a result without "#" stays a single row.
        String date = DateUtils.formatDateRange(context,
                entry.getStartDateTime().getTime(),
                entry.getEndDateTime().getTime(),
                DateUtils.FORMAT_SHOW_TIME);

        // Rooms are separated by ", " and lecturers by "; ". For example, "A1, B2" gives two room
        // rows and the plural title for a count of 2. An empty string still gives one empty row
        // and a count of 1.
        String[] rooms = entry.getRoom().split(", ");
        String[] lecturers = entry.getLecturer().split("; ");


        String roomsTitle = context.getResources().getQuantityString(R.plurals.rooms, rooms.length);
        String lecturersTitle = context.getResources().getQuantityString(R.plurals.lecturer, lecturers.length);

        // Sections are added in this order: the name with its localized type, the time, the rooms,
        // the lecturers, and finally the room problem report, which lists the same rooms again.
        items.add(textItem(entry.getName(), entry.getType().getLocalizedText()));
        items.add(iconItemWithResource(FontAwesomeIcons.fa_clock_o, R.string.time, date.split("#")));
        items.add(iconItem(FontAwesomeIcons.fa_map_marker, roomsTitle, rooms));
        items.add(iconItem(FontAwesomeIcons.fa_user, lecturersTitle, lecturers));
        items.add(iconItemWithResource(FontAwesomeIcons.fa_warning, R.string.report_room_problem, rooms));

        setSections(items);
    }

    @Override
    public int getItemViewType(int position) {
        // Items that are neither TextItem nor IconItem keep the superclass's view type.
        int viewType = super.getItemViewType(position);

        Object item = getItem(position);
        if (item instanceof TextItemViewHolder.TextItem) {
            return 3;
        } else if (item instanceof IconItemViewHolder.IconItem) {
            return 4;
        }
        return viewType;
    }
}
