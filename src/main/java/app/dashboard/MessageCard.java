package app.dashboard;

import android.content.Context;

import com.joanzapata.iconify.fonts.MaterialIcons;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Message;

import app.list.SectionAdapter;
import app.ui.messages.MessageAdapter;

import app.data.MessageRepository;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Dashboard card listing messages from MessageRepository. refresh reloads them from the repository
 * and then notifies the card listener. The card's score rewards recent messages.
 */
public class MessageCard extends Card<Message>
{
    public MessageAdapter adapter;

    public MessageCard(Context context)
    {
        super(context, MaterialIcons.md_email, R.string.feature_unidos_messaging_title);

        adapter = new MessageAdapter(context);

        setItems(MessageRepository.getInstance().getMessages());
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
        return "UNIDOS_NOW_CARD_MESSAGES";
    }

    @Override
    public void unregister()
    {
        adapter = null;
    }

    @Override
    public void refresh()
    {
        setItems(MessageRepository.getInstance().getMessages());
        listener.onCardUpdated(this);
    }

    @Override
    public int computeScore()
    {
        int score = 0;
        for (Message message : items)
        {
            DateTime dateTime = new DateTime(message.getDateTime());
            // Counts whole days from the message time to now. A message dated in the future gives
            // a negative count and so scores 10.
            int proximity = Days.daysBetween(dateTime, new DateTime()).getDays();

            if (proximity < 2)
            {
                score += 10;
            } else
            {
                // Reached only for two or more days, so the logarithm is positive. Two days adds
                // ceil(6.64) = 7, 10 days adds 2, and 100 days adds 1. The compound assignment
                // narrows the double result to int.
                score += Math.ceil(2d / Math.log10(proximity));
            }
        }

        return score;
    }
}
