/*
 * Lists GradesData entries in a SectionAdapter, showing each entry's name, file type and last
 * update time, with new entries in bold. Tapping a row downloads that entry's file through
 * FileDownloader. When external storage is mounted and removable, the download waits on the
 * PermissionRequester; otherwise it starts at once.
 */
package grades2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.list.SectionAdapter;
import app.util.FileDownloader;
import app.util.PermissionRequester;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.GradesData;

import java.text.SimpleDateFormat;
import java.util.List;

public class GradesAdapter extends SectionAdapter {

    public final PermissionRequester quotaChecker;
    public final SimpleDateFormat dateFormat;

    public GradesAdapter(Fragment fragment, PermissionRequester quotaChecker) {
        super(fragment.getContext());

        this.quotaChecker = quotaChecker;

        // The pattern puts hour and minute first, then day, month and four-digit year, formatted
        // in the device's default time zone.
        dateFormat = new SimpleDateFormat("HH:mm dd-MM-yyyy");

    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int pos, List<Object> payloads) {

        final GradesData item = (GradesData) getItem(pos);
        GradeViewHolder viewHolder = (GradeViewHolder) holder;

        viewHolder.titleView.setText(item.getName());
        viewHolder.typeView.setText(item.getFileType());
        String myDate = dateFormat.format(item.getLastUpdated());
        viewHolder.dateView.setText(myDate);
        // Only an isNew value of exactly 1 makes the title bold; any other value resets it, which
        // matters because holders are reused.
        viewHolder.setHighlighted(item.getIsNew() == 1);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.grades_item, parent, false);

        ViewGroup container = (ViewGroup) view.findViewById(R.id.container);
        // The text box is attached inside the item's container, so the ids looked up in
        // GradeViewHolder come from both layouts.
        inflater.inflate(R.layout.grades_text_box, container, true);

        return new GradeViewHolder(view);
    }

    /**
     * Inner class, so click handling can reach the adapter's getItem, context and quotaChecker.
     */
    public class GradeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView typeView;
        public TextView dateView;

        public GradeViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.text);
            typeView = (TextView) view.findViewById(R.id.type);
            dateView = (TextView) view.findViewById(R.id.date);

            view.setOnClickListener(this);

        }

        public void setHighlighted(Boolean hilite) {
            if(hilite) {
                // A null base typeface with a style applies that style to the default typeface.
                titleView.setTypeface(null, Typeface.BOLD);
            } else {
                titleView.setTypeface(null, Typeface.NORMAL);
            }
        }

        @Override
        public void onClick(View v) {

            String state = Environment.getExternalStorageState();
            Boolean isSDPresent = state.equals(Environment.MEDIA_MOUNTED);
            // Both conditions must hold to take the permission path; storage that is unmounted or
            // not removable goes to the direct download branch.
            if(isSDPresent && Environment.isExternalStorageRemovable()) {
                // The download starts only when this call returns true; otherwise the tap does
                // nothing.
                if(quotaChecker.requestMissingPermissions(1)) {

                    GradesData data = (GradesData) getItem(getAdapterPosition());

                    FileDownloader downloader = new FileDownloader(
                            context,
                            "",
                            data.getLink(),
                            data.getName(),
                            data.getFileType()
                    );

                    downloader.downloadFile();

                }
            } else {

                GradesData data = (GradesData) getItem(getAdapterPosition());
                FileDownloader downloader = new FileDownloader(
                        context,
                        "",
                        data.getLink(),
                        data.getName(),
                        data.getFileType()
                );

                downloader.downloadFile();
            }
        }
    }
}
