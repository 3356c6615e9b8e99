/*
 * Serializable holder of three strings, value, additive and effect. It offers a no-argument
 * constructor with setters for filling it step by step, plus a constructor that sets all three at
 * once.
 */
package de.obretix.unidos.model.POJOS;

import java.io.Serializable;

public class Additive implements Serializable {
    private static final long serialVersionUID = 1L;

    public Additive() {
    }

    private String value;
    private String additive;
    private String effect;

    public String getAdditive() {
        return additive;
    }

    public String getEffect() {
        return effect;
    }

    public String getValue() {
        return value;
    }

    public void setAdditive(String additive) {
        this.additive = additive;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Arguments go in field order: value, additive, effect. Swapping two of these strings still
     * compiles without any error.
     */
    public Additive(String value, String additive, String effect) {
        this.value = value;
        this.additive = additive;
        this.effect = effect;
    }
}
