/*
 * Feeds a ListView with one row per timetable entry from a caller-supplied list, showing the name,
 * the set with its lecturer, and the room. Rows are recycled through a ViewHolder stored in the
 * row's tag. Every row's button shares one click listener, which learns the row's position from
 * the button's tag. removeAt edits that same list and asks the list view to refresh.
 */
package app.timetable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.TimeTableEntry;

import java.util.List;

public class TimeTableAdapter extends BaseAdapter {

    public final List<TimeTableEntry> entries;
    public final Drawable deleteIcon;
    public final View.OnClickListener clickListener;
    public final Context context;


    public TimeTableAdapter(Context context, List<TimeTableEntry> entries,
                            View.OnClickListener clickListener) {
        this.entries = entries;
        this.clickListener = clickListener;
        this.context = context;


        // Created once and reused for every row's button. It shows an eye icon at action bar size.
        deleteIcon = new IconDrawable(context, FontAwesomeIcons.fa_eye).colorRes(R.color.cheapskatetheme_icon24dp).actionBarSize();
    }

    /**
     * Removes the entry from the list passed to the constructor, so the caller's list changes too.
     * The position must be within range.
     */
    public void removeAt(int position) {
        entries.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public TimeTableEntry getItem(int position) {
        return entries.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        TimeTableEntry entry = entries.get(position);
        ViewHolder holder;


        // A new row is inflated and its views are looked up once. The listener is attached only
        // here because recycled rows keep it.
        if(row == null) {
            row = View.inflate(context, R.layout.list_item_timetable_old, null);

            holder = new ViewHolder();
            holder.name = row.findViewById(R.id.entry_name);
            holder.subtitle = row.findViewById(R.id.subtitle);
            holder.room = row.findViewById(R.id.entry_room);
            holder.deleteButton = row.findViewById(R.id.button_delete_timetable_entry);
            holder.deleteButton.setOnClickListener(clickListener);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }


        holder.deleteButton.setImageDrawable(deleteIcon);
        // Reset on every bind so that a recycled row's button reports its current position, not
        // the one it was created for.
        holder.deleteButton.setTag(position);

        holder.name.setText(entry.getName());
        // For example, set "A" with lecturer "L" shows as "A (L)".
        holder.subtitle.setText(entry.getSet()+" ("+entry.getLecturer()+")");
        holder.room.setText(entry.getRoom());

        return row;
    }

    public class ViewHolder{
        public ImageButton deleteButton;
        public TextView name;
        public TextView subtitle;
        public TextView room;
    }

}
