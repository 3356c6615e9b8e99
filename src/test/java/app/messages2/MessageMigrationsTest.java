/*
 * Builds an old Message table by hand, stamps it as schema version 2, and then lets FlowManager
 * open the same file so that the library upgrades it. The test then checks that the existing row
 * survives. It also checks that fields absent from the hand-built table can be saved and read
 * back.
 */
package app.messages2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.query.SelectQuery;
import de.obretix.unidos.model.POJOS.Message;
import de.obretix.unidos.model.POJOS.UnidosDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageMigrationsTest {

    @Test
    public void upgradeFromVersionTwoRunsOnlyTheLaterMigrationsAndKeepsTheRows() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing any earlier FlowManager state and deleting the file makes every run start from
        // this hand-built database, not one left behind by another test.
        FlowManager.destroy();
        context.deleteDatabase(UnidosDatabase.NAME);
        SQLiteDatabase old = context.openOrCreateDatabase(UnidosDatabase.NAME, 0, null);
        old.execSQL("CREATE TABLE `Message`(`id` INTEGER, `message` TEXT, `senderEMail` TEXT, `senderName` TEXT, "
                + "`timestamp` INTEGER, `dateTime` INTEGER, `isRead` INTEGER, `channel` INTEGER, PRIMARY KEY(`id`))");
        old.execSQL("INSERT INTO `Message` (`id`, `message`, `senderName`) VALUES (1, 'kept', 'Office')");
        // The stored version is what FlowManager.init compares against, so the upgrade runs from
        // version 2 onward.
        old.setVersion(2);
        // The raw handle is closed before init, so the library is the only one holding the file
        // while it upgrades.
        old.close();

        FlowManager.init(context);
        Message message = new SelectQuery().from(Message.class).list().get(0);
        assertEquals("kept", message.getMessage());
        assertEquals("Office", message.getSenderName());
        // The table created above has no column for favourite or messageWithEvents, so saving and
        // re-reading them passes only if the upgrade added those columns.
        message.setFavourite(true);
        message.setMessageWithEvents("kept with events");
        message.save(false);

        // Querying again, rather than reusing message, shows that the values reached the database.
        Message stored = new SelectQuery().from(Message.class).list().get(0);
        assertTrue(stored.isFavourite());
        assertEquals("kept with events", stored.getMessageWithEvents());
    }
}
