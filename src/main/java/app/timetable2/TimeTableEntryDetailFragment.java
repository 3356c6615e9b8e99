/*
 * Shows the details of one timetable entry in a list that cannot be swiped. onCreate reads a
 * lesson id from the fragment arguments, or from the host activity's intent extras when there are
 * no arguments. It then looks the id up among the timetable model's entries. The content view,
 * built after onCreate, hands that entry to an EntryDetailAdapter. A missing or empty id, or an id
 * with no match, leaves entry null, and it is passed on as null.
 */
package app.timetable2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.obretix.unidos.model.POJOS.TimeTableEntry;

import app.managers.TimetableModel;
import app.list.BaseListFragment;
import app.list.SectionAdapter;
import app.timetable.EntryDetailAdapter;

import java.util.List;

public class TimeTableEntryDetailFragment extends BaseListFragment {

    public TimeTableEntry entry;
    public EntryDetailAdapter entryAdapter;

    @Override
    public boolean canSwipe(RecyclerView recyclerView,RecyclerView.ViewHolder viewHolder) {
        return false;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, RecyclerView recyclerView, ViewGroup toolbarContainer, SwipeRefreshLayout swipeRefresh) {
        // entry is the match found in onCreate, or null when none was found.
        entryAdapter = new EntryDetailAdapter(getSupportActivity(),entry);
        recyclerView.setAdapter(entryAdapter);
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle;
        if (getArguments() != null) {

            //Called from fragment
            bundle =  getArguments();
        } else {
            //Called from activity
            bundle = getSupportActivity().getIntent().getExtras();
        }

        // TimetableFragment's item click listener fills this key with the clicked entry's id.
        if (bundle != null && bundle.containsKey("timetable_lesson_id_key")) {

            String id = bundle.getString("timetable_lesson_id_key");
            new StringBuilder().append("ID: ").append(id);
            if (id != null && !"".equals(id)) {

                List<TimeTableEntry> entries = TimetableModel.getInstance().getEntries();

                // The first entry with an equal id is taken, and any later duplicates are ignored.
                for (TimeTableEntry e2 : entries) {
                    if (e2.getId().equals(id)) {
                        entry = e2;
                        break;
                    }
                }
            }
        }

    }

    /**
     * Clicks on detail rows do nothing.
     */
    public SectionAdapter.OnItemClickListener itemClickListener = new SectionAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
        }
    };

}
