/*
 * Dashboard card listing today's canteen meals from CanteenInfoModel. If the model already holds
 * today's meals, they are shown at once. Otherwise the card subscribes to the model and starts a
 * load, and onCanteenInfoChanged later fills the list and notifies the card listener. The card's
 * score depends only on the time of day in Berlin.
 */
package app.dashboard;

import android.content.Context;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.CanteenInfo;
import de.obretix.unidos.model.POJOS.Meal;

import app.list.SectionAdapter;
import app.managers.CanteenInfoModel;

import adapters.CanteenAdapter;

import listeners.CanteenCallback;

import java.util.ArrayList;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;

public class CanteenCard extends Card<Meal> implements CanteenCallback
{
    public CanteenAdapter adapter;

    public CanteenCard(Context context)
    {
        super(context, FontAwesomeIcons.fa_cutlery, R.string.feature_mensa_title);

        adapter = new CanteenAdapter(context);
        CanteenInfo canteenInfo = CanteenInfoModel.getInstance().getCanteenInfo();

        if (canteenInfo != null && canteenInfo.getToday() != null && canteenInfo.getToday().getMeals() != null)
        {
            setItems(canteenInfo.getToday().getMeals());
        } else
        {
            // The listener is added only on this path, while unregister removes it in either case.
            CanteenInfoModel.getInstance().addListener(this);
            CanteenInfoModel.getInstance().loadCanteenInfo();
        }
    }

    @Override
    public void onCanteenInfoChanged(CanteenInfo canteenInfo)
    {
        if (canteenInfo != null && canteenInfo.getToday() != null && canteenInfo.getToday().getMeals() != null)
        {
            setItems(canteenInfo.getToday().getMeals());
        } else
        {
            // Missing data clears the card instead of keeping the previous meals.
            setItems(new ArrayList<Meal>());
        }

        if (listener != null)
        {
            listener.onCardUpdated(this);
        }
    }

    @Override
    public SectionAdapter getAdapter()
    {
        //noinspection unchecked
        return adapter;
    }

    @Override
    public String getKey()
    {
        return "UNIDOS_NOW_CARD_CANTEEN";
    }

    @Override
    public void unregister()
    {
        adapter = null;
        CanteenInfoModel.getInstance().removeListener(this);
    }

    @Override
    public void refresh()
    {
        CanteenInfo canteenInfo = CanteenInfoModel.getInstance().getCanteenInfo();
        // Without today's meals the old items stay, but the listener is still told.
        if (canteenInfo != null && canteenInfo.getToday() != null && canteenInfo.getToday().getMeals() != null)
        {
            setItems(canteenInfo.getToday().getMeals());
        }
        listener.onCardUpdated(this);
    }

    @Override
    public int computeScore()
    {
        int score = 0;

        // Fixed to Berlin time, so the windows below do not follow the device's time zone.
        DateTimeZone timeZone = DateTimeZone.forID("Europe/Berlin");
        LocalTime now = LocalTime.now(timeZone);

        LocalTime openBeg = new LocalTime("10:00:00");
        LocalTime breakfastEnd = new LocalTime("11:30:00");
        LocalTime lunchEnd = new LocalTime("13:00:00");
        LocalTime openEnd = new LocalTime("15:00:00");

        // Both windows exclude their ends. At 12:00 the score is 30 + 50 = 80, at 14:00 it is 30,
        // and at exactly 10:00 or earlier it is 0.
        if (now.isAfter(openBeg) && now.isBefore(openEnd))
        {
            score += 30;
        }

        if (now.isAfter(breakfastEnd) && now.isBefore(lunchEnd))
        {
            score += 50;
        }

        return score;
    }
}
