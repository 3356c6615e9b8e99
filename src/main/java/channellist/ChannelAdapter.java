/*
 * Binds channel items into list rows that show a name, a short description, a letter badge or a
 * rounded image, and a bell button for following. Tapping the bell flips the channel's following
 * flag, redraws the icon from the model and sends a local broadcast with no extras, so receivers
 * must read state back from the adapter. The `channels` field holds the same list passed to
 * setItems, and the bulk helpers read or write following flags over it by index or id, then
 * refresh every row. Image loads are matched to rows through the image view's tag, so results that
 * arrive after a row is recycled are dropped.
 */
package channellist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconButton;
import com.makeramen.roundedimageview.RoundedImageView;

import de.obretix.unidos.R;
import de.obretix.unidos.customviews.RoundedLetterView;
import de.obretix.unidos.model.POJOS.Channel;

import app.list.SectionAdapter;

import net.ellazo.NetworkHub;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends SectionAdapter {

    /**
     * Replaced on every setItems call; its order matches the adapter's items, which the
     * index-based state helpers below depend on.
     */
    public List<Channel> channels = new ArrayList<>();

    public ChannelAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The outer channel row is inflated first and the base item layout is nested into its
        // content container, so the holder's lookups span both layouts.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.item_channel, parent, false);
        ViewGroup contentViewGroup = (ViewGroup) viewGroup.findViewById(R.id.content);
        inflater.inflate(R.layout.item_base, contentViewGroup, true);
        return new ChannelViewHolder(viewGroup);
    }

    @Override
    public void bindItemViewHolder(final RecyclerView.ViewHolder holder1, int position, List<Object> payloads) {
        // The cast holds because createItemViewHolder only ever builds a ChannelViewHolder.
        final ChannelViewHolder holder = (ChannelViewHolder) holder1;

        final Channel item = (Channel) getItem(position);
        holder.nameView.setText(item.getName());
        holder.descriptionView.setText(item.getShortDescription());
        holder.letterView.setTitleText(item.getFirstLetter());
        // getColor must return a string Color.parseColor accepts, such as "#3F51B5", or this
        // throws IllegalArgumentException while binding.
        holder.letterView.setBackgroundColor(Color.parseColor(item.getColor()));
        holder.updateFollowIcon(item.isFollowing());
        // Each bind replaces the listener left by the row's previous binding, so a click always
        // toggles the channel currently shown in the row.
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is redrawn from the model after the flip, so it cannot drift from the
                // stored flag.
                item.setFollowing(!item.isFollowing());
                holder.updateFollowIcon(item.isFollowing());
                sendSelectionChangedBroadcast();
            }
        });

        if (item.hasImageUrl()) {
            // The tag records which URL this binding expects; once the holder is rebound to
            // another channel its tag changes, and the callbacks below discard results for the old
            // URL.
            holder.imageView.setTag(item.getImageUrl());
            NetworkHub.getInstance().getMemoryImageLoader().get(item.getImageUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
                    if (!item.getImageUrl().equals(holder.imageView.getTag())) {
                        return;
                    }
                    // The image loader may call back first with no bitmap when the image is not
                    // cached yet; the letter badge then stays visible as a placeholder until a
                    // later response carries the bitmap.
                    if (response.getBitmap() == null) {
                        holder.letterView.setVisibility(View.VISIBLE);
                        holder.imageView.setVisibility(View.INVISIBLE);
                        return;
                    }
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), response.getBitmap());
                    holder.imageView.setImageDrawable(drawable);
                    holder.letterView.setVisibility(View.INVISIBLE);
                    holder.imageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!item.getImageUrl().equals(holder.imageView.getTag())) {
                        return;
                    }
                    holder.letterView.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            // Clearing the tag makes any load still pending from this holder's previous binding
            // fail the URL check and be ignored.
            holder.imageView.setTag(null);
            holder.letterView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void setItems(List<?> items) {
        super.setItems(items);
        // This keeps the very list object given, so later changes made to that list outside the
        // adapter are also seen here; every element must be a Channel.
        this.channels = (List<Channel>) items;
    }

    public final void sendSelectionChangedBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered with it inside this
        // process get it.
        Intent intent = new Intent("de.obretix.unidos.CHANNEL_SELECTION_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Flags come out in list order; with three channels where only the second is followed, the
     * result is {false, true, false}.
     */
    public boolean[] getFollowingStates() {
        boolean[] states = new boolean[channels.size()];
        int i = 0;
        for (Channel channel : channels) {
            states[i] = channel.isFollowing();
            i++;
        }
        return states;
    }

    public void setFollowingStates(boolean[] states) {
        // The array must not be longer than `channels` or get(i) throws IndexOutOfBoundsException;
        // a shorter array leaves the trailing channels unchanged.
        for (int i = 0; i < states.length; i++) {
            channels.get(i).setFollowing(states[i]);
        }
        // Unlike a bell tap, restoring states sends no selection broadcast.
        notifyDataSetChanged();
    }

    public void setFollowing(int channelId, boolean following) {
        // Only the first channel with a matching id changes; an unknown id changes nothing, yet
        // the list is still refreshed.
        for (Channel channel : channels) {
            if (channel.getId() == channelId) {
                channel.setFollowing(following);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A new list is built on each call, holding the same Channel objects in list order.
     */
    public List<Channel> getFollowingChannels() {
        List<Channel> checkedChannels = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel.isFollowing()) {
                checkedChannels.add(channel);
            }
        }
        return checkedChannels;
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        public IconButton followButton;
        public TextView nameView;
        public TextView descriptionView;
        public RoundedLetterView letterView;
        public CheckBox checkBox;
        public final RoundedImageView imageView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            followButton = (IconButton) itemView.findViewById(R.id.btn_follow);
            nameView = (TextView) itemView.findViewById(R.id.channel_name);
            descriptionView = (TextView) itemView.findViewById(R.id.channel_description);
            letterView = (RoundedLetterView) itemView.findViewById(R.id.letter_view);
            imageView = (RoundedImageView) itemView.findViewById(R.id.imageView);
            checkBox = (CheckBox) itemView.findViewById(R.id.select_button);
        }

        /**
         * Icon text uses Iconify's "{key}" markup: a filled bell in the accent color when
         * following, a slashed bell in grey otherwise, with colors resolved through the outer
         * adapter's context.
         */
        public void updateFollowIcon(boolean following) {
            if (following) {
                String formattedIcon = String.format("{%s}", FontAwesomeIcons.fa_bell.key());
                followButton.setText(formattedIcon);
                followButton.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                String formattedIcon = String.format("{%s}", FontAwesomeIcons.fa_bell_slash_o.key());
                followButton.setText(formattedIcon);
                followButton.setTextColor(ContextCompat.getColor(context, R.color.theme_grey));
            }
        }
    }

}
