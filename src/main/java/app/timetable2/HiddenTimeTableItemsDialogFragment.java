/*
 * Builds a dialog that lists every stored TimeTableEntry, loaded with a select query each time the
 * dialog is created. A click the adapter reports deletes that entry from storage and removes its
 * row. The empty view appears once the list runs empty or when it was empty from the start.
 * Pressing OK sends a local FILTER_REMOVED broadcast before dismissing, and TimetableFragment's
 * receiver answers it by redrawing its current page.
 */
package app.timetable2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obretix.unidos.ActivityBackedFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.TimeTableEntry;
import app.query.SelectQuery;
import app.timetable.TimeTableAdapter;

import java.util.List;

public class HiddenTimeTableItemsDialogFragment extends ActivityBackedFragment {

    public ListView listView;
    public TimeTableAdapter adapter;
    public TextView emptyView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getHostActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.view_preferences_time_table_list, null);

        listView = (ListView) layout.findViewById(R.id.list_time_table);
        emptyView = (TextView) layout.findViewById(R.id.time_table_empty_view);


        List<TimeTableEntry> items = new SelectQuery().from(TimeTableEntry.class).execute();

        // With no entries no adapter is built, so setAdapter below gets the field as it stands
        // (null on a fresh fragment) and only the empty view shows.
        if (items != null && !items.isEmpty()) {
            adapter = new TimeTableAdapter(getHostActivity(), items, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's tag carries the row position. The entry is deleted from
                    // storage before its row is removed, so getItem still finds it at that
                    // position.
                    int pos2 = (int) v.getTag();
                    TimeTableEntry entry2 = adapter.getItem(pos2);
                    entry2.delete(false);
                    adapter.removeAt(pos2);

                    if (adapter.getCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            );
        } else {

            emptyView.setVisibility(View.VISIBLE);
        }

        listView.setAdapter(adapter);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(layout);
        builder.setTitle(R.string.hidden_timetable_items_dialog_title);

        builder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The action is one of the three that TimetableFragment registers for, so its
                // timetable list is redrawn when this dialog closes with OK.
                Intent intent = new Intent("de.obretix.unidos.FILTER_REMOVED");
                LocalBroadcastManager.getInstance(getHostActivity()).sendBroadcast(intent);
                new StringBuilder().append("Starting intent ").append(intent.getAction());
                dismiss();
            }
        });


        return builder.create();
    }


}
