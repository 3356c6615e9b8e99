package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.JobOffer;

import app.list.SectionAdapter;
import app.managers.JobMarketModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Section adapter for job offers: each row shows the offer's title and company.
 */
public class JobOfferAdapter extends SectionAdapter
{
  public JobOfferAdapter(Context context)
  {
    super(context);
  }

  @Override public JobOffer getItem(int position)
  {
    return (JobOffer) super.getItem(position);
  }

  /**
   * Shows the offers whose title, company or text contain the query, ignoring case; an empty query
   * shows them all.
   */
  public void filterByQuery(List<JobOffer> offers, String query)
  {
    String needle = query == null ? "" : query.toLowerCase(Locale.ROOT);
    List<JobOffer> matches = new ArrayList<>();
    for (JobOffer offer : offers)
    {
      String text = offer.getTitle() + "\n" + offer.getCompany() + "\n" + offer.getContent();
      if (text.toLowerCase(Locale.ROOT).contains(needle))
      {
        matches.add(offer);
      }
    }
    setItems(matches);
  }

  /**
   * Loads the offers again; the listening JobOffersFragment shows them through the stored filter
   * settings, so a filter set meanwhile changes the list.
   */
  public void refresh()
  {
    JobMarketModel.getInstance().loadJobOffers();
  }

  @Override public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads)
  {
    JobOfferViewHolder offerHolder = (JobOfferViewHolder) holder;
    JobOffer offer = getItem(position);
    offerHolder.titleView.setText(offer.getTitle());
    offerHolder.companyView.setText(offer.getCompany());
  }

  @Override public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type)
  {
    return new JobOfferViewHolder(inflater.inflate(R.layout.list_item_job_offer, parent, false));
  }

  public static class JobOfferViewHolder extends RecyclerView.ViewHolder
  {
    public final TextView titleView;
    public final TextView companyView;

    public JobOfferViewHolder(View view)
    {
      super(view);
      titleView = view.findViewById(R.id.offer_title);
      companyView = view.findViewById(R.id.offer_company);
    }
  }
}
