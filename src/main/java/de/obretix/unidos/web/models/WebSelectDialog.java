package de.obretix.unidos.web.models;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/** Shows the page's choices by their titles, on the main thread, and hands the chosen one back. */
public class WebSelectDialog {

    public interface ClickListener {
        void onItemSelected(DataItem item);
    }

    public WebSelectDialog(Context context, List<DataItem> items, ClickListener listener) {
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).title;
        }
        new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(context)
                .setItems(titles, (dialog, which) -> listener.onItemSelected(items.get(which)))
                .show());
    }
}
