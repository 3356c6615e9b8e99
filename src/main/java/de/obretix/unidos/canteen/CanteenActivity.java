package de.obretix.unidos.canteen;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.canteen.CanteenTabsFragment;
import de.obretix.unidos.R;
import app.managers.CanteenInfoModel;

public class CanteenActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottomnavigationcontentcontainer);

        CanteenTabsFragment fragment = new CanteenTabsFragment();
        // The tabs fragment goes into fragment_container before canteen info loading is started;
        // the fragment is added on first creation only, loading happens on every creation.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();

        CanteenInfoModel.getInstance().loadCanteenInfo();
    }
}
