package de.obretix.unidos;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.obretix.unidos.book.BookDetailsActivity;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityScanTest {

    CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    @Test
    public void scannedBarcodeOpensThatBooksDetails() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onActivityResult(0xc0de, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "9780262033848"));
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("9780262033848", details.getStringExtra("bookident"));
        assertEquals(4, details.getIntExtra("bookidenttype", 0));

        BookDetailsActivity book = Robolectric.buildActivity(BookDetailsActivity.class, details).setup().get();
        TextView title = book.findViewById(R.id.fragmentBookDetailTitle);
        TestCampus.await(() -> title.getText().toString().equals("Introduction to Algorithms"));
    }
}
