/*
 * Phone main screen: a pager of fragments with the action bar hidden, opening on its second page,
 * that also turns barcode scan results into a book details screen.
 */
package de.obretix.unidos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.books.list.BookNavigator;
import app.prefs.UnidosNowPagerAdapter;

import barcode.BarcodeResult;
import barcode.ScanResultParser;

import de.obretix.unidos.unidosnow.UnidosNowPager;

import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP clears any activities above an existing MainActivity in the task instead of
        // stacking another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Objects.requireNonNull(getSupportActionBar()).hide();

        UnidosNowPager pager = (UnidosNowPager) findViewById(R.id.pager);
        pager.setAdapter(new UnidosNowPagerAdapter(this.getSupportFragmentManager()));

        pager.setCurrentItem(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are parsed, and nothing opens when the parser returns null.
        if (resultCode == RESULT_OK) {
            BarcodeResult result = ScanResultParser.parseActivityResult(requestCode, resultCode, data);
            if (result != null)
                BookNavigator.openBookDetailsByIdent(this, result.getContents(), 4);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the navigation mode and rebuilds the options menu each time the screen returns.
        Objects.requireNonNull(getSupportActionBar()).setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        supportInvalidateOptionsMenu();
    }
}
