/*
 * Hosts the job market screen: it sets up its layout, puts a JobOffersFragment into flJobContent
 * on a fresh start, and inflates the job_market options menu. Item selection is left entirely to
 * the default handling.
 */
package de.obretix.unidos.jobmarket;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import de.obretix.unidos.R;

import jobs.ui.JobOffersFragment;

public class JobMarketActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_market);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment it already holds, so adding another one would stack a second copy in
        // flJobContent.
        if (savedInstanceState == null) {
            JobOffersFragment jobOffersFragment = new JobOffersFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.flJobContent, jobOffersFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.job_market, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
