package de.obretix.unidos.room_availability.models;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.RoomAvailabilityInfo;

import java.util.ArrayList;
import java.util.Collections;

import rooms.RoomTimeSlots;
import widgets.SlotView;

/**
 * Layout-Element welches eine Raum-Belegungs-Übersicht-Tabelle darstellt.
 */
public class RoomAvailabilityTable extends LinearLayout {

    /**
     * Listener für SlotView-Elemente, der die gemeinsame Event-Verarbreitung zentriert.
     */
    public class SlotClickListener implements View.OnClickListener{
        /**
         * The room whose row this listener serves. Each available cell gets its own listener
         * instance.
         */
        public final RoomTimeSlots room;
        //Zelle, auf welche zuletzt ein Klick registriert wurde
        public SlotView clickedCell;
        //benachbarte Zellen der zuletzt geklickten Zelle
        public SlotView leftNeighbor, rightNeighbor;

        public SlotClickListener(RoomTimeSlots room) {
            this.room = room;
        }

        @Override
        public void onClick(View v) {
            // Without a listener, a click changes neither cell state nor selection.
            if (listener == null) return;

            // Assumes the clicked view is a direct child of a row built by addRoomSlots.
            TableRow row = (TableRow) v.getParent();

            clickedCell = (SlotView) v;
            int position = row.indexOfChild(v);
            // getChildAt returns null for an out-of-range index, so the first and last cells get a
            // null neighbour.
            leftNeighbor =   (SlotView) row.getChildAt(position-1);
            rightNeighbor =  (SlotView) row.getChildAt(position+1);

            boolean leftNeighborChecked = leftNeighbor !=null && leftNeighbor.isChecked();
            boolean rightNeighborChecked = rightNeighbor !=null && rightNeighbor.isChecked();

            // A cell between two checked cells cannot be unchecked. This keeps the selection one
            // contiguous run.
            if (leftNeighborChecked && rightNeighborChecked) return; //if already middle element is checked, do nothing

            //if no element is currently selected, select clicked element
            if (selectedSlots.size() == 0 || (selectedSlots.size() == 1 && clickedCell.isChecked())
                //OR if current element is a neighbor, select current element
                    || leftNeighborChecked || rightNeighborChecked) {
               // This runs only on the first pick, when unchecking the sole checked cell, or when
               // extending the run next to a checked cell.
               clickedCell.toggle();
                if (clickedCell.isChecked()) //update selection according to cell state
                    selectedSlots.add(position);
                else
                    selectedSlots.remove((Integer) position);

                //set neighbor cells to selectable if main selected cell has been toggled
                if (rightNeighbor != null)
                    rightNeighbor.setSelectable(rightNeighborChecked==false && clickedCell.isChecked());
                if (leftNeighbor != null)
                    leftNeighbor.setSelectable(leftNeighborChecked==false && clickedCell.isChecked());

                //current cell stays selectable only if it borders a checked cell
                clickedCell.setSelectable(leftNeighborChecked || rightNeighborChecked);
                // Only a toggled cell makes its room the selected one; a click in another room's
                // row leaves the selection and its room as they are.
                selectedRoom = room;
            }


            // Sorting makes the first and last entries the run's bounds. For example, clicking 5
            // then 4 gives [5, 4], sorted to [4, 5], reported as 4..5.
            Collections.sort(selectedSlots);

            if (selectedSlots.size() == 0) //if nothing is selected, return invalid slot
                listener.onSlotSelected(-1,-1, null);
            else //else return first to last selected slot element
                listener.onSlotSelected(selectedSlots.get(0), selectedSlots.get(selectedSlots.size()-1), selectedRoom);

        }
    }

    /**
     * Listener-Interface mit Callback-Methode, die bei Slot-Auswahl angesprochen wird.
     */
    public interface OnSlotSelectedListener{
        /**
         * Besitzt das Auswahl-Event stattgefunden, wird diese Methode angesprochen.
         * Sind alle Slots deselektiert, wird ein leeres Event mit den Indizes -1 geworfen.
         *
         * @param slotmin index des ersten ausgewählten Slot-Elements
         * @param slotmax index des letzen ausgewählten Slot-Elements
         * @param room Raum dessen Slots ausgewählt worden sind
         */
        void onSlotSelected(int slotmin, int slotmax, RoomTimeSlots room);
    }

    public int cellWidth = 32, cellHeight = 48;
    public int cellMargin = 3;
    public int textSize = 12;

    public TableRow.LayoutParams cellParams;
    public IconDrawable checkIcon;
    //CONTENT
    public TableRow hoursRow;
    public TableLayout slotsTable;
    public TableLayout contentTable;
    public LinearLayout roomNamesLayout;
    public HorizontalScrollView scrollView;

    //CONTEXTS
    public Context context;

    //Indizes der ausgewählten Slots
    public final ArrayList<Integer> selectedSlots = new ArrayList<>();
    public RoomTimeSlots selectedRoom;
    public OnSlotSelectedListener listener;

    public int selectedDay;
    public RoomAvailabilityInfo info;

    public RoomAvailabilityTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray map = context.obtainStyledAttributes(attrs, R.styleable.RoomAvailabilityTable);

        // Indices must match the attribute order in R.styleable.RoomAvailabilityTable. The
        // fallbacks are raw pixels, used when an attribute is unset.
        cellWidth = map.getDimensionPixelSize(4, 32);
        cellHeight = map.getDimensionPixelSize(3, 48);
        cellMargin = map.getDimensionPixelSize(2, 3);
        textSize = map.getDimensionPixelSize(7, 12);
        // The TypedArray must not be read after recycling.
        map.recycle();
        // Must run after the sizes are read, because cellParams and the label padding use them.
        init(context);
    }


    /**
     * Fügt das Label für den übergebenen Raumnamen der Liste hinzu.
     * @param roomName Name des Raumes
     */
    public final void addRoomLabel(String roomName) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
        params.rightMargin = 8;
        // The top margin equals the cell margin, so each label lines up with its slot row.
        params.topMargin = cellMargin;
        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setPadding(20,0,10,0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0, R.drawable.divider_room_label);
        textView.setText(roomName);
        roomNamesLayout.addView(textView);
    }
    /**
     * Methode zum hinzufügen einer Slot-Zeile für den übergebenen Raum.
     */
    public final void addRoomSlots( RoomTimeSlots room){
        TableRow row = new TableRow(context);

        // With the default height of 48 px this gives 33 px, since 33.6 is truncated.
        int checkIconSize = (int) (cellHeight * 0.7f);
        //For every hour/timeslot, add cell
        for (int i = 0; i < info.getHours().size(); i++) {
            // Availability is indexed by day, then hour; 0 means not available. The list for
            // selectedDay needs at least as many entries as there are hours.
            boolean available = room.getAvailability().get(selectedDay).get(i) != 0;
            SlotView slot = new SlotView(context);

            slot.setTextSize(TypedValue.COMPLEX_UNIT_PX, checkIconSize);
            slot.setAvailable(available);
            // Unavailable cells get no listener, so clicks on them do nothing.
            if (available)
                slot.setOnClickListener(new SlotClickListener(room));

            // All cells share the single cellParams instance.
            slot.setLayoutParams(cellParams);
            row.addView(slot);


        }
        // Rows are added in room order, so a row's index equals the room's index in
        // info.getRooms(). clearSelection relies on this.
        slotsTable.addView(row);
    }

    /**
     * Methode zum hinzufügen der Stunden-Zeile.
     */
    public final void addHoursHeader(){
        for (String hourString : info.getHours()){
            TextView textView = new TextView(context);
            textView.setLayoutParams(cellParams);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.divider_hour_header, 0,0,0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setGravity(Gravity.CENTER);
            textView.setText(hourString);
            hoursRow.addView(textView);
        }
    }

    /**
     * Creation logic for internal elements.
     */
    public final void init(Context context){
        this.context = context;

        cellParams = new TableRow.LayoutParams();
        cellParams.height = cellHeight;
        cellParams.width  = cellWidth;
        cellParams.rightMargin = cellParams.topMargin = cellMargin;

        // Skipped in the layout editor preview.
        if (!isInEditMode())
            checkIcon = new IconDrawable(context, FontAwesomeIcons.fa_check_circle)
                .colorRes(android.R.color.white)
                .sizePx(cellHeight)
        ;

        setOrientation(HORIZONTAL);

        //Create view for room names.
        roomNamesLayout = new LinearLayout(context);
        roomNamesLayout.setLayoutParams(new LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        //Add space for hour labels. 2x margin because every cell has a margin at the top
        roomNamesLayout.setPadding(0, cellHeight+cellMargin*2, 0, 0);
        roomNamesLayout.setOrientation(LinearLayout.VERTICAL);

        addView(roomNamesLayout);

        //Create content table
        contentTable = new TableLayout(context);
        contentTable.setLayoutParams(new TableLayout.LayoutParams(     FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));

        //Create hours row
        hoursRow = new TableRow(context);
        contentTable.addView(hoursRow);

        //Create slots table
        slotsTable = new TableLayout(context);
        slotsTable.setOrientation(VERTICAL);
        contentTable.addView(slotsTable);

        scrollView = new HorizontalScrollView(context);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        scrollView.addView(contentTable);
        addView(scrollView);
    }

    /**
     * Fügt dem RoomAvailability-Element den Inhalt der übergebenen Informationen bei.
     *
     * @param info anzuzeigende Raum-Belegungs-Informationen
     */
    public void bindInfo(RoomAvailabilityInfo info) {
        // Adds only the hours header and room labels; slot rows come from setSelectedDay, which
        // needs info set first. Each call appends another header and label set.
        setRoomAvailabilityInfo(info);
        addHoursHeader();
        for (RoomTimeSlots room : this.info.getRooms()) {
            //add table row for room
            addRoomLabel(room.getName());
        }
    }

    public final void clearSlots() {
        // Must run before the rows are removed, because clearSelection looks up the selected
        // room's row among them.
        clearSelection();
        slotsTable.removeAllViews();
    }

    /**
     * Methode, um vorhandene Slot-Auswahl zurückzusetzen.
     */
    public void clearSelection(){
        // Gives -1 while no cell has been clicked, since selectedRoom is then null. Requires info
        // to be set.
        int roomIndex = info.getRooms().indexOf(selectedRoom);
        new StringBuilder().append("Roomindex: ").append(roomIndex);
        if (roomIndex == -1)
            return;

        selectedRoom = null;
        selectedSlots.clear();
        ViewGroup tr  =(ViewGroup) slotsTable.getChildAt(roomIndex);

        if (tr == null) return;

        for (int i = 0; i < tr.getChildCount(); i++){
            SlotView view = ((SlotView)tr.getChildAt(i));
            view.setSelectable(false);
            view.setChecked(false);

        }
    }

    /**
     * Scrollt den Ausschnitt der Tabelle, sodass die gewünschte Stunde am
     * linken Tabellenrand ersichtlich ist.
     *
     * @param hour Stunde, für welche der Tabellen-Ausschnitt angesprungen werden soll.
     */
    public void scrollToHour(String hour){
        // Gives -1 if the hour is not in the list.
        int hourPosition = info.getHours().indexOf(hour);

        // Deferred until the view is laid out, so the measured width is available.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int viewWidth = scrollView.getChildAt(0).getWidth();
                // Assumes equal cell widths. For example, 20 hours at 32 px plus a 3 px margin is
                // 700 px, giving 35 px per slot.
                final int slotWidth = viewWidth / info.getHours().size();
                scrollView.smoothScrollTo(slotWidth*hourPosition, 0);
            }
        });

    }

    /**
     * Setzt den auszuwählenden Tag, für welchem Slots angezeigt werden und synchronisiert die UI mit den
     * vorhandenen Daten.
     *
     * @param day Tag als auf 0 indizierter Integer, für welchen die Belegung angezeigt werden soll.
     */
    public void setSelectedDay(int day) {
        selectedDay = day;

        // Drops the previous day's rows and any selection before rebuilding.
        clearSlots();

        for (RoomTimeSlots room : info.getRooms())
            addRoomSlots(room);
    }

    /**
     * Setzt den Listener, welcher bei Slot-Auswahl-Events benachrichtigt wird.
     *
     * @param listener zu benachrichtigender Listener
     */
    public void setListener(OnSlotSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Setzte Klasseninterne Referenz, welche Referenzen über die anzuzeigenen Informationen besitzt.
     */
    public void setRoomAvailabilityInfo( RoomAvailabilityInfo info){
        this.info = info;
    }
}
