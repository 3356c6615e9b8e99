/*
 * Shows a list of strings with one text row each, and reports taps on a row's text to the listener
 * by adapter position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obretix.unidos.R;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The list is held by reference, not copied, so callers that change it must call the adapter's
     * notify methods.
     */
    public final List<String> items;
    public final Context context;
    public final ItemClickListener listener;

    public StringListAdapter(Context context, List<String> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(StringViewHolder holder, int position)
    {
        String text = items.get(position);
        holder.textView.setText(text);
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The row is inflated with the adapter's context, not the parent's, and is not attached
        // here, because RecyclerView attaches it itself.
        View view =  LayoutInflater.from(context).inflate(R.layout.strings_list_item, parent, false);

        return new StringViewHolder(view);
    }

    public int getItemCount()
    {
        return items.size();
    }


    public class StringViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;
        public StringViewHolder(View view)
        {
            super(view);
            textView = (TextView) view.findViewById(R.id.list_items_strings);

            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while an update is waiting
            // for layout, and that value is passed on unchecked.
            listener.onItemClick(getAdapterPosition());
        }
    }
}
