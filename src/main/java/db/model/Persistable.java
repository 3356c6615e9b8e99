/*
 * Persistence operations on a model; each takes a flag saying whether foreign-key references are
 * already handled.
 */
package db.model;

public interface Persistable {
    void save(boolean foreignKeyReferencesHandled);

    void delete(boolean foreignKeyReferencesHandled);

    void update(boolean foreignKeyReferencesHandled);

    void insert(boolean foreignKeyReferencesHandled);
}
