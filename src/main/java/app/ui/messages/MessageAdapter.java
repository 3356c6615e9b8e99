/*
 * Shows Message items as list rows with channel name, text preview, relative date, read styling, a
 * favourite star, and either the channel image or a rounded letter as a fallback. setItems hands
 * the same list to SectionAdapter and to the messages field. Binding reads rows through getItem,
 * while click handlers and the id-based helpers index messages, so both views of the list must
 * stay in step. Tapping a row marks it read, saves it, logs analytics, redraws the row and opens
 * MessageDetailFragment.
 */
package app.ui.messages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconButton;
import com.makeramen.roundedimageview.RoundedImageView;

import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.customviews.RoundedLetterView;
import de.obretix.unidos.model.POJOS.Channel;
import de.obretix.unidos.model.POJOS.Message;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import net.ellazo.NetworkHub;

import analytics.Analytics;

import app.list.SectionAdapter;
import app.messages.MessageDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends SectionAdapter {

    /**
     * Replaced by setItems; the click handlers, removeMessage and setMessageFavourite all work on
     * this list, not on a copy.
     */
    public List<Message> messages;

    public MessageAdapter(Context context) {
        super(context);
        messages = new ArrayList<>();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // The row is built in two stages: the outer message_item layout holds an itemContent
        // container, and message_item_content is inflated into it with attachToRoot true, so the
        // holder's findViewById calls on the root reach views from both layouts.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.message_item, parent, false);
        ViewGroup contentView = rootView.findViewById(R.id.itemContent);
        inflater.inflate(R.layout.message_item_content, contentView, true);

        return new MessageViewHolder(rootView);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
        Message data = (Message) getItem(position);
        Channel channel = data.getChannel();
        messageViewHolder.channelName.setText(channel.getName());
        messageViewHolder.messageText.setText(data.getMessageWithSingleSeparators());
        messageViewHolder.messageText.setLinksClickable(false);
        // Formats the timestamp relative to now, for example "5 minutes ago", so the text goes
        // stale until the row is bound again.
        messageViewHolder.dateText.setText(DateUtils.getRelativeTimeSpanString(context, data.getDateTime().getTime()));
        messageViewHolder.setRead(data.isRead());
        messageViewHolder.setFavourite(data.isFavourite());

        // The listener reads from messages using the position captured when this bind ran, flips
        // the flag, saves it and updates only the star, without notifying the adapter.
        messageViewHolder.favouriteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Message data = messages.get(position);
                        data.setFavourite(!data.isFavourite());
                        data.save(false);
                        messageViewHolder.setFavourite(data.isFavourite());
                    }
                }
        );

        // Both views start visible on each bind, so a recycled holder does not keep the visibility
        // state of its previous row.
        messageViewHolder.imageView.setVisibility(View.VISIBLE);
        messageViewHolder.letterView.setVisibility(View.VISIBLE);

        messageViewHolder.letterView.setTitleText(channel.getFirstLetter());
        // Color.parseColor throws IllegalArgumentException if the channel colour is not a
        // parseable string such as "#3F51B5".
        messageViewHolder.letterView.setBackgroundColor(Color.parseColor(channel.getColor()));

        if (channel.hasImageUrl()) {

            NetworkHub networkHub = NetworkHub.getInstance();
            ImageLoader imageLoader = networkHub.getMemoryImageLoader();

            final String imageUrl = channel.getImageUrl();
            // The tag records which URL this holder currently wants; both callbacks compare
            // against it and drop results meant for an earlier row after the holder was recycled.
            messageViewHolder.imageView.setTag(R.id.channelImage, imageUrl);
            imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {


                    if (!imageUrl.equals(messageViewHolder.imageView.getTag(R.id.channelImage))) {
                        return;
                    }
                    // Volley's ImageLoader calls onResponse at once with a null bitmap when the
                    // image is not cached, so the letter stays visible until a later call delivers
                    // the bitmap.
                    if (response.getBitmap() == null) {
                        messageViewHolder.letterView.setVisibility(View.VISIBLE);
                        messageViewHolder.imageView.setVisibility(View.INVISIBLE);
                        return;
                    }
                    // The loaded bitmap is wrapped in a RoundedBitmapDrawable before display, then
                    // the letter is set to GONE so it takes no layout space.
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), response.getBitmap());
                    messageViewHolder.imageView.setImageDrawable(drawable);
                    messageViewHolder.imageView.setVisibility(View.VISIBLE);
                    messageViewHolder.letterView.setVisibility(View.GONE);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!imageUrl.equals(messageViewHolder.imageView.getTag(R.id.channelImage))) {
                        return;
                    }
                    messageViewHolder.letterView.setVisibility(View.VISIBLE);
                    messageViewHolder.imageView.setVisibility(View.INVISIBLE);
                }
            });
        }
        else {
            // Clearing the tag makes any request still pending from this holder's previous bind
            // fail the URL check and leave the letter fallback alone.
            messageViewHolder.imageView.setTag(R.id.channelImage, null);
            messageViewHolder.letterView.setVisibility(View.VISIBLE);
            messageViewHolder.imageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void setItems(List<?> list) {
        super.setItems(list);
        // The cast is unchecked, so a list holding anything other than Message fails only later,
        // when a row is bound or clicked.
        this.messages = (List<Message>) list;
    }

    /**
     * Matches on message id, not on position; only the first match is removed, and the whole list
     * is refreshed even when no id matches.
     */
    public void removeMessage(int i) {
        for(int j =0 ; j < messages.size() ; j++ ) {
            if(messages.get(j).getId() == i) {
                messages.remove(j);
                break;
            }
        }
        notifyDataSetChanged();
    }
    public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public IconButton favouriteButton;
        public RoundedLetterView letterView;
        public TextView channelName;
        public TextView messageText;
        public TextView dateText;
        public final RoundedImageView imageView;

        public MessageViewHolder(View view) {
            super(view);
            channelName = view.findViewById(R.id.channel_title);
            messageText = view.findViewById(R.id.messagePreview);
            dateText = view.findViewById(R.id.dateText);
            letterView = view.findViewById(R.id.letterImage);
            imageView = view.findViewById(R.id.channelImage);
            favouriteButton = view.findViewById(R.id.favouriteButton);
            view.setOnClickListener(this);

        }

        /**
         * Iconify's IconButton renders "{fa-star}" style markup as a FontAwesome glyph: a filled
         * star in colorPrimary for favourites, an outline star in colorNeutral otherwise.
         */
        public void setFavourite(Boolean isFavourite){

            if (isFavourite){
                String favourit = String.format("{%s}", FontAwesomeIcons.fa_star.key());
                favouriteButton.setText(favourit);

                favouriteButton.setTextColor(
                        ContextCompat.getColor(
                                context,
                                R.color.colorPrimary
                        )
                );
            }
            else{
                String unfavourit = String.format("{%s}", FontAwesomeIcons.fa_star_o.key());
                favouriteButton.setText(unfavourit);

                favouriteButton.setTextColor(
                        ContextCompat.getColor(
                                context,
                                R.color.colorNeutral
                        )
                );
            }
        }

        /**
         * Unread rows get a bold channel name and a bold date in colorBright; read rows go back to
         * normal weight and colorNeutral.
         */
        public void setRead(Boolean isRead) {
            if (isRead) {
                channelName.setTypeface(null, Typeface.NORMAL);
                dateText.setTextColor(ContextCompat.getColor(UnidosApp.getAppContext(), R.color.colorNeutral));
                dateText.setTypeface(null, Typeface.NORMAL);
            }
            else {
                channelName.setTypeface(null, Typeface.BOLD);
                dateText.setTextColor(ContextCompat.getColor(UnidosApp.getAppContext(), R.color.colorBright));
                dateText.setTypeface(null, Typeface.BOLD);
            }
        }

        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();
            // Uses the holder's current adapter position, so the message is looked up in messages
            // at click time rather than the one captured at bind.
            final Message message = messages.get(position);

            if (!message.isRead()){
                message.setRead(true);
                message.save(false);
                Analytics.onMessageRead();
                // Rebinding the single row applies setRead's normal styling right away, before the
                // detail screen opens.
                MessageAdapter.this.notifyItemChanged(position);
            }

            Bundle data = new Bundle();
            // The detail screen gets only the message id under "message_id", not the Message
            // object itself.
            data.putInt("message_id", message.getId());
            FragmentHolderActivity.startSupportFragmentActivityWithExtras(context, MessageDetailFragment.class, data);
        }
    }

    public List<Message> getMessageList() {
        return messages;
    }

    /**
     * Only changes the flag in memory and does not call save, unlike the star button; every row is
     * then redrawn so the star matches.
     */
    public void setMessageFavourite(int i, boolean isFav) {
        for(Message m: messages) {
            if(m.getId() == i) {
                m.setFavourite(isFav);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
