/*
 * Shows the app's imprint: contact address and email, body texts, header, logo and footer images,
 * a store link and the app version. onCreateView binds the views, wires the click handlers,
 * registers with ImpressumModel and asks it to load the imprint. The model answers with
 * onImpressumLoaded, which fills the texts, reveals the content, hides the spinner and starts the
 * image loads, whose bitmaps return one by one through onImageLoaded. The listener is removed in
 * onPause and onDestroy and added back in onResume.
 */
package de.obretix.unidos;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DialogHelper;

import de.obretix.unidos.model.POJOS.Impressum;

import listeners.ImpressumListener;

import app.managers.ImpressumModel;

public class ImpressumFragment extends BaseFragment implements ImpressumListener {

    public TextView addressView, emailView, bodyView, extensionBodyView, versionView;
    public ImageView headerImage, logoImage, footerImage, storeIcon;
    public Button mailButton;
    public RelativeLayout contentLayout;
    public ProgressBar loadingBar;

    /**
     * Null until onImpressumLoaded; the store and mail-button handlers read from it.
     */
    public Impressum impressum;




    public final void setupClickListeners(){
        storeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the Android store link from the imprint with whichever app handles
                // ACTION_VIEW for that URI.
                intent.setData(Uri.parse(impressum.getStore().getAndroid()));
                startActivity(intent);
            }
        });

        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports a bug to the imprint's contact address with a fixed subject and an
                // opening line; if no app can take the intent, the no_mail_client text is shown.
                Intent myIntent = DialogHelper.createMailIntent(impressum.getContact().getEmail(),
                        "Bug in Beispiel-App", "Hallo Beispiel-Crew,\nIch habe folgenden Fehler gefunden:\n");

                DialogHelper.startActivityOrShowError(getSupportActivity(), myIntent,getString(R.string.no_mail_client));
            }
        });

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the address as displayed, with empty subject and body.
                Intent myIntent = DialogHelper.createMailIntent(emailView.getText().toString(), "","");

                DialogHelper.startActivityOrShowError(getSupportActivity(),myIntent, getString(R.string.no_mail_client));
            }
        });

        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the displayed postal address to the intent built by DialogHelper, with a
                // plain Error message as fallback.
                Intent myIntent = DialogHelper.createAddressIntent(addressView.getText().toString());

                DialogHelper.startActivityOrShowError(getSupportActivity(),myIntent, "Error");
            }
        });
    }



    public final void bindViews(View view){
        addressView = (TextView) view.findViewById(R.id.addressView);
        emailView =  (TextView) view.findViewById(R.id.emailView);
        bodyView = (TextView) view.findViewById(R.id.bodyView);
        extensionBodyView = (TextView) view.findViewById(R.id.extensionBodyView);
        logoImage = (ImageView) view.findViewById(R.id.logoImage);
        headerImage = (ImageView) view.findViewById(R.id.headerImage);
        footerImage = (ImageView) view.findViewById(R.id.footerImage);
        storeIcon = (ImageView) view.findViewById(R.id.storeIcon);
        mailButton = (Button) view.findViewById(R.id.mailButton);
        contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
        versionView = (TextView) view.findViewById(R.id.versionView);
        loadingBar = (ProgressBar) view.findViewById(R.id.loadingBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_impressum, container, false);

        bindViews(view);

        setupClickListeners();

        ImpressumModel.getInstance().addListener(this);
        ImpressumModel.getInstance().loadImpressum();
        return view;
    }

    @Override
    public void onImageLoaded(int type , Bitmap bitmap) {
        // The type selects the slot: 0 header, 1 logo, 2 footer; other values are ignored. Each
        // image view becomes visible only once its bitmap arrives.
        switch(type){
            case 0:
                headerImage.setImageBitmap(bitmap);
                headerImage.setVisibility(View.VISIBLE);
                break;
            case 1:
                logoImage.setImageBitmap(bitmap);
                logoImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                footerImage.setImageBitmap(bitmap);
                footerImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onImpressumLoaded(Impressum impressum, boolean fromCache) {
        this.impressum = impressum;
        // The second argument is the inverse of fromCache, so it is true for freshly fetched data.
        ImpressumModel.getInstance().loadLogos(impressum, !fromCache);

        addressView.setText(impressum.getContact().getAddress());
        emailView.setText(impressum.getContact().getEmail());
        bodyView.setText(impressum.getText().getLocalizedText());
        extensionBodyView.setText(impressum.getTextExtension().getLocalizedText());
        contentLayout.setVisibility(View.VISIBLE);

        try {
            // Name and code come from this app's own package info; the text shows the name
            // followed by the code in square brackets. If the package cannot be found, the stack
            // trace is printed and the version line stays as laid out.
            String versionName = getSupportActivity().getPackageManager()
                    .getPackageInfo(getSupportActivity().getPackageName(), 0).versionName;
            int versionCode = getSupportActivity().getPackageManager()
                    .getPackageInfo(getSupportActivity().getPackageName(), 0).versionCode;

            versionView.setText("Version: "+versionName + " [" +Integer.toString(versionCode)+ "]");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        contentLayout.setVisibility(View.VISIBLE);
        // The spinner is hidden only after all texts are set, so it covers the whole fill.
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ImpressumModel.getInstance().removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        ImpressumModel.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        ImpressumModel.getInstance().addListener(this);
    }
}
