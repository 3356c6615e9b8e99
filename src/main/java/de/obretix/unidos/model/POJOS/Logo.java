package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Logo {

    private String efre;
    private String unidos;
    private String icampus;
    private String ilibrary;
    /**
     * Key "th_wildau" fills obretix.
     */
    @JsonProperty("th_wildau")
    private String obretix;

    public Logo() {
    }

    public String getEfre() {
        return efre;
    }

    public String getIcampus() {
        return icampus;
    }

    public String getIlibrary() {
        return ilibrary;
    }

    public String getObretix() {
        return obretix;
    }

    public String getUnidos() {
        return unidos;
    }

    public void setEfre(String efre) {
        this.efre = efre;
    }

    public void setIcampus(String icampus) {
        this.icampus = icampus;
    }

    public void setIlibrary(String ilibrary) {
        this.ilibrary = ilibrary;
    }

    public void setObretix(String obretix) {
        this.obretix = obretix;
    }

    public void setUnidos(String unidos) {
        this.unidos = unidos;
    }

    /**
     * Only four of the five values are taken; ilibrary stays null until setIlibrary is called. All
     * parameters are strings, so the order efre, unidos, icampus, obretix must be kept.
     */
    public Logo(String efre, String unidos, String icampus, String obretix) {
        this.efre = efre;
        this.unidos = unidos;
        this.icampus = icampus;
        this.obretix = obretix;
    }
}
