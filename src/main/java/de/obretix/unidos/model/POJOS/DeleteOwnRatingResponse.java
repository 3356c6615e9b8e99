package de.obretix.unidos.model.POJOS;

/**
 * POJO fuer die Serverantwort bei dem Loeschen des eigenen Ratings.
 */
public class DeleteOwnRatingResponse {
    /**
     * Filled from the JSON keys catkeys and changed.
     */
    private String[] catkeys;
    private boolean changed;

    public String[] getCatkeys() {
        return catkeys;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setCatkeys(String[] catkeys) {
        this.catkeys = catkeys;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
