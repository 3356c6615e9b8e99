package widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Checkable;

import com.joanzapata.iconify.widget.IconTextView;

/**
 * One hour of a room in the room availability table: grey while taken, green while free, light
 * green while it may extend the selection, and blue with a check mark while selected.
 */
public class SlotView extends IconTextView implements Checkable {

    public boolean available;
    public boolean selectable;
    public boolean checked;

    public SlotView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        refresh();
    }

    public void setAvailable(boolean available) {
        this.available = available;
        refresh();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        refresh();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refresh();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public final void refresh() {
        setText(checked ? "{fa-check}" : "");
        setBackgroundColor(!available ? 0xFFBDBDBD : checked ? 0xFF1565C0 : selectable ? 0xFFC8E6C9 : 0xFF66BB6A);
    }
}
