package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in service "Notification" of the campus server: registers and deregisters a device
 * (device_id) for push messages of the session's user, lists the channels of channels.json with
 * the user's follow state (all_channels), changes it (follow, unfollow, follow_only: channel_ids[])
 * and answers the messages of messages.json in the channels the user follows, newer than start
 * (get_messages, seconds). A channel's "followers" are the users who follow it at the start.
 */
public class NotificationService implements CampusServer.Service {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final CampusServer server;
    /** User id to the ids of the user's registered devices. */
    public final Map<String, Set<String>> devices = new HashMap<>();
    /** User id to the ids of the channels the user follows. */
    public final Map<String, Set<Integer>> following = new HashMap<>();

    public NotificationService(CampusServer server) {
        this.server = server;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        String user = call.user().get("user_id").asText();
        Set<String> userDevices = devices.computeIfAbsent(user, k -> new HashSet<>());
        Set<Integer> followed = following.computeIfAbsent(user, k -> initialFollows(user));
        Set<Integer> ids = new HashSet<>();
        for (String id : call.params("channel_ids[]")) {
            if (!id.isEmpty()) {
                ids.add(Integer.valueOf(id));
            }
        }
        String action = call.param("action");
        if ("register".equals(action)) {
            return Map.of("changed", userDevices.add(call.param("device_id")));
        } else if ("deregister".equals(action)) {
            return Map.of("changed", userDevices.remove(call.param("device_id")));
        } else if ("all_channels".equals(action)) {
            return channels(followed, false);
        } else if ("follow".equals(action)) {
            return followResponse(followed, followed.addAll(ids));
        } else if ("unfollow".equals(action)) {
            return followResponse(followed, followed.removeAll(ids));
        } else if ("follow_only".equals(action)) {
            boolean changed = !followed.equals(ids);
            followed.clear();
            followed.addAll(ids);
            return followResponse(followed, changed);
        } else if ("get_messages".equals(action)) {
            return messages(followed, Long.parseLong(call.param("start")));
        }
        throw new CampusServer.ServiceError(2001, "Unknown action.", "Unbekannte Aktion.");
    }

    Set<Integer> initialFollows(String user) {
        Set<Integer> ids = new HashSet<>();
        for (JsonNode channel : server.read("channels.json")) {
            for (JsonNode follower : channel.get("followers")) {
                if (follower.asText().equals(user)) {
                    ids.add(channel.get("id").asInt());
                }
            }
        }
        return ids;
    }

    /** The channels with the user's follow state; only the followed ones if onlyFollowed. */
    List<JsonNode> channels(Set<Integer> followed, boolean onlyFollowed) {
        List<JsonNode> channels = new ArrayList<>();
        for (JsonNode data : server.read("channels.json")) {
            ObjectNode channel = ((ObjectNode) data).deepCopy();
            channel.remove("followers");
            channel.put("is_following", followed.contains(channel.get("id").asInt()));
            if (!onlyFollowed || followed.contains(channel.get("id").asInt())) {
                channels.add(channel);
            }
        }
        return channels;
    }

    Map<String, Object> followResponse(Set<Integer> followed, boolean changed) {
        return Map.of("all_channels", channels(followed, false), "changed", changed,
                "user_channels", channels(followed, true));
    }

    List<JsonNode> messages(Set<Integer> followed, long start) {
        Map<Integer, JsonNode> channels = new HashMap<>();
        for (JsonNode channel : channels(followed, true)) {
            channels.put(channel.get("id").asInt(), channel);
        }
        List<JsonNode> messages = new ArrayList<>();
        for (JsonNode data : server.read("messages.json")) {
            ObjectNode message = ((ObjectNode) data).deepCopy();
            JsonNode channel = channels.get(message.remove("channel_id").asInt());
            long timestamp = seconds(message.get("datetime"));
            if (channel != null && timestamp > start) {
                message.set("channel", channel);
                message.put("timestamp", timestamp);
                // The plain text is the text with its event tags {<e:ID>text} reduced to the text.
                message.put("text", message.get("text_event").asText().replaceAll("\\{<e:\\d+>(.*?)\\}", "$1"));
                for (JsonNode event : message.get("events")) {
                    ((ObjectNode) event).put("timestamp_start", seconds(event.get("datetime_start")));
                    ((ObjectNode) event).put("timestamp_end", seconds(event.get("datetime_end")));
                }
                messages.add(message);
            }
        }
        messages.sort((a, b) -> Long.compare(a.get("timestamp").asLong(), b.get("timestamp").asLong()));
        return messages;
    }

    static long seconds(JsonNode dateTime) {
        return LocalDateTime.parse(dateTime.asText(), DATE_TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
    }
}
