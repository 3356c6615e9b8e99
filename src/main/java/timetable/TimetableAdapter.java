/*
 * Shows Event items of the section list as cards. Each bind fills the title, short description and
 * a date range, paints the letter view orange, and then either requests the event's image from the
 * shared Volley memory image loader or falls back to the letter. The image view's tag holds the
 * URL last requested for that holder. Both image callbacks compare against it, so a recycled
 * holder ignores responses meant for an earlier event. Clicks reach the inherited listener with
 * the adapter position.
 */
package timetable;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import de.obretix.unidos.R;
import de.obretix.unidos.customviews.RoundedLetterView;
import de.obretix.unidos.model.POJOS.Event;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import net.ellazo.NetworkHub;

import app.list.SectionAdapter;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class TimetableAdapter extends SectionAdapter
{
   public final List<Event> events = new ArrayList<>();

   public TimetableAdapter(Context context)
   {
      super(context);
   }

   @Override
   public void bindItemViewHolder(RecyclerView.ViewHolder holderItem, int position, List<Object> payloads)
   {
      final EventViewHolder holder = (EventViewHolder) holderItem;
      final Event entry = (Event) getItem(position);

      holder.titleView.setText(entry.getTitle());
      holder.descriptionView.setText(entry.getShortDescription());

      // Start and end are formatted as one range, with the year shown and the month abbreviated.
      holder.dateView.setText(DateUtils.formatDateRange(
            context,
            entry.dateTimeStart.getTime(),
            entry.dateTimeEnd.getTime(),
            DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH
      ));

      holder.letterView.setTitleText(entry.getFirstLetter());

      holder.letterView.setBackgroundColor(ContextCompat.getColor(context, R.color.orange));
      if(entry.hasImageUrl())
      {
         final String imageUrl = entry.getImageUrl();
         // The tag must be set before the request, since the loader may call back at once from its
         // cache.
         holder.imageView.setTag(imageUrl);
         NetworkHub.getInstance().getMemoryImageLoader()
               .get(imageUrl, new ImageLoader.ImageListener()
               {
                  @Override
                  public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
                  {
                     if(!imageUrl.equals(holder.imageView.getTag()))
                        return;
                     // Volley's ImageLoader first calls back with a null bitmap when the image is
                     // not cached, so the letter shows as a placeholder until the real bitmap or
                     // an error arrives.
                     if(response.getBitmap() == null)
                     {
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
                  public void onErrorResponse(VolleyError error)
                  {
                     if(!imageUrl.equals(holder.imageView.getTag()))
                        return;
                     holder.letterView.setVisibility(View.VISIBLE);
                     holder.imageView.setVisibility(View.INVISIBLE);
                  }
               });
      }
      else
      {
         // Clearing the tag makes any pending callback from an earlier bind of this holder fail
         // the URL check and return.
         holder.imageView.setTag(null);
         holder.letterView.setVisibility(View.VISIBLE);
         holder.imageView.setVisibility(View.INVISIBLE);
      }
   }

   @Override
   public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
   {
      // The card content is inflated into the eventCard group of the list item, and the holder
      // gets the outer view so its lookups also find the views inside the card.
      final ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.list_item_event, parent, false);
      final ViewGroup groupCard = (ViewGroup) viewGroup.findViewById(R.id.eventCard);
      inflater.inflate(R.layout.content_event_card, groupCard, true);

      return new EventViewHolder(viewGroup);
   }

   public class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
   {
      public final RoundedImageView imageView;
      public TextView titleView;
      public RoundedLetterView letterView;
      public TextView dateView;
      public TextView descriptionView;

      public EventViewHolder(View v)
      {
         super(v);

         titleView = v.findViewById(R.id.title);
         dateView = v.findViewById(R.id.date);
         descriptionView = v.findViewById(R.id.description);
         letterView = v.findViewById(R.id.letterView);
         imageView = v.findViewById(R.id.eventImage);

         v.setOnClickListener(this);
      }


      @Override
      public void onClick(View v)
      {
         // getAdapterPosition can be RecyclerView.NO_POSITION while the list updates; the listener
         // receives it unchanged.
         if(listener != null)
            listener.onItemClick(itemView, getAdapterPosition());
      }
   }
}
