/*
 * Shows a room's bookable time slots in a table with a day picker and lets the user book a
 * selected range of slots. onViewCreated registers with AvailabilityModel and ErrorModel, and the
 * first onResume starts a fetch; results come back through showRoomInfo, showRequestResult or
 * onError. Selecting slots in the table opens a contextual action bar whose request item leads to
 * a confirmation dialog that calls requestBooking. The fields roomInfo, selectedDate,
 * availability, startHour and endHour hold the current selection and are read later by the dialog.
 * The progress, content and error containers are switched so that one of them shows at a time.
 */
package roomavailability;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.LoginResponse;
import de.obretix.unidos.model.POJOS.RoomAvailabilityInfo;
import de.obretix.unidos.model.POJOS.RoomAvailabilityRequest;
import de.obretix.unidos.room_availability.models.RoomAvailabilityTable;

import app.managers.AvailabilityModel;
import app.managers.ErrorModel;
import app.managers.LoginModel;

import listeners.ChannelListener;
import listeners.RoomListener;

import rooms.RoomTimeSlots;

import app.util.DateUtils2;
import app.util.IconDrawables;

import java.util.Date;
import java.util.List;

public class RoomAvailabilityFragment extends BaseFragment implements RoomListener, RoomAvailabilityTable.OnSlotSelectedListener, ChannelListener {

    public RoomAvailabilityTable table;
    public ProgressBar progressBar;
    public Spinner dateSpinner;
    public ViewGroup contentView;
    public ViewGroup errorView;
    public TextView titleView;
    public TextView messageView;
    /**
     * Room data is fetched only on the first resume; later resumes keep what is already on screen.
     */
    public boolean firstResume = true;
    public RoomTimeSlots availability;
    public RoomAvailabilityInfo roomInfo;
    public Date selectedDate;
    /**
     * Non-null while the contextual bar is open; onDestroyActionMode sets it back to null.
     */
    public ActionMode actionMode = null;
    public String startHour;
    public String endHour;
    public MenuItem calendarItem;
    public final AdapterView.OnItemSelectedListener dateSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner may report a selection before any room info has arrived, which is
            // ignored. The position indexes both the dates list and the table's days, since the
            // spinner adapter is built from that same list.
            if (roomInfo == null) return;
            selectedDate = roomInfo.getDates().get(position);
            table.setSelectedDay(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void showRequestResult(RoomAvailabilityRequest result) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(result.getMessage()).setCancelable(true)
                .setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();


        // indexOf compares by Date.equals, so the user stays on the same day only when the
        // returned dates hold that exact instant; otherwise the first day is shown.
        int dateIndex = result.getRoomInfo().getDates().indexOf(selectedDate);
        if (dateIndex == -1) dateIndex = 0;

        // The adapter is rebuilt before setSelection so that the index refers to the returned
        // dates list.
        setupDateAdapter(result.getRoomInfo());
        dateSpinner.setSelection(dateIndex);
        roomInfo = result.getRoomInfo();
        table.setRoomAvailabilityInfo(result.getRoomInfo());
        table.setSelectedDay(dateIndex);
        // Closing the bar runs onDestroyActionMode, which clears the table selection and restores
        // the status bar color.
        if (actionMode != null) actionMode.finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_availability, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listeners that onViewCreated added to the singleton models.
        AvailabilityModel.getInstance().removeListener(this);
        ErrorModel.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            loadRoomAvailability();
        }
        firstResume = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        AvailabilityModel.getInstance().addListener(this);
        ErrorModel.getInstance().addListener(this);
        getSupportActionBar().setTitle(R.string.booking_slots);
        bindViews(view);
    }

    @Override
    public void onSlotSelected(int firstIndex, int lastIndex, RoomTimeSlots availability) {
        // A null availability means the table selection was cleared, so the options menu is
        // rebuilt and any open bar is closed.
        if (availability == null) {
            getSupportActivity().supportInvalidateOptionsMenu();
            if (actionMode != null) actionMode.finish();
            return;
        }

        // The bar is started once; further selections while it is open only change its title.
        if (actionMode == null) {
            actionMode = getSupportActivity().startSupportActionMode(new ActionModeCallback());
        }
        // The end shown is the start of the slot after the last selected one. With hours "08:00",
        // "09:00", "10:00", choosing indexes 0 to 1 gives "08:00 - 10:00"; if the last slot is
        // chosen, the end wraps to index 0, read as that hour on the next day.
        if (lastIndex == roomInfo.getHours().size() - 1) {
            lastIndex = 0; //next day
        } else {
            lastIndex++;
        }
        this.availability = availability;
        startHour = roomInfo.getHours().get(firstIndex);
        endHour = roomInfo.getHours().get(lastIndex);
        String title = startHour + " - " + endHour;
        actionMode.setTitle(title);
    }


    @Override
    public void showRoomInfo(RoomAvailabilityInfo info) {
        // A missing info object is reported like a server error, with code 0 and a generic
        // message.
        if (info == null) {
            onError(0, getString(R.string.unexpected_error));
            return;
        }

        new StringBuilder().append("Info: ").append(info.getHours());
        applyRoomInfo(info);

        // A fresh load always starts on the first day, with the table scrolled to the "08:00" row.
        dateSpinner.setSelection(0);
        table.scrollToHour("08:00");

        showContent();
    }

    @Override
    public void onError(int code, String errorMessage) {
        new StringBuilder().append("Error received: ").append(errorMessage);
        showErrorState(errorMessage);
    }

    public final void showConfirmDialog() {
        // Stops when ensureLoggedIn returns false; otherwise a stored login response is read for
        // the user's name.
        if (!LoginModel.getInstance().ensureLoggedIn()) return;
        LoginResponse login = LoginModel.getInstance().getStoredLoginResponse();

        // The date string is built once, so the date shown in the dialog and the one sent with the
        // request are identical.
        final String date = DateUtils2.formatWithPattern(selectedDate, "yyyy-MM-dd");
        StringBuilder message = new StringBuilder();
        message.append(login.getName())
                .append("\n")
                .append(availability.getName())
                .append("\n")
                .append(date)
                .append("\n")
                .append(startHour).append(" - ").append(endHour);

        new AlertDialog.Builder(getSupportActivity()).setTitle(getString(R.string.confirm_request))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The room id and hours are read from the fragment's fields when OK is
                        // tapped, not when the dialog was built.
                        AvailabilityModel.getInstance().requestBooking(RoomAvailabilityFragment.this.availability.getId(), date, RoomAvailabilityFragment.this.startHour, RoomAvailabilityFragment.this.endHour);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        })
                .create()
                .show();

    }

    public final void bindViews(View view) {
        table = (RoomAvailabilityTable) view.findViewById(R.id.roomAvailabilityTable);
        table.setListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.message);
        dateSpinner = (Spinner) view.findViewById(R.id.date_spinner);
        dateSpinner.setOnItemSelectedListener(dateSelectedListener);

        contentView = (ViewGroup) view.findViewById(R.id.contents);
        errorView = (ViewGroup) view.findViewById(R.id.error_container);
    }

    public final void setupDateAdapter(RoomAvailabilityInfo info) {
        // The formatted strings keep the order of info.getDates(), so spinner positions equal date
        // indexes.
        List<String> formatted = DateUtils2.formatDates(info.getDates(), 0);
        ArrayAdapter<String> aa = new ArrayAdapter<>(getContext(), R.layout.spinner_text, formatted);
        dateSpinner.setAdapter(aa);
    }

    public final void applyRoomInfo(RoomAvailabilityInfo info) {
        this.roomInfo = info;
        table.bindInfo(info);
        setupDateAdapter(info);
    }

    public final void loadRoomAvailability() {
        // The outcome arrives later through showRoomInfo or onError, which replace the loading
        // state.
        showLoading();
        AvailabilityModel.getInstance().fetchAvailability();
    }

    public final void showErrorState(String message) {
        // INVISIBLE keeps each view's layout space, so switching states does not reflow the
        // screen.
        progressBar.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.error);
        messageView.setText(message);
    }

    public final void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.INVISIBLE);
    }

    public final void showContent() {
        progressBar.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.INVISIBLE);
    }

    public class ActionModeCallback implements ActionMode.Callback {

        /**
         * Filled in onCreateActionMode and written back in onDestroyActionMode; both steps run
         * only on Lollipop or newer.
         */
        public int savedStatusBarColor;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate the CAB layout file from the menu resource
            getSupportActivity().getMenuInflater().inflate(R.menu.menu_booking_request, menu);
            // Window.getStatusBarColor and setStatusBarColor exist only from API 21, so older
            // devices keep their status bar unchanged.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                savedStatusBarColor = getSupportActivity().getWindow().getStatusBarColor();
                getSupportActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.theme_red_dark));
            }

            // The request item is kept in a fragment field and given a calendar icon drawn from
            // the icon font.
            calendarItem = menu.findItem(R.id.action_request);
            calendarItem.setIcon(IconDrawables.createIcon(getContext(), FontAwesomeIcons.fa_calendar_plus_o));
            // Required to return true to display the CAB
            return true;
        }

        // Called each time your CAB is shown.
        // Good place to tweak/color the menu or depending on the current state
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Nothing in the bar depends on state, so there is nothing to update here.
            return true;
        }

        // Called when the user clicks an item from the menu.
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            new StringBuilder().append("Action clicked + ").append(item);

            // Only the request item is handled; returning false leaves any other item unhandled.
            switch (item.getItemId()) {
                case R.id.action_request:
                    showConfirmDialog();
                    return true;
                default:
                    return false;
            }
        }

        // Called if the user pushes the back key or another outer event occurs
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            table.clearSelection();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getSupportActivity().getWindow().setStatusBarColor(savedStatusBarColor);
            }
            // Clearing the field makes the next slot selection start a new action mode instead of
            // reusing this one.
            if (actionMode != null) {
                actionMode = null;
            }
        }
    }
}
