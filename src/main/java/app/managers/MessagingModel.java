package app.managers;

import com.android.volley.Response;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

import analytics.Analytics;
import app.data.MessageRepository;
import app.query.SelectQuery;
import app.util.PreferenceUtils;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.Channel;
import de.obretix.unidos.model.POJOS.ChannelFollowUnfollowResponse;
import de.obretix.unidos.model.POJOS.Message;
import de.obretix.unidos.model.POJOS.MessageEvent;
import de.obretix.unidos.model.POJOS.ResponseHolder;
import listeners.MessageListener;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;

/**
 * Push messages and channels of the campus server (service Notification): registers this device
 * (its FCM token, kept under gcmRegId for the registration after a login and for the logout),
 * fetches the messages newer than the newest stored one and stores them with their channel and
 * events, loads the channels and saves follow changes. Every MessageListener hears the results.
 */
public class MessagingModel extends ModelBase<MessageListener>
{
	public static MessagingModel instance = null;

	/** The channels of the last answer, null until loaded and after clearChannels. */
	public List<Channel> channels;

	public static MessagingModel getInstance()
	{
		if (instance == null)
		{
			instance = new MessagingModel();
		}
		return instance;
	}

	public void registerDevice(String fcmToken)
	{
		enqueue(new JacksonRequest<>(ServiceUrls.registerDeviceUrl(LoginModel.getInstance().getAuthToken(), fcmToken),
				new TypeReference<ResponseHolder<Object>>() {}, null, response -> {
					PreferenceUtils.putString(UnidosApp.getAppContext(), "gcmRegId", fcmToken);
					for (MessageListener listener : getListeners())
					{
						listener.onDeviceRegistered(true);
						listener.onDeviceRegistered(fcmToken);
					}
				}, error -> {
					for (MessageListener listener : getListeners())
					{
						listener.onDeviceRegistered(false);
					}
				}));
	}

	/** After a login: a token that FCM gave this device (gcmRegId) is registered for the session's user. */
	public void checkRegistration()
	{
		String fcmToken = PreferenceUtils.getString(UnidosApp.getAppContext(), "gcmRegId", null);
		for (MessageListener listener : getListeners())
		{
			listener.onRegistrationChecked(fcmToken != null);
		}
		if (fcmToken != null)
		{
			registerDevice(fcmToken);
		}
	}

	public void fetchMessages()
	{
		Message newest = new SelectQuery().from(Message.class).all().orderBy(false, "timestamp").limitOne().querySingle();
		String url = ServiceUrls.messagesUrl(LoginModel.getInstance().getAuthToken(), newest == null ? 0 : newest.getTimestamp());
		JacksonRequest<ResponseHolder<List<Message>>> request = new JacksonRequest<>(url,
				new TypeReference<ResponseHolder<List<Message>>>() {}, null,
				response -> storeMessages(response.getResponse()), error -> {
					for (MessageListener listener : getListeners())
					{
						listener.onGetMessagesFailed();
						listener.onRefreshChanged(false);
						listener.onRefreshStateChanged(false);
					}
				});
		applyTag(request, "MessageRequest");
		enqueue(request);
	}

	/** Saves each message with its channel and its events, then sends the unread count and tells the listeners. */
	public final void storeMessages(List<Message> messages)
	{
		for (Message message : messages)
		{
			message.save(false);
			for (MessageEvent event : message.getMessageEvents())
			{
				event.setMessageId(message.getId());
				event.save(false);
			}
		}
		MessageRepository.getInstance().addMessages(messages);
		Analytics.track(Analytics.MESSAGE_COUNTER);
		for (MessageListener listener : getListeners())
		{
			listener.onGetMessages(messages);
			listener.onMessagesLoaded(messages);
			listener.onMessagesChanged(messages);
			listener.onSyncFinished();
		}
	}

	public void fetchChannels(String tag)
	{
		JacksonRequest<ResponseHolder<List<Channel>>> request = new JacksonRequest<>(
				ServiceUrls.allChannelsUrl(LoginModel.getInstance().getAuthToken()),
				new TypeReference<ResponseHolder<List<Channel>>>() {}, null, response -> {
					channels = response.getResponse();
					for (MessageListener listener : getListeners())
					{
						listener.onChannelsLoaded(channels);
						listener.onGetChannels(channels);
					}
				}, null);
		applyTag(request, tag);
		enqueue(request);
	}

	/** Follows exactly the given channels (the channel list's saved selection). */
	public void followChannels(List<Channel> followed, String tag)
	{
		sendFollowChange(ServiceUrls.followOnlyUrl(LoginModel.getInstance().getAuthToken(), followed), tag, 0);
	}

	public void followChannelIds(int[] channelIds)
	{
		sendFollowChange(ServiceUrls.followChannelsUrl(LoginModel.getInstance().getAuthToken(), channelIds), null, 1);
	}

	public void unfollowChannelIds(int[] channelIds)
	{
		sendFollowChange(ServiceUrls.unfollowChannelsUrl(LoginModel.getInstance().getAuthToken(), channelIds), null, 2);
	}

	/**
	 * Sends a follow change; the answer's channels replace the loaded ones. Listeners hear
	 * (changed, followed channels, all channels): follow_only as onChannelsOnlyFollow, follow as
	 * onChannelsUpdated and onChannelsSubscribed, unfollow as onChannelsOnlyUnfollow and
	 * onChannelsUnsubscribed.
	 */
	public final void sendFollowChange(String url, String tag, int kind)
	{
		Response.Listener<ResponseHolder<ChannelFollowUnfollowResponse>> onAnswer = holder -> {
			ChannelFollowUnfollowResponse response = holder.getResponse();
			channels = response.getAllChannels();
			for (MessageListener listener : getListeners())
			{
				if (kind == 0)
				{
					listener.onChannelsOnlyFollow(response.isChanged(), response.getChannels(), channels);
				}
				else if (kind == 1)
				{
					listener.onChannelsUpdated(response.isChanged(), response.getChannels(), channels);
					listener.onChannelsSubscribed(response.isChanged(), response.getChannels(), channels);
				}
				else
				{
					listener.onChannelsOnlyUnfollow(response.isChanged(), response.getChannels(), channels);
					listener.onChannelsUnsubscribed(response.isChanged(), response.getChannels(), channels);
				}
			}
		};
		JacksonRequest<ResponseHolder<ChannelFollowUnfollowResponse>> request = new JacksonRequest<>(url,
				new TypeReference<ResponseHolder<ChannelFollowUnfollowResponse>>() {}, null, onAnswer, null);
		applyTagIfSingle(request, tag);
		enqueue(request);
	}

	public List<Channel> getChannels2()
	{
		return channels;
	}

	public void clearChannels()
	{
		channels = null;
	}
}
