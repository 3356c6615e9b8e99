/*
 * Shows one stored message in a detail card and lets the user move between messages by swiping.
 * bindMessage loads the message by id from the repository and fills the views. It also turns the
 * inline event tags into clickable spans that open the system calendar, loads the channel image
 * through Volley with a coloured-letter fallback, and wires the favourite button. The messageId
 * and rootView fields are shared with SwipeTouchListener, which finds the neighbouring message and
 * calls bindMessage again. Deleting or favouriting changes the Message, saves it and announces the
 * change with a local broadcast carrying the message id.
 */
package app.messages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.joanzapata.iconify.widget.IconButton;

import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.customviews.RoundedLetterView;
import de.obretix.unidos.model.POJOS.Message;
import de.obretix.unidos.model.POJOS.MessageEvent;

import app.query.SelectQuery;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.FragmentNavigator;
import app.util.IconDrawables;

import app.data.MessageRepository;
import net.ellazo.NetworkHub;
import app.links.SafeLinkMovementMethod;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MessageDetailFragment extends BaseFragment {

    public
    final String TAG = "MessageDetailFragment";

    /**
     * Holds the current channel image request. It is cancelled before each new bind and in
     * onDestroy, so only the request from the latest bind can still report back.
     */
    public ImageLoader.ImageContainer imageContainer;

    /**
     * Id of the message currently shown. SwipeTouchListener reads it to find the neighbours and
     * overwrites it before rebinding.
     */
    public int messageId;

    public DateFormat dateFormat;

    /**
     * Maps event ids, kept as strings because linkifyEvents reads them out of the tag text, to
     * their events. bindMessage only adds entries, so entries from earlier swiped-to messages
     * remain, and an equal id replaces the older event.
     */
    public final HashMap<String, MessageEvent> eventsById = new HashMap<>();

    /**
     * These drawables are rebuilt by loadIcons on every bindMessage call.
     */
    public Drawable deleteIcon;
    public Drawable starIcon;
    public Drawable starOutlineIcon;
    public Drawable launchIcon;
    public Drawable emailIcon;

    /**
     * An Iconify button whose text is a glyph placeholder set by updateFavouriteState. It is
     * looked up in bindMessage, so updateFavouriteState must not run before that.
     */
    public IconButton favouriteButton;

    public android.view.View rootView;

    public Message message;

    /**
     * Replaced with a fresh instance on every bind, which also takes a new snapshot of the message
     * list.
     */
    public SwipeTouchListener swipeListener;

    public MessageDetailFragment() {
        // Short date plus short time in the default locale, used for the message timestamp.
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onPrepareOptionsMenu is not called and the delete item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_details, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Volley's ImageLoader does not notify the listener after cancelRequest, so no callback
        // touches the views of a destroyed fragment.
        if(imageContainer != null)
            imageContainer.cancelRequest();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();

        // Delete message
        if(i == R.id.action_delete) {
            confirmDelete();
            return true;
        }
        else if (i == android.R.id.home) {
            // The up button pops this fragment off the back stack, whereas a confirmed delete
            // finishes the whole activity.
            getFragmentManager().popBackStackImmediate();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Clearing first keeps items from the activity or an earlier prepare from staying in the
        // menu or being added twice.
        menu.clear();
        getSupportActivity().getMenuInflater().inflate(R.menu.menu_message_details, menu);

        MenuItem delete_button = menu.findItem(R.id.action_delete);
        IconDrawables.applyMenuIcon(getSupportActivity(), delete_button, MaterialIcons.md_delete);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;

        if(getArguments() != null) {
            // Bundle.getInt returns 0 when "message_id" is missing. With no arguments at all,
            // nothing is bound.
            bindMessage(getArguments().getInt("message_id"), rootView);
        }

        // On tablets, adjust width to be quadratic
        if (getResources().getBoolean(R.bool.isTablet)) {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            android.view.View card = view.findViewById(R.id.detail_card);
            // The card gets the shorter screen side as its width, e.g. a 1200×1920 screen gives
            // 1200 px.
            card.getLayoutParams().width = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Loads every Message ordered by the timestamp column. This order alone decides which message
     * counts as previous and which as next when swiping.
     */
    public List<Message> queryMessages() {
        return (new SelectQuery()).from(Message.class)
                .all()
                .orderBy(false, "timestamp")
                .queryList();

    }

    /**
     * Called from onViewCreated and again on each swipe with the same root view, so it must fully
     * reset every view it touches: visibility, text, image request and listeners.
     */
    public void bindMessage(int id, android.view.View view) {
        final TextView dateTimeTextView;
        final TextView channelNameTextView;
        final TextView websiteTextView;
        final TextView messageTextView;
        final TextView senderName;
        final TextView senderEmail;
        final TextView websiteLabel;
        final ImageView channelImageView;
        final RoundedLetterView channelLetterView;

        ScrollView scrollView; // for swipe function

        // Remember the shown message, the swipe navigation starts from it
        messageId = id;

        // The message is re-read from the repository on every bind, so a swipe shows its stored
        // state, including any saved favourite flag.
        message = MessageRepository.getInstance().getMessage(id);
        //Extract a list containing all the message events (e.g. links inside the message)
        List<MessageEvent> events = message.getMessageEvents();

        // Add the message events to a HashMap to easily identify them when the user clicks them
        for(MessageEvent event : events){
            //use String for MessageEvent.getEventId() here, because we need to read it from a regular Expression
            eventsById.put(String.valueOf(event.getEventId()), event);
        }

        // Load Icons
        loadIcons();

        dateTimeTextView = view.findViewById(R.id.date_time_text_view);
        messageTextView = view.findViewById(R.id.message_text_view);
        channelNameTextView = view.findViewById(R.id.channel_text_view);
        websiteTextView = view.findViewById(R.id.website_text_view);
        senderName = view.findViewById(R.id.sender_name_text_view);
        senderEmail = view.findViewById(R.id.sender_email_text_view);
        websiteLabel = view.findViewById(R.id.website_text_view);
        channelImageView = view.findViewById(R.id.channelImage);
        channelLetterView = view.findViewById(R.id.letter_view);
        scrollView = view.findViewById(R.id.scroll_view_card);
        favouriteButton = view.findViewById(R.id.ib_favourite);

        // Configuring UI elements
        updateFavouriteState(message.isFavourite());

        // TextUtils.isEmpty treats both null and "" as empty, so a channel without a website hides
        // the website views.
        if (TextUtils.isEmpty(message.getChannel().getWebsite())){
            websiteTextView.setVisibility(View.GONE);
            websiteLabel.setVisibility(View.GONE);
        }else {
            websiteTextView.setVisibility(View.VISIBLE);
            websiteLabel.setVisibility(View.VISIBLE);
        }

        // linkifyEvents strips the event tags and returns the plain text with a clickable span
        // over each event's text.
        messageTextView.setText(linkifyEvents(message.getMessageWithEvents()));

        channelNameTextView.setText(message.getChannel().getName());

        dateTimeTextView.setText(dateFormat.format(message.getDateTime()));

        websiteTextView.setText(message.getChannel().getWebsite());

        // Let links in message open inside the App
        messageTextView.setMovementMethod(new SafeLinkMovementMethod(this::canOpenUri));

        /* CHANNEL IMAGE
         ************************************************************/

        channelLetterView.setTitleText(message.getChannel().getLetter());
        // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything it cannot parse.
        channelLetterView.setBackgroundColor(Color.parseColor(message.getChannel().getColor()));

        // Captured once so the image listener can build the drawable when the response arrives
        // later.
        final Context context = getContext();
        // Cancelling the previous request keeps a slow response for the previously shown channel
        // from replacing the image after a swipe.
        if(imageContainer != null)
            imageContainer.cancelRequest();
        if(message.getChannel().hasImageUrl()) {
            // Load image, if an imageURL is set.
            imageContainer  = NetworkHub.getInstance().getMemoryImageLoader().get(
                    message.getChannel().getImageUrl(),
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
                            // Volley calls onResponse with immediate set to true and a null bitmap
                            // when the image is not cached yet. The letter stays visible until a
                            // second call brings the bitmap.
                            if (response.getBitmap() == null) {
                                channelImageView.setVisibility(android.view.View.INVISIBLE);
                                channelLetterView.setVisibility(android.view.View.VISIBLE);
                                return;
                            }
                            // Wraps the bitmap in a RoundedBitmapDrawable before showing it in
                            // place of the letter.
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(context.getResources(), response.getBitmap());
                            channelImageView.setImageDrawable(d);
                            channelImageView.setVisibility(android.view.View.VISIBLE);
                            channelLetterView.setVisibility(android.view.View.INVISIBLE);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a failed download the letter view stays as the channel's only
                            // picture.
                            channelImageView.setVisibility(android.view.View.INVISIBLE);
                            channelLetterView.setVisibility(android.view.View.VISIBLE);
                        }
                    }
            );
        }
        else {
            // If the image should not be shown, instead show the colored letter only
            channelImageView.setVisibility(android.view.View.INVISIBLE);
            channelLetterView.setVisibility(android.view.View.VISIBLE);
        }


        /* BUTTONS
         ************************************************************/

        FavouriteClickListener favCL = new FavouriteClickListener(message);
        // A new listener per bind holds the freshly loaded Message, so toggling always acts on the
        // message on screen.
        favouriteButton.setOnClickListener(favCL);

        // The email is shown only when both the name and the email are present. INVISIBLE rather
        // than GONE keeps the layout space reserved.
        if(message.getSenderName() != null) {
            senderName.setVisibility(View.VISIBLE);
            senderName.setText(message.getSenderName());

            senderEmail.setVisibility(android.view.View.INVISIBLE);

            if(message.getSenderEMail() != null) {
                senderEmail.setVisibility(View.VISIBLE);
                senderEmail.setText(message.getSenderEMail());
            }
        }
        else {
            senderEmail.setVisibility(android.view.View.INVISIBLE);
            senderName.setVisibility(android.view.View.INVISIBLE);
        }

        /* SWIPE LISTENER
         ************************************************************/

        // Bind swipe gestures listening layer
        swipeListener = new SwipeTouchListener();
        // The scroll view receives the raw touches, so swipes are detected anywhere over the
        // card's scrollable content.
        scrollView.setOnTouchListener(swipeListener);
        swipeListener.clearSwipe();

        // Invoke invalidation after changes
        view.postInvalidate();

    }



    /**
     * Show dialog to confirm the deletion of the message.
     */
    public
    final void confirmDelete() {
        // Only the positive button acts: it broadcasts the deletion, deletes the message and
        // closes the activity.
        new AlertDialog.Builder(getSupportActivity())
                .setTitle(R.string.dlg_delete_message)
                .setMessage(R.string.dlg_delete_message_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Notify the message list that the message was deleted
                        if (getSupportActivity() != null && !getSupportActivity().isFinishing()) {
                            Intent intent = new Intent("de.obretix.unidos.MESSAGE_DELETED");
                            intent.putExtra("id", message.getId());
                            LocalBroadcastManager bs = LocalBroadcastManager.getInstance(getSupportActivity());
                            bs.sendBroadcast(intent);
                        }

                        // Delete element
                        message.delete(false);

                        // Closes the hosting activity instead of popping the back stack as the up
                        // button does.
                        getActivity().finish();
                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Does nothing; AlertDialog buttons dismiss the dialog by themselves.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }})
                .create()
                .show();
    }

    /**
     * Writes an Iconify placeholder such as "{fa-star}" as the button text, which IconButton
     * renders as the glyph. The Boolean must not be null, because unboxing null throws
     * NullPointerException.
     */
    public
    void updateFavouriteState(Boolean favourite) {
        if(favourite) {
            String favTemplateTrue = String.format("{%s}", FontAwesomeIcons.fa_star.key());
            favouriteButton.setText(favTemplateTrue);
            favouriteButton.setTextColor(ContextCompat.getColor(getContext(), R.color.favourite_active));
        }
        else {
            String favTemplateFalse = String.format("{%s}", FontAwesomeIcons.fa_star_o.key());
            favouriteButton.setText(favTemplateFalse);
            favouriteButton.setTextColor(ContextCompat.getColor(getContext(), R.color.favourite_inactive));
        }
    }


    public
    final Drawable createIcon(com.joanzapata.iconify.Icon icon, int iconColor, int iconSize) {
        // iconColor is a colour resource id, not a colour value, and iconSize is in dp.
        return new IconDrawable(getContext(), icon).colorRes(iconColor).sizeDp(iconSize);
    }

    public
    final void loadIcons() {
        // Launch and email icons are 24 dp. Delete and both star icons are 32 dp, and the filled
        // star uses the favourite colour.
        launchIcon = createIcon(MaterialIcons.md_launch, R.color.colorIcon, 24);
        emailIcon = createIcon(MaterialIcons.md_email, R.color.colorIcon, 24);
        deleteIcon = createIcon(MaterialIcons.md_delete, R.color.colorIcon, 32);
        starOutlineIcon = createIcon(MaterialIcons.md_star_border, R.color.colorIcon, 32);
        starIcon = createIcon(MaterialIcons.md_star, R.color.favourite_orange, 32);
    }

    private
    boolean canOpenUri(Uri uri) {
        // Returns true exactly when FragmentNavigator.openLink returns false;
        // SafeLinkMovementMethod calls it for each clicked URI.
        return !FragmentNavigator.openLink(getSupportActivity(), uri);
    }

    /**
     * Records where a touch went down and came up and treats a long enough horizontal movement as
     * a swipe to the previous or next message.
     */
    public class SwipeTouchListener implements View.OnTouchListener {
        public float downX, downY, upX, upY;

        /**
         * Filled once, when the listener is constructed, by calling the outer queryMessages.
         * Messages added or removed later are not seen until the next bind creates a new listener.
         */
        public List<Message> messages = queryMessages();

        /**
         * Walks the list remembering the id just before the current one. With ids [9, 7, 4] and
         * messageId 7 it binds 9, while with messageId 9 nothing matches and nothing happens.
         */
        public void showPreviousMessage(){
            int previousMessageId= -1;
            for(Message m: messages) {
                int id = m.getId();

                // wenn schon eine vorherige gespeichert ist ...
                if(messageId == id &&  previousMessageId != -1) {
                    messageId = previousMessageId; // Sichere die ID
                    bindMessage(messageId, rootView); // Rendere die vorherige Nachricht
                    break;
                }

                previousMessageId = id; // Sichere die ID
            }
        }

        /**
         * Finds the current id by index and binds the next one, if any. With ids [9, 7, 4] and
         * messageId 7 it binds 4, while messageId 4 is last and only breaks out.
         */
        public void showNextMessage(){
            for (int i = 0; i < messages.size(); i++) {
                Message m = messages.get(i);
                int id = m.getId();

                if(messageId == id) {
                    if(i != messages.size()-1) {
                        messageId = messages.get(i + 1).getId();
                        bindMessage(messageId, rootView); // Rendere die nächste Nachricht
                    }
                    break;
                }
            }
        }

        public void clearSwipe(){
            this.resetTouch();
        }

        /**
         * Zeroes all four coordinates so a stale down position cannot form a swipe with a later up
         * event.
         */
        public final void resetTouch(){
            downX = downY = upX = upY = 0;
        }

        /**
         * Returns true on ACTION_DOWN so the matching ACTION_UP is delivered here. Moves and other
         * actions return false.
         */
        public boolean onTouch(android.view.View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();

                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();

                    // Get swipe delta
                    float deltaX = downX - upX;
                    // deltaX is down minus up. A finger moving right gives a negative value and
                    // shows the previous message; moving left gives a positive value and shows the
                    // next.
                    float deltaY = downY - upY;

                    // Horizontal Swipe
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        // If the swipe is less than 100pixel, don't handle it
                        float minSwipeDelta = 100;
                        // The threshold is in raw pixels from MotionEvent, not dp. For example,
                        // down at x=500 and up at x=300 gives 200 > 100, so the next message is
                        // shown.
                        float currentSwipeDelta = Math.abs(deltaX);

                        if (currentSwipeDelta > minSwipeDelta) {

                            // left or right
                            if (deltaX < 0) {
                                showPreviousMessage();
                                return true;
                            }
                            if (deltaX > 0) {
                                showNextMessage();
                                return true;
                            }
                        }
                        else {
                            // A short horizontal movement returns false. A mostly vertical one,
                            // including a tie between |deltaX| and |deltaY|, is cleared and still
                            // returns true.
                            clearSwipe();
                            return false; // We don't consume the event
                        }
                    }
                    else {
                        clearSwipe();

                    }
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Expects events written as "{<e:ID>text}" and treats each '{' found as the start of such a
     * tag. For example, "Meet {<e:12>Party} now" becomes "Meet Party now" with a span from 5 to 10
     * tied to id "12". Each text is searched for only after the end of the previous span, so
     * repeated texts map to successive occurrences.
     */
    public final SpannableStringBuilder linkifyEvents(String messageWithEvents){

        //convert something like this   {<e:12345> events_url_text }
        //into this                      events url text texts can get splitted links, so we take out the tags first

        String messageWithoutTags = messageWithEvents.replaceAll("\\{<e:\\d+>(.*?)\\}", "$1");

        //Init the Spannable with the new String.
        final SpannableStringBuilder ssb = new SpannableStringBuilder(messageWithoutTags);

        // Finds the first tag. The loop then restarts the search just past each closing brace.
        int eventStartingTagPosition = messageWithEvents.indexOf("{");
        int eventEndingTagPosition;

        String eventTagString;

        int eventBeginPositionTag;
        int eventBeginPositionMessage;

        int eventEndPositionTag;
        int eventEndPositionMessage = 0;

        String eventText;

        while (eventStartingTagPosition != -1) {

            //get position right after the ending tag
            eventEndingTagPosition = messageWithEvents.indexOf("}", eventStartingTagPosition) + 1;

            //get position of the event begin tag
            eventBeginPositionTag = messageWithEvents.indexOf("<e:", eventStartingTagPosition);

            //get position of the end >-symbol
            eventEndPositionTag = messageWithEvents.indexOf(">", eventBeginPositionTag);

            //exctract the Tags from message
            eventTagString = messageWithEvents.substring(eventBeginPositionTag + 3, eventEndPositionTag);

            // eventEndingTagPosition points just past '}', so subtracting 1 stops before the
            // brace. For "{<e:12>Party}" this yields "Party".
            eventText = messageWithEvents.substring(eventEndPositionTag + 1, eventEndingTagPosition - 1);

            //find eventText inside `messageWithoutTags`, starting after the previous event
            eventBeginPositionMessage = messageWithoutTags.indexOf(eventText, eventEndPositionMessage);

            // Sets the span's end, which is also where the next event's text is searched from.
            eventEndPositionMessage = eventBeginPositionMessage + eventText.length();

            //final copy, so it can be used inside the ClickableSpan
            final String eventId = eventTagString;

            //finally setclickable area to start of event text until end of event text
            ssb.setSpan(new ClickableSpan(){
                @Override
                public void onClick(android.view.View view) {
                    //check, if we can receive a valid MessageEvent object using the String: "eventId"
                    MessageEvent event = eventsById.get(eventId);
                    // A null result means no loaded event has this id, and the click is ignored.
                    if (event != null){
                        openEventFromLink(event);
                    }
                }
            }, eventBeginPositionMessage, eventEndPositionMessage, 0);

            // Searching again from after the '}' moves on to the next tag and ends the loop with
            // -1 when none remain.
            eventStartingTagPosition = messageWithEvents.indexOf("{", eventEndingTagPosition);
        }
        return ssb;
    }

    /**
     * Toggles the favourite flag of the Message it was created with, saves it, updates the button
     * and broadcasts the new state.
     */
    public class FavouriteClickListener
        implements android.view.View.OnClickListener {

        public final Message message;

        public FavouriteClickListener(Message message) {
            this.message = message;
        }


        @Override
        public
        void onClick(android.view.View view) {
            // Only the favourite button's id is handled; clicks from any other view fall through
            // without effect.
            switch (view.getId()) {
                case R.id.ib_favourite:
                    message.setFavourite(!message.isFavourite());
                    message.save(false);

                    updateFavouriteState(message.isFavourite());

                    // Notify the message list about the changed favourite state
                    if (getSupportActivity() != null && !getSupportActivity().isFinishing()) {
                        // The extras "id" and "isFavourite" are read by the list fragment's
                        // receiver under the same action string.
                        Intent intent = new Intent("de.obretix.unidos.MESSAGE_FAVOURITED");
                        intent.putExtra("id", message.getId());
                        intent.putExtra("isFavourite", message.isFavourite());

                        LocalBroadcastManager bs = LocalBroadcastManager.getInstance(getSupportActivity());
                        bs.sendBroadcast(intent);
                    }

                    break;
            }
        }
    }



    /**
     * Converts the event's start and end dates to epoch milliseconds and opens the system
     * calendar's insert screen with the title, place, all-day flag and tentative availability
     * prefilled. startActivity throws ActivityNotFoundException if no installed app handles
     * ACTION_INSERT.
     */
    public final void openEventFromLink(MessageEvent event){
        //get unix timestamps of begin and end
        Calendar beginTime = Calendar.getInstance();
        beginTime.setTime(event.getDateTimeStart());

        Calendar endTime = Calendar.getInstance();
        endTime.setTime(event.getDateTimeEnd());

        Intent intent = new Intent(Intent.ACTION_INSERT)
                                .setData(CalendarContract.Events.CONTENT_URI)
                                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                                .putExtra(CalendarContract.Events.TITLE, event.getTitle())
                                .putExtra(CalendarContract.Events.EVENT_LOCATION, event.getPlace())
                                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_TENTATIVE)
                                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY,event.isAllDay());

        startActivity(intent);
    }
}
