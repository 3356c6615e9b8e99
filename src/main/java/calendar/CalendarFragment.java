/*
 * Lists events from EventModel in a RecyclerView through a TimetableAdapter. On each resume it
 * subscribes to EventModel and ErrorModel and calls onRefresh, which shows the refresh indicator
 * and requests the "events" load. Either onEventsLoaded or onError then hides the indicator and
 * sets the titles and the empty state. Both subscriptions end in onPause, so no result reaches the
 * fragment while it is paused.
 */
package calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import app.list.BaseListFragment;
import app.managers.ErrorModel;
import app.managers.EventModel;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Event;
import listeners.ChannelListener;
import timetable.TimetableAdapter;

/** The events of the Event service, one card each; pull to refresh loads them again. */
public class CalendarFragment extends BaseListFragment implements EventModel.EventListener, ChannelListener {

    public TimetableAdapter adapter;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                                    RecyclerView recyclerView, ViewGroup toolbarContainer, SwipeRefreshLayout swipeRefresh) {
        adapter = new TimetableAdapter(getContext());
        recyclerView.setAdapter(adapter);
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventModel.getInstance().addListener(this);
        ErrorModel.getInstance().addListener(this);
        // Loading on every resume means that coming back to the screen fetches the events again.
        onRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventModel.getInstance().removeListener(this);
        ErrorModel.getInstance().removeListener(this);
    }

    @Override
    public void onRefresh() {
        setRefreshing(true);
        EventModel.getInstance().loadEvents("events");
    }

    @Override
    public void onEventsLoaded(List<Event> events) {
        setRefreshing(false);
        adapter.setItems(events);
        setTitles(R.string.events, R.string.events_not_available);
        showEmptyState(events.isEmpty());
    }

    @Override
    public void onError(int code, String message) {
        setRefreshing(false);
        // The error's message is shown with the could-not-retrieve title, and the list is then
        // treated as empty.
        setTitleText(getString(R.string.events_could_not_retrieve), message);
        showEmptyState(true);
    }
}
