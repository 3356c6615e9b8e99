/*
 * Shows canteen details in four containers: price options, opening hours, meal types and
 * additives. onCreateView finds the containers, and onStart takes the current info from
 * CanteenInfoModel and has populateCanteenInfo clear and refill them. Price options become radio
 * buttons tagged with their type id. Checking one stores that id under selectedPriceType and sends
 * a PRICE_TYPE_CHANGED broadcast.
 */
package ui.canteen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import de.obretix.unidos.ActivityBackedFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Additive;
import de.obretix.unidos.model.POJOS.CanteenInfo;
import de.obretix.unidos.model.POJOS.CanteenOpeningHour;
import de.obretix.unidos.model.POJOS.PriceOption;
import de.obretix.unidos.model.POJOS.Type;

import app.managers.CanteenInfoModel;
import androidx.core.content.ContextCompat;
import net.ellazo.NetworkHub;
import app.util.PreferenceUtils;

public class CanteenInfoFragment extends ActivityBackedFragment {

    /**
     * Replaced on every onStart; populateCanteenInfo reads it and assumes it is set.
     */
    public CanteenInfo canteenInfo;
    public LinearLayout openingHoursLayout;
    public LinearLayout typesLayout;
    public LinearLayout additivesLayout;
    public RadioGroup priceTypeGroup;

    /**
     * Runs for unchecking as well as checking. Only a check saves the id, but both send the
     * broadcast, so switching buttons in the group can broadcast twice.
     */
    public final RadioButton.OnCheckedChangeListener priceTypeListener = new RadioButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String priceTypeId = (String) buttonView.getTag();
            if (isChecked)
                PreferenceUtils.putString(getHostActivity(), "selectedPriceType", priceTypeId);

            // No broadcast is sent while the host activity is finishing.
            if(!getHostActivity().isFinishing()) {
                Intent broadcast = new Intent("de.obretix.unidos.PRICE_TYPE_CHANGED");
                getHostActivity().sendBroadcast(broadcast);
            }
        }
    };

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public CanteenInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_canteen_info, container, false);
        priceTypeGroup = (RadioGroup) view.findViewById(R.id.priceTypeOptionsContainer);
        additivesLayout = (LinearLayout) view.findViewById(R.id.additivesLayout);
        openingHoursLayout = (LinearLayout) view.findViewById(R.id.openingHoursLayout);
        typesLayout = (LinearLayout) view.findViewById(R.id.typesLayout);
        requireActivity().setTitle(R.string.canteen_information);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded on each start, so returning to the screen shows the model's current data.
        canteenInfo = CanteenInfoModel.getInstance().getCanteenInfo();
        populateCanteenInfo();
    }

    public final void populateCanteenInfo() {
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        // Containers are cleared first because this runs on every start; otherwise rows would pile
        // up in duplicate.
        priceTypeGroup.removeAllViews();
        openingHoursLayout.removeAllViews();
        typesLayout.removeAllViews();
        additivesLayout.removeAllViews();

        // Price Options
        for (PriceOption priceOption : canteenInfo.getPriceOptions()) {
            RadioButton radioButton = new RadioButton(getHostActivity());
            // The tag carries the price type id, which the listener saves and the selection pass
            // below compares.
            radioButton.setTag(priceOption.getType());
            radioButton.setText(priceOption.getTitle().getText());
            radioButton.setOnCheckedChangeListener(priceTypeListener);
            priceTypeGroup.addView(radioButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // This pass runs after all buttons exist. It checks the one whose tag matches the stored
        // id, which defaults to "student". If none matches, nothing is checked. The listener is
        // already attached, so restoring the check saves the id again and broadcasts.
        for (int i = 0; i < priceTypeGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) priceTypeGroup.getChildAt(i);
            String selectedId = PreferenceUtils.getString(getHostActivity(),
                    "selectedPriceType", "student");
            if (radioButton.getTag().equals(selectedId))
                radioButton.setChecked(true);
        }

        // Opening Hours
        for (CanteenOpeningHour canteenOpeningHour : canteenInfo.getCanteenOpeningHours()) {
            ViewGroup timeRangeView = (ViewGroup) inflater.inflate(R.layout.row_canteen_opening_hour,
                    openingHoursLayout, false);
            TextView titleView = (TextView) timeRangeView.findViewById(R.id.titleView);
            TextView messageView = (TextView) timeRangeView.findViewById(R.id.messageView);
            TextView daterangeView = (TextView) timeRangeView.findViewById(R.id.daterangeView);

            titleView.setText(canteenOpeningHour.getTitle().getText());
            messageView.setText(canteenOpeningHour.getMessage().getText());
            // Shown as "start - end", for example "11:00 - 14:30".
            daterangeView.setText(canteenOpeningHour.getStart() + " - " + canteenOpeningHour.getEnd());
            // Open entries get alertError as message color; closed ones get alertNeutral.
            messageView.setTextColor(ContextCompat.getColor(canteenOpeningHour.isOpen() ?
                    getContext() : getContext(), canteenOpeningHour.isOpen() ?
                    R.color.alertError : R.color.alertNeutral));

            openingHoursLayout.addView(timeRangeView);
        }

        // Types
        for (Type type : canteenInfo.getTypes()) {
            ViewGroup typeView = (ViewGroup) inflater.inflate(R.layout.row_canteen_type,
                    typesLayout, false);
            NetworkImageView imageView = (NetworkImageView) typeView.findViewById(R.id.image);
            TextView labelView = (TextView) typeView.findViewById(R.id.labelView);
            // The icon is fetched from its URL through NetworkHub's shared in-memory image loader.
            imageView.setImageUrl(type.getImageUrl(), NetworkHub.getInstance()
                    .getMemoryImageLoader());
            labelView.setText(type.getLabel());
            typesLayout.addView(typeView);
        }

        // Each additive row shows value, additive name and effect; the effect goes into the view
        // with id labelView.
        for (Additive additive : canteenInfo.getAdditives()) {
            ViewGroup typeView = (ViewGroup) inflater.inflate(R.layout.row_canteen_infos,
                    additivesLayout, false);
            TextView valueView = (TextView) typeView.findViewById(R.id.valueView);
            TextView additiveView = (TextView) typeView.findViewById(R.id.additiveView);
            TextView effectView = (TextView) typeView.findViewById(R.id.labelView);

            valueView.setText(additive.getValue());
            effectView.setText(additive.getEffect());
            additiveView.setText(additive.getAdditive());
            additivesLayout.addView(typeView);
        }
    }
}
