/*
 * Shows the details of one channel, picked by the "channelId" argument, and lets the user follow
 * or unfollow it. When the fragment starts, the channel is looked up in MessagingModel's channel
 * list. If that list is missing or has no such id, the hosting activity is finished. bindChannel
 * then fills the name, description, letter or remote image, website and contact views, and wires
 * up the follow button. A tap shows a spinning icon and asks MessagingModel to follow or unfollow;
 * the bell is redrawn when a MessageListener callback reports the resulting list. onViewCreated
 * must bind the views before onStart fills them.
 */
package channels;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconButton;

import app.managers.MessagingModel;
import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.customviews.RoundedLetterView;
import de.obretix.unidos.model.POJOS.Channel;
import de.obretix.unidos.model.POJOS.ChannelContact;
import de.obretix.unidos.model.POJOS.Message;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import listeners.MessageListener;

import net.ellazo.NetworkHub;

import java.util.List;

import com.android.volley.VolleyError;

public class ChannelDetailFragment extends BaseFragment implements MessageListener {

    /**
     * Shows the channel's remote image once it has loaded; it is set INVISIBLE rather than GONE
     * while the letter view is shown instead, so it keeps its layout space.
     */
    private ImageView imageView;

    private RoundedLetterView letterView;
    private TextView nameView,descriptionView, contactEmptyView, websiteView;
    private IconButton followButton;

    private Drawable locationIcon, emailIcon, userIcon, phoneIcon, linkIcon;
    private LinearLayout contactLayout;
    /**
     * Set in onStart from the model's list; the callbacks and the follow toggle read its id and
     * following flag, so they rely on onStart having found it.
     */
    private Channel channel;
    /**
     * Pending Volley image request, kept so onDestroy can cancel it; it stays null when the
     * channel has no image URL.
     */
    private com.android.volley.toolbox.ImageLoader.ImageContainer imageContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initIcons();
        bindViews(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onStart, and cancels a still-running image load so that
        // its callback is not delivered after the fragment is destroyed.
        MessagingModel.getInstance().removeListener(this);
        if (imageContainer != null)
            imageContainer.cancelRequest();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Bundle.getInt yields 0 when the key is absent, so a missing argument is looked up as id
        // 0.
        int id = getArguments().getInt("channelId");

        // Without a channel list there is nothing to bind, so the detail screen closes; otherwise
        // the loop takes the first channel with a matching id.
        List<Channel> channels = MessagingModel.getInstance().getChannels2();
        if (channels == null) {
            getSupportActivity().finish();
            return;
        }

        for (Channel c: channels) {
            if (c.getId() == id) {
                channel = c;
                break;
            }
        }

        // The screen also closes when no channel has the requested id.
        if (channel == null) {
            getSupportActivity().finish();
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActivity().setTitle(channel.getName());

        bindChannel(channel);
        // Registered only after a channel was found, because every callback dereferences the
        // channel field.
        MessagingModel.getInstance().addListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up navigation pops this fragment off the back stack rather than starting a
                // parent screen.
                getFragmentManager().popBackStack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Remove all menu entries of this fragment
        menu.clear();
    }

    private void bindChannel(Channel channel) {

        nameView.setText(channel.getName());
        descriptionView.setText(channel.getLongDescription());

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
        // channel color that is not in "#RRGGBB" or "#AARRGGBB" form or a known color name.
        letterView.setBackgroundColor(Color.parseColor(channel.getColor()));
        letterView.setTitleText(channel.getLetter());

        if (channel.hasImageUrl()) {
            imageContainer = NetworkHub.getInstance().getMemoryImageLoader().get(channel.getImageUrl(), new com.android.volley.toolbox.ImageLoader.ImageListener() {
                @Override
                public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                    final Bitmap bitmap = response.getBitmap();
                    // Volley may first call onResponse with isImmediate true and a null bitmap
                    // when the image is not cached, and call it again once loaded; returning here
                    // keeps the letter view until a real bitmap arrives.
                    if (bitmap == null) {
                        return;
                    }
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                    imageView.setImageDrawable(drawable);

                    // The swap to the image happens only once a bitmap is set; on error, or when
                    // there is no image URL, the letter view stays visible instead.
                    letterView.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    letterView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            letterView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
        }

        // The button first shows the stored state. A click puts it into the loading icon and sends
        // the request, and it changes back only when a MessageListener callback calls
        // updateFollowButton.
        updateFollowButton(channel.isFollowing());
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingState();
                toggleFollowing();
            }
        });

        websiteView.setText(channel.getWebsite());
        // Without a contact, both the contact details and the empty hint are hidden.
        if (channel.hasContact()) {
            bindContact(channel.getContact(), contactLayout);
        } else {
            contactLayout.setVisibility(View.GONE);
            contactEmptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onChannelsOnlyFollow(boolean isSuccess, List<Channel> unfollow, List<Channel> modifiedChannels ) {
    }

    /**
     * Sets the following flag from membership in newChannels: if this channel's id, say 7, is in
     * the list, following becomes true; otherwise it becomes false.
     */
    @Override
    public void onChannelsUpdated(boolean isSuccess, List<Channel> newChannels, List<Channel> modifiedChannels) {

        boolean following = isChannelFollowed(newChannels);
        channel.setFollowing(following);

        updateFollowButton(following);
    }

    /**
     * Runs the same membership test against followedChannels and stores the result on the channel.
     */
    @Override
    public void onChannelsOnlyUnfollow(boolean uesCache, List<Channel> followedChannels, List<Channel> toBeFollowedChannels) {

        boolean following = isChannelFollowed(followedChannels);
        channel.setFollowing(following);

        updateFollowButton(following);
    }

    /**
     * Compares ids, so a different Channel object with the same id counts as this channel; a null
     * list throws NullPointerException in the loop.
     */
    private boolean isChannelFollowed(List<Channel> channels) {
        for (Channel c: channels) {
            if (c.getId() == channel.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onChannelsLoaded(List<Channel> channels) {

    }

    @Override
    public void onMessagesLoaded(List<Message> message) {

    }

    @Override
    public void onLoadingChanged(boolean isRunning) {

    }

    @Override
    public void onRefreshChanged(boolean isRefreshing) {

    }

    /**
     * Needs getContext, so it runs from onViewCreated; the numbers are sizes in dp.
     */
    private void initIcons() {
        locationIcon = createIcon(FontAwesomeIcons.fa_location_arrow, R.color.icon_color, 24);
        emailIcon = createIcon(FontAwesomeIcons.fa_envelope, R.color.icon_color, 24);

        userIcon = createIcon(FontAwesomeIcons.fa_user, R.color.icon_color, 32);
        phoneIcon = createIcon(FontAwesomeIcons.fa_phone, R.color.icon_color, 32);
        linkIcon = createIcon(FontAwesomeIcons.fa_link, R.color.icon_color, 32);
    }

    private void bindViews(View view) {
        imageView = (ImageView)view.findViewById(R.id.imageChannelImage);
        letterView = (RoundedLetterView)view.findViewById(R.id.letterViewChannelLetter);
        nameView = (TextView)view.findViewById(R.id.textChannelName);
        descriptionView = (TextView)view.findViewById(R.id.textChannelDescription);

        websiteView = (TextView)view.findViewById(R.id.textChannelWebsite);
        contactEmptyView = (TextView)view.findViewById(R.id.textContactEmpty);

        contactLayout = (LinearLayout) view.findViewById(R.id.layoutContactDetails);
        followButton = (IconButton)view.findViewById(R.id.buttonFollowChannel);
    }

    /**
     * actionBarSize is passed to sizeDp as a size in dp, not as the action bar height.
     */
    private Drawable createIcon(Icon icon, int colorRes, int actionBarSize) {
        return new IconDrawable(getContext(), icon)
                .colorRes(colorRes)
                .sizeDp(actionBarSize);
    }

    /**
     * Sends a one-element id array; which call is made depends on the flag cached in channel,
     * which the listener callbacks keep current.
     */
    private void toggleFollowing() {

        int[] channelIds = new int[1];
        channelIds[0] = channel.getId();

        if (channel.isFollowing()) {
            MessagingModel.getInstance().unfollowChannelIds(channelIds);
        } else {
            MessagingModel.getInstance().followChannelIds(channelIds);
        }
    }

    /**
     * Each field is shown only when non-empty (TextUtils.isEmpty treats null and "" alike);
     * otherwise its row is set GONE so no blank line remains. Nothing here makes a row visible
     * again, so a row hidden once stays hidden if the same layout is bound again.
     */
    private void bindContact(ChannelContact contact, ViewGroup contactContainer) {

        TextView contactName = (TextView) contactContainer.findViewById(R.id.textContactName);
        TextView telephone = (TextView) contactContainer.findViewById(R.id.textContactTelephone);
        TextView room = (TextView) contactContainer.findViewById(R.id.textContactRoom);
        TextView email = (TextView) contactContainer.findViewById(R.id.textContactMail);

        if (!TextUtils.isEmpty(contact.getName())) {
            contactName.setText(contact.getName());
        } else {
            contactName.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(contact.getRoom())) {
            room.setText(contact.getRoom());
        } else {
            room.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(contact.getTelephone())) {
            telephone.setText("Tel.: " + contact.getTelephone());
        } else {
            telephone.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(contact.getEmail())) {
            email.setText("E-mail.: " + contact.getEmail());
        } else {
            email.setVisibility(View.GONE);
        }
    }

    /**
     * The text uses Iconify's "{key}" syntax, which IconButton draws as a glyph. A followed
     * channel gets a bell in the positive color; otherwise it gets a slashed bell in the accent
     * color.
     */
    private void updateFollowButton(boolean isFollowing) {
        if (isFollowing) {
            String iconText = String.format("{%s}", FontAwesomeIcons.fa_bell.key());
            followButton.setText(iconText);
            followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.positive));
        } else {
            String iconText = String.format("{%s}", FontAwesomeIcons.fa_bell_slash_o.key());
            followButton.setText(iconText);
            followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.accent));
        }
    }

    /**
     * The "spin" modifier makes Iconify rotate the notch icon; it replaces the bell until a
     * callback runs updateFollowButton.
     */
    public void showLoadingState() {
        String iconText = String.format("{%s spin}", FontAwesomeIcons.fa_circle_o_notch.key());
        followButton.setText(iconText);
        followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.accent));
    }
}
