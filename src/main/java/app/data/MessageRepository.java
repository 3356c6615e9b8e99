package app.data;

import java.util.ArrayList;
import java.util.List;

import app.query.ModelQueryBuilder;
import app.query.SelectQuery;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import de.obretix.unidos.model.POJOS.Message;

/**
 * The stored push messages, newest first, and the new ones that the message notification shows:
 * those fetched since the notification was last dismissed, as long as they are stored, unread and
 * not shown by the open message list.
 */
public class MessageRepository
{
	public static MessageRepository instance = null;

	public List<Message> messages = new ArrayList<>();

	public static MessageRepository getInstance()
	{
		if (instance == null)
		{
			instance = new MessageRepository();
		}
		return instance;
	}

	/** The new messages for the notification. */
	public List<Message> getMessages()
	{
		return messages;
	}

	public void addMessages(List<Message> fetched)
	{
		messages.addAll(0, fetched);
		refresh();
	}

	/** Reloads the new messages from the database, leaving out those read or deleted since. */
	public void refresh()
	{
		List<Message> stored = new ArrayList<>();
		for (Message message : messages)
		{
			Message current = getMessage(message.getId());
			if (current != null && !current.isRead())
			{
				stored.add(current);
			}
		}
		messages = stored;
	}

	/** The open message list shows these: they are no longer new. */
	public void removeShown(List<Message> shown)
	{
		for (Message message : shown)
		{
			messages.removeIf(m -> m.getId() == message.getId());
		}
	}

	public void onNotificationDismissed()
	{
		messages = new ArrayList<>();
	}

	public Message getMessage(int id)
	{
		return new SelectQuery().from(Message.class).where(Condition.column("id").is(id)).querySingle();
	}

	public List<Message> getAllMessages()
	{
		return newestFirst(new SelectQuery().from(Message.class).all());
	}

	public List<Message> getUnreadMessages()
	{
		return newestFirst(new SelectQuery().from(Message.class).where(Condition.column("isRead").is(0)));
	}

	public List<Message> getFavouriteMessages()
	{
		return newestFirst(new SelectQuery().from(Message.class).where(Condition.column("isFavourite").is(1)));
	}

	public final List<Message> newestFirst(ModelQueryBuilder<Message> query)
	{
		return query.orderBy(false, "timestamp").queryList();
	}
}
