package de.obretix.unidos.model.POJOS;

/** Store links of the app; "android" is the app's page in the Play Store. */
public class Store {

    private String android;

    public String getAndroid() {
        return android;
    }
}
