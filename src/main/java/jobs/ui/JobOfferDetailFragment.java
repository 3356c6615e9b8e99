/*
 * Shows the details of one job offer. onCreate reads the title, link, HTML body and image URL from
 * the fragment arguments, or from the host activity's intent extras when there are no arguments.
 * onViewCreated then binds them to the views. The HTML is rendered with a custom tag handler, and
 * the image is fetched asynchronously through the shared memory image loader. The image view is
 * hidden when there is no URL or the load fails, and the options menu is emptied so only the home
 * button, which pops the back stack, remains.
 */
package jobs.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.R;

import net.ellazo.NetworkHub;

import app.util.HtmlListTagHandler;

public class JobOfferDetailFragment extends BaseFragment
{

  public TextView descriptionView;
  public TextView titleView;
  public TextView linkView;

  public ImageView imageView;
  public ScrollView scrollView;

  public String htmlText;
  public String link;
  public String title;
  public String imageUrl;

  @Override public void onCreate(
      @Nullable
          Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    // Arguments win when present; the intent extras let the same keys arrive when an activity
    // hosts this fragment without arguments.
    Bundle bundle = getArguments() != null ?  getArguments() : getSupportActivity().getIntent().getExtras();
    // Only "htmlText" decides whether the bundle is read, so a bundle missing any of the other
    // three keys leaves that field null.
    if (bundle != null && bundle.containsKey("htmlText"))
    {
      htmlText = bundle.getString("htmlText");
      link = bundle.getString("link");
      title = bundle.getString("title");
      imageUrl = bundle.getString("imageUrl");
    }

  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_joboffers_detail, container, false);

  }

  @Override public boolean onOptionsItemSelected(MenuItem item)
  {

    switch (item.getItemId())
    {
      case android.R.id.home:
        getFragmentManager().popBackStack();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }

  }

  @Override public void onPrepareOptionsMenu(Menu menu)
  {
    super.onPrepareOptionsMenu(menu);
    // Clearing after super removes every item the activity or other fragments added, leaving this
    // screen without menu entries.
    menu.clear();
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    imageView = view.findViewById(R.id.imageView);
    linkView = view.findViewById(R.id.offer_link);
    titleView = view.findViewById(R.id.offer_title);
    descriptionView = view.findViewById(R.id.offer_description);
    scrollView = view.findViewById(R.id.scrollView);

    // Posting defers the scroll until after layout, so the detail always opens at the top instead
    // of at a restored or focus-driven position.
    scrollView.post(new Runnable()
    {
      public void run()
      {
        scrollView.fullScroll(ScrollView.FOCUS_UP);
      }
    });

    titleView.setText(title);
    linkView.setText(link);
    descriptionView.setText(Html.fromHtml(htmlText, null, new HtmlListTagHandler()));

    if (imageUrl != null && !TextUtils.isEmpty(imageUrl))
    {
      NetworkHub.getInstance().getMemoryImageLoader().get(
          imageUrl, new ImageLoader.ImageListener()
          {
            // Volley may call this first with isImmediate true and a null bitmap when the image is
            // not cached, then again with the loaded bitmap, so the view is briefly cleared before
            // the image appears.
            @Override public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate)
            {
              imageView.setImageBitmap(response.getBitmap());

            }

            @Override public void onErrorResponse(final VolleyError error)
            {
              // Collapsing the view on failure keeps the layout from reserving space for an image
              // that will not arrive.
              imageView.setVisibility(View.GONE);
            }
          }
      );


    } else
    {
      imageView.setVisibility(View.GONE);
    }


  }

}
