/*
 * Receives the Custom Tabs client on connection, and notice of disconnection.
 */
package de.obretix.unidos.web;

public interface ServiceConnectionCallback {

    void onConnected(androidx.browser.customtabs.CustomTabsClient binder);

    void onDisconnected();


}
