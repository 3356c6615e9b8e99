package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * POJO fuer die Anzahl der verfuegbaren Exemplare eines Mediums.
 */
public class CopiesMeta implements Serializable {
    /**
     * Both counts stay 0 when their key is absent, which reads the same as no copies.
     */
    @JsonProperty("count")
    private int overall = 0;

    @JsonProperty("available")
    private int copiesAvailable = 0;

    /**
     * Lets Jackson accept a JSON string where an object is expected instead of failing
     * deserialization.
     */
    @JsonCreator
    public CopiesMeta(String test) {
        // Der String wird ignoriert, es entsteht ein leeres Objekt.
    }

    public CopiesMeta() {}

    public int getCopiesAvailable() {
        return copiesAvailable;
    }

    public int getOverall() {
        return overall;
    }

    public void setCopiesAvailable(int copiesAvailable) {
        this.copiesAvailable = copiesAvailable;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }
}
