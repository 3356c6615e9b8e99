/*
 * In the pre-migrate hook, after the base hook runs, declares a Boolean isFavourite column and a
 * String dateAsString column for the Message table.
 */
package app.messages2;

import app.db.TableMigration;

import de.obretix.unidos.model.POJOS.Message;

public class MessageStateFields extends TableMigration<Message> {
    public MessageStateFields() {
        super(Message.class);
    }

    @Override
    public void onPreMigrate() {
        super.onPreMigrate();
        addColumn(Boolean.class,"isFavourite");
        addColumn(String.class,"dateAsString");
    }
}
