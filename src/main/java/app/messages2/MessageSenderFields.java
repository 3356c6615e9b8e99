/*
 * In the pre-migrate hook, after the base hook runs, declares two String columns for the Message
 * table: senderEMail and senderName.
 */
package app.messages2;

import app.db.TableMigration;

import de.obretix.unidos.model.POJOS.Message;

public class MessageSenderFields extends TableMigration<Message> {
    public MessageSenderFields() {
        super(Message.class);
    }

    @Override
    public void onPreMigrate() {
        super.onPreMigrate();

        addColumn(String.class,"senderEMail");
        addColumn(String.class,"senderName");
    }
}
