package de.obretix.unidos.model.POJOS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import app.common.DateCopy;
import app.query.SelectQuery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Test
    public void messageWithChannelAndEventsIsSavedReadMarkedAndDeleted() {
        Message message = message(7, 100, channel(3, "Library"));
        message.save(false);
        MessageEvent event = new MessageEvent();
        event.id = 11;
        event.setMessageId(7);
        event.setTitle("Talk");
        event.save(false);

        Message stored = storedMessages().get(0);
        assertEquals("Talk tonight", stored.getMessage());
        assertEquals("Library", stored.getChannel().getName());
        assertTrue(stored.getChannel().isFollowing());
        assertEquals("Talk", stored.getMessageEvents().get(0).getTitle());

        stored.setRead(true);
        stored.setFavourite(true);
        stored.save(false);
        List<Message> marked = storedMessages();
        assertEquals(1, marked.size());
        assertTrue(marked.get(0).isRead());
        assertTrue(marked.get(0).isFavourite());

        stored.delete(false);
        assertTrue(storedMessages().isEmpty());
    }

    @Test
    public void savingAMessageSavesItsChannelThatLoadingFindsByTheForeignKey() {
        Channel channel = channel(3, "Library");
        message(1, 1, channel).save(false);
        channel.setName("Campus library");
        message(2, 2, channel).save(false);
        message(3, 3, null).save(false);

        assertEquals(1, new SelectQuery().from(Channel.class).list().size());
        List<Message> stored = storedMessages();
        assertNull(stored.get(0).getChannel());
        assertEquals("Campus library", stored.get(2).getChannel().getName());
    }

    @Test
    public void convertersKeepDatesFlagsAndNulls() {
        Message dated = message(1, 2, null);
        dated.setDateTime(new Date(1234567L));
        dated.setDateAsString(new DateCopy(new Date(7654321L)));
        dated.save(false);
        message(2, 1, null).save(false);

        List<Message> stored = storedMessages();
        assertEquals(1234567L, stored.get(0).getDateTime().getTime());
        assertEquals(7654321L, stored.get(0).getDateAsString().getTime());
        assertNull(stored.get(1).getDateTime());
        assertNull(stored.get(1).getDateAsString());
        assertFalse(stored.get(1).isRead());
    }

    /** Lists the messages as MessageDetailFragment does, newest first. */
    private static List<Message> storedMessages() {
        return new SelectQuery().from(Message.class).all().orderBy(false, "timestamp").queryList();
    }

    private static Channel channel(int id, String name) {
        Channel channel = new Channel();
        channel.setId(id);
        channel.setName(name);
        channel.setFollowing(true);
        return channel;
    }

    private static Message message(int id, long timestamp, Channel channel) {
        Message message = new Message();
        message.setId(id);
        message.setMessage("Talk tonight");
        message.setTimestamp(timestamp);
        message.setChannel(channel);
        return message;
    }
}
