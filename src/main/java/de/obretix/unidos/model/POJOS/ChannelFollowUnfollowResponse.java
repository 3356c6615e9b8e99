/*
 * Carries the server's reply to following or unfollowing a channel: a list of all channels, the
 * user's channels, and a changed flag, all filled by Jackson.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ChannelFollowUnfollowResponse {

    @JsonProperty("all_channels")
    private List<Channel> allChannels;

    private boolean changed;

    /**
     * Filled from the user_channels key, while allChannels comes from all_channels; getChannels
     * returns this user list.
     */
    @JsonProperty("user_channels")
    private List<Channel> channels;

    public List<Channel> getAllChannels() {
        return allChannels;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setAllChannels(List<Channel> allChannels) {
        this.allChannels = allChannels;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }
}
