/*
 * Shows one book's details as three swipeable tabs (rating, details and description), and each
 * tab's fragment is built from the same intent extras. onCreate builds the tab list, attaches it
 * to the pager, opens the middle tab and turns on the up button, which closes the activity.
 */
package de.obretix.unidos.book;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import de.obretix.unidos.R;
import app.book.detail.BookDescriptionFragment;
import app.book.detail.BookDetailFragment;
import app.book.detail.RatingFragment;
import ui.tabs.TabPagerAdapter;

public class BookDetailsActivity extends AppCompatActivity {

    public ViewPager pager;

    public final ArrayList<TabPagerAdapter.TabInfo> buildTabs() {

        ArrayList<TabPagerAdapter.TabInfo> tabs = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();

        // Every tab gets the same extras bundle, so each fragment reads its book data from that
        // one bundle.
        tabs.add(new TabPagerAdapter.TabInfo(getString(R.string.rating_tab_title), RatingFragment.class, bundle));
        tabs.add(new TabPagerAdapter.TabInfo(getString(R.string.details_tab_title), BookDetailFragment.class, bundle));
        tabs.add(new TabPagerAdapter.TabInfo(getString(R.string.description_tab_title), BookDescriptionFragment.class, bundle));

        return tabs;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_tab_layout);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this, buildTabs());

        pager = findViewById(R.id.view_pager);
        pager.setAdapter(adapter);

        // Index 1 is the details tab, the second entry that buildTabs adds.
        pager.setCurrentItem(1);


        View shadow = findViewById(R.id.title_shadow);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // From Lollipop on, the action bar's own elevation is set to zero and the title_shadow
        // view gets elevation 8 in its place.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0.0F);
            shadow.setElevation(8);
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {


            case android.R.id.home:

                // Up only finishes this activity, which returns to the one that started it.
                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
