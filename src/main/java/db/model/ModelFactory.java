/*
 * Adds creating new model instances to the loading contract of ModelLoader.
 */
package db.model;

public interface ModelFactory<TableClass extends Persistable, ModelClass extends Persistable> extends ModelLoader<TableClass, ModelClass> {
    ModelClass newInstance();
}
