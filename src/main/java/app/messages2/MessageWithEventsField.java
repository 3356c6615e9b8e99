/*
 * In the pre-migrate hook, after the base hook runs, declares a single String column,
 * messageWithEvents, for the Message table.
 */
package app.messages2;

import app.db.TableMigration;

import de.obretix.unidos.model.POJOS.Message;

public class MessageWithEventsField extends TableMigration<Message> {
    public MessageWithEventsField() {
        super(Message.class);
    }

    @Override
    public void onPreMigrate() {
        super.onPreMigrate();
        addColumn(String.class,"messageWithEvents");
    }
}
