/*
 * Displays timetable entries as swipeable cards in a sectioned RecyclerView. Each card is bound
 * from a TimeTableEntry: name, type, frequency, room, set with lecturer, a color bar chosen by
 * type group, and start and end times. deleteEntry removes a swiped entry and shows a snackbar
 * whose undo action brings it back through the superclass's restoreItem and scrolls to it.
 */
package app.timetable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import app.list.SectionAdapter;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.TimeTableEntry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TimeTableListAdapter extends SectionAdapter {

    /**
     * 24-hour hours and minutes, so a start at quarter past two in the afternoon shows "14:15".
     * The date format uses the default locale captured when the adapter is created.
     */
    public final DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.GERMAN);
    public final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());


    public TimeTableListAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        TimeTableEntry entry = (TimeTableEntry) getItem(position);
        EntryViewHolder item = (EntryViewHolder) holder;

        item.nameView.setText(entry.getName());
        item.frequencyView.setText(entry.getFrequency().getLocalizedText());
        item.typeView.setText(entry.getType().getLocalizedText());
        item.roomView.setText(entry.getRoom());
        item.subtitleView.setText(entry.getSet()+" ("+entry.getLecturer()+")");

        int colorId;
        String typeGroup = entry.getTypeGroup();
        // The four known type groups get their own color, and any other value gets the fallback
        // color. Exams also replace the frequency text with the start date in medium style inside
        // parentheses.
        switch(typeGroup) {
            case "lecture": colorId = R.color.timetable_lecture; break;
            case "exam": colorId = R.color.timetable_exam;
                         item.frequencyView.setText("(" + dateFormat.format(entry.getStartDate()) + ")");
                         break;
            case "laboratory": colorId = R.color.timetable_laboratory; break;
            case "exercise": colorId = R.color.timetable_exercise; break;
            default: colorId = R.color.timetable_other; break;
        }
        // The color is set on every bind because holders are reused for entries of other groups.
        item.colorBar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, colorId));

        item.startTimeView.setText(timeFormat.format(entry.getStartTime()));
        item.endTimeView.setText(timeFormat.format(entry.getEndTime()));
    }

    /**
     * Looks up the card's views once from the swipe container that holds the inflated card layout.
     */
    public class EntryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView subtitleView;
        public TextView roomView;
        public TextView startTimeView;
        public TextView endTimeView;
        public TextView typeView;
        public TextView frequencyView;
        public View colorBar;
        public View cardView;

        public EntryViewHolder(View v) {
            super(v);
            nameView =  v.findViewById(R.id.entry_name);
            subtitleView =  v.findViewById(R.id.subtitle);
            roomView =  v.findViewById(R.id.entry_room);
            startTimeView =  v.findViewById(R.id.start_time);
            endTimeView =  v.findViewById(R.id.end_time);
            typeView = v.findViewById(R.id.entry_type);
            frequencyView = v.findViewById(R.id.entry_frequency);
            colorBar = v.findViewById(R.id.color_bar);
            cardView = v.findViewById(R.id.card);
        }


    }



    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The card layout is inflated into the swipe container's content child, so swiping moves
        // the whole card.
        ViewGroup swipeView = (ViewGroup) inflater.inflate(R.layout.recyclerview_swipe_to_delete, parent, false);
        ViewGroup contentView = swipeView.findViewById(R.id.swipe_content);
        inflater.inflate(R.layout.list_item_timetable, contentView, true);

        return new EntryViewHolder(swipeView);
    }

    public void deleteEntry(RecyclerView.ViewHolder holder, RecyclerView view) {
        // The position is read and the entry fetched before removeItem runs, because removal
        // shifts the positions of later items.
        int position = holder.getAdapterPosition();
        TimeTableEntry item = (TimeTableEntry) getItem(position);

        // Calls save(false) on the entry before it leaves the list. The undo action later calls
        // delete(false) on the same entry.
        item.save(false);

        removeItem(position);
        showUndoSnackbar(view);
    }

    public final void showUndoSnackbar(RecyclerView view) {

        Snackbar.make(view, R.string.item_deleted, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Undo acts only when restoreItem returns an entry. It then calls
                        // delete(false) on that entry and scrolls to the entry's index in the
                        // list.
                        TimeTableEntry restored = (TimeTableEntry) restoreItem();
                        if (restored != null) {
                            restored.delete(false);
                            int position = indexOfItem(restored);
                            view.scrollToPosition(position);
                        }
                    }
                }).show();

    }
}
