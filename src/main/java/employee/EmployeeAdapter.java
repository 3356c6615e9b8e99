/*
 * Shows employees as cards in a sectioned RecyclerView list, each with name, responsibility,
 * office, telephone and photo. setItems keeps the list that bindItemViewHolder reads by index, and
 * each view holder remembers the employee it last bound so that its call button and its tap dialog
 * act on that employee. Tapping a card opens a dialog that can dial the number or open
 * ExpertLocatorActivity with the employee's name, responsibility and a shrunken copy of the shown
 * photo. Both the call button and the dialog dial through dialPhone, which hands the number to the
 * system dialer.
 */
package employee;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.list.SectionAdapter;

import com.joanzapata.iconify.widget.IconButton;

import de.obretix.unidos.ExpertLocatorActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Employee;

import java.util.ArrayList;
import java.util.List;

import imaging.ImageLoader;

import app.util.NetworkUtils;

public class EmployeeAdapter extends SectionAdapter {

    public List<Employee> employees = new ArrayList<>();

    public EmployeeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ViewGroup cardView = (ViewGroup)inflater.inflate(R.layout.adapter_employee, parent, false);
        ViewGroup extensionView = cardView.findViewById(R.id.bottomContent);
        // The map layout is inflated straight into the card's bottomContent container, while the
        // card itself is left unattached for the RecyclerView to add.
        inflater.inflate(R.layout.fragment_library_map, extensionView, true);
        return new EmployeeViewHolder(cardView);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int index, List<Object> payloads) {
        ((EmployeeViewHolder)viewHolder).bind(employees.get(index));
    }

    @Override
    public void setItems(List<?> list) {
        super.setItems(list);
        // The list reference itself is kept, so bindItemViewHolder reads whatever it holds at bind
        // time; an element that is not an Employee fails with a ClassCastException when it is
        // bound.
        employees = (List<Employee>)list;
    }

    public class EmployeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView nameView;
        public TextView responsibilityView;
        public TextView telephoneView;
        public TextView officeView;
        public ImageView photoView;
        public IconButton callButton;


        /**
         * Replaced on every bind and read only at click time, so a recycled holder always acts on
         * the employee it currently shows.
         */
        public Employee employee;

        public EmployeeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            nameView = itemView.findViewById(R.id.name);
            responsibilityView = itemView.findViewById(R.id.responsibility);
            telephoneView = itemView.findViewById(R.id.telephone);
            officeView = itemView.findViewById(R.id.office);
            photoView = itemView.findViewById(R.id.photo);
            callButton = itemView.findViewById(R.id.callButton);

            // Set once per holder; because it reads the employee field when clicked, it needs no
            // resetting on rebind.
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialPhone(employee);
                }
            });

        }

        public void bind(Employee employee) {
            this.employee = employee;

            nameView.setText(employee.getName());
            responsibilityView.setText(employee.getResponsibility());

            // The employee_office string resource is used as a format pattern and the office value
            // is filled into it.
            officeView.setText(String.format(context.getString(R.string.employee_office), employee.getOffice()));

            telephoneView.setText(String.format(context.getString(R.string.employee_telephone), employee.getTelephone()));
            // The button is disabled for a null or empty number, so the button never reaches
            // dialPhone, which calls replaceAll on the number, without one.
            callButton.setEnabled(employee.getTelephone() != null && !employee.getTelephone().isEmpty());

            // The photo is fetched only when the employee has an image and NetworkUtils allows
            // syncing; it is requested at 500 by 500 pixels, with the employee placeholder shown
            // while it loads.
            if (employee.hasImage() && NetworkUtils.isSyncAllowed(context)) {
                ImageLoader.from(context)
                        .load(employee.getPhotoUrl())
                        .placeholder(R.drawable.placeholder_employees)
                        .resize(500, 500)
                        .into(photoView);
            } else {
                // Reached when there is no image or syncing is not allowed; ImageLoader.clear runs
                // on the recycled view before the grey default person icon is set.
                ImageLoader.clear(photoView);
                photoView.setImageResource(R.drawable.ic_person_default_grey_512dp);
            }


        }

        /**
         * The call entry appears only when a telephone number exists. The second entry shows the
         * member on the floor map in the staff locator.
         */
        @Override
        public void onClick(View v) {
            // Prepare the menu entries.
            List<String> menuList = new ArrayList<>();
            // The dial entry is added only for a non-empty number, so the menu has one or two
            // entries and the position of the locator entry changes with it.
            if (employee.getTelephone() != null && !employee.getTelephone().isEmpty())
                menuList.add(context.getString(R.string.main_dial_call));
            menuList.add(context.getString(R.string.office_alt));

            final String[] options = menuList.toArray(new String[menuList.size()]);

            // Build the options dialog
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(employee.getName());

            dialogBuilder.setNegativeButton(R.string.main_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialogBuilder.setItems(options , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    // Entries are matched by their label text rather than by which, because the
                    // index of each entry depends on whether the dial entry was added.
                    if (options[which].equals(context.getString(R.string.main_dial_call))) {
                        dialPhone(employee);
                    }
                    if (options[which].equals(context.getString(R.string.main_email))) {
                        showToast(employee);
                    }
                    if (options[which].equals(context.getString(R.string.office_alt))) {
                        // A photo loaded at up to 500 px would fill the binder buffer that the
                        // intent goes through, so a copy of at most 128 px on its longer side goes.
                        Bitmap photo = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                        // Scales the longer side down to at most 128 px and never enlarges: a 500
                        // by 400 photo gives 128 / 500 = 0.256 and becomes 128 by 102, while a 100
                        // by 80 photo gives min(1, 1.28) = 1 and keeps its size. The photo view
                        // must hold a BitmapDrawable for the cast above.
                        float scale = Math.min(1f, 128f / Math.max(photo.getWidth(), photo.getHeight()));
                        context.startActivity(new Intent(context, ExpertLocatorActivity.class).putExtra("employeeName", employee.getName())
                                .putExtra("employeeResponsibility", employee.getResponsibility())
                                .putExtra("employeeImage", Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale),
                                        Math.round(photo.getHeight() * scale), true)));
                    }
                }
            });

            dialogBuilder.show();
        }
    }

    /**
     * Removes hyphens and opens ACTION_DIAL, which puts the number in the dialer without placing
     * the call; for example "030-123-45" becomes "tel:03012345". The telephone must not be null.
     */
    public void dialPhone(Employee employee) {

        String phoneForIntent = "tel:"+employee.getTelephone().replaceAll("-","");

        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneForIntent));
        context.startActivity(dialIntent);
    }

    public final void showToast(Employee employee) {
        Toast.makeText(context, R.string.function_not_yet_implemented, Toast.LENGTH_SHORT).show();
    }
}
