/*
 * Callback hooks for message loading, channel lists and device registration, each a no-op default
 * so an implementer overrides only the ones it needs. No hook forwards to another, so the caller
 * and the implementer must agree on the exact method and overload. The several names for similar
 * events (loaded, get, synced, refreshed) are separate calls.
 */
package listeners;

import java.util.List;

import de.obretix.unidos.model.POJOS.Channel;
import de.obretix.unidos.model.POJOS.Message;

/** Hears the messages, channels and device registration that MessagingModel handles. */
public interface MessageListener {

    default void onMessagesLoaded(List<Message> messages) {}

    default void onGetMessages(List<Message> messages) {}

    default void onGetMessagesFailed() {}

    default void onMessagesChanged(List<Message> messages) {}

    default void onMessageUpdated(String localId) {}

    default void onSyncFinished() {}

    default void onChannelsLoaded(List<Channel> channels) {}

    default void onGetChannels(List<Channel> channels) {}

    default void onChannelsSynced(List<Channel> channels) {}

    /**
     * These flag-and-two-lists overloads are distinct from the one-list methods of the same name,
     * so overriding one form receives nothing that is sent to the other.
     */
    default void onChannelsLoaded(boolean success, List<Channel> channels, List<Channel> allChannels) {}

    default void onChannelsRefreshed(boolean success, List<Channel> channels, List<Channel> allChannels) {}

    default void onChannelsSynced(boolean success, List<Channel> channels, List<Channel> allChannels) {}

    default void onChannelsUpdated(boolean success, List<Channel> channels, List<Channel> allChannels) {}

    default void onChannelsOnlyFollow(boolean success, List<Channel> channels, List<Channel> allChannels) {}

    default void onChannelsOnlyUnfollow(boolean success, List<Channel> channels, List<Channel> allChannels) {}

    default void onChannelsSubscribed(boolean success, List<Channel> channels, List<Channel> allChannels) {}

    default void onChannelsUnsubscribed(boolean success, List<Channel> channels, List<Channel> allChannels) {}

    default void onLoadingChanged(boolean isLoading) {}

    default void onRefreshChanged(boolean isRefreshing) {}

    default void onRefreshStateChanged(boolean isRefreshing) {}

    default void onRegistrationChecked(boolean isRegistered) {}

    /**
     * Overloaded with the device-id form below, and a call with a boolean reaches only this one.
     */
    default void onDeviceRegistered(boolean success) {}

    default void onDeviceRegistered(String deviceId) {}
}
