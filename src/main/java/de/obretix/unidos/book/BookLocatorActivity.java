/*
 * Shows the library map stack and guides the user to book locations in one of two modes, chosen by
 * the intent's "type" extra. With "locatebooks" the user taps their own position; the tap asks
 * BookLocatorModel for routes to every cat key, and onRoutesLoaded turns the end of each route
 * into a book marker, shown one at a time. With "singlebookpos" a serialized book is marked at
 * once; otherwise the position for the first cat key is loaded and marked in onBookPositionLoaded.
 * Progress dialogs 4 and 6 cover the route and position loads, and onError closes them and shows a
 * toast.
 */
package de.obretix.unidos.book;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import de.obretix.unidos.R;
import de.obretix.unidos.customviews.MapStack;
import de.obretix.unidos.model.POJOS.Book;
import de.obretix.unidos.model.POJOS.BookToCollect;
import de.obretix.unidos.model.POJOS.BooksToCollect;
import de.obretix.unidos.model.POJOS.CheckPoint;
import de.obretix.unidos.model.POJOS.Route;

import listeners.BookLocatorListener;
import listeners.ChannelListener;
import app.managers.BookLocatorModel;
import app.managers.ErrorModel;
import map.overlay.OnMapTapListener;

import java.util.List;

/**
 * Activity zum Anzeigen eines Routings zu einem Buchstandort
 */
public class BookLocatorActivity extends AppCompatActivity implements BookLocatorListener, ChannelListener, OnMapTapListener {

    public int retryCount = 0;
    public final int maxRetries = 5;

    public int pendingCount = 0;
    public BooksToCollect booksToCollect;
    public String[] catKeys = null;
    public MapStack mapStack;
    public double longitude;
    public double latitude;

    /**
     * Every progress dialog uses this listener, so cancelling a load with back closes the whole
     * screen instead of leaving it waiting.
     */
    public class FinishOnCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            finish();
        }

    }

    /**
     * Serves as the click handler of the current book marker and passes itself on to the next
     * marker, so each click moves to the next book.
     */
    public class LocateNextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            BookToCollect book = booksToCollect.getNextBook();

            if (book != null) {

                mapStack.addButton(book.getName(), book.getX(), book.getY(), book.getLevel(), false, this, true);

            } else {
                // A null from getNextBook means all books are done: a toast is shown and the
                // clicked marker removes itself, which needs its parent to be a RelativeLayout.
                Toast.makeText(BookLocatorActivity.this, R.string.book_locator_route_completed, Toast.LENGTH_SHORT)
                        .show();
                ((RelativeLayout) v.getParent()).removeView(v);
            }

        }

    }

    public final void initMap() {
        // Place MapStack View
        mapStack = (MapStack) findViewById(R.id.book_locator_map_stack);
        mapStack.addLayer(R.raw.eg);
        mapStack.addLayer(R.raw.og1);
        mapStack.addLayer(R.raw.ug);
        // Long presses registered here reach onTap, which starts the route search.
        mapStack.addLongPressListener(this);
        
    }

    /**
     * Puts the user's tapped position in front of the first route's checkpoints, on the same level
     * as its current first checkpoint, so that route starts where the user is. It needs at least
     * one route with at least one checkpoint; an empty list throws IndexOutOfBoundsException.
     */
    public final void addStartCheckPoint(List<Route> routes) {
        List<CheckPoint> checkPoints = routes.get(0).getCheckPoints();
        checkPoints.add(0, new CheckPoint(checkPoints.get(0).getLevel(), latitude, longitude));
        routes.get(0).setCheckPoints(checkPoints);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booklocator);
        BookLocatorModel bookLocatorModel = BookLocatorModel.getInstance();

        bookLocatorModel.addListener(this);
        ErrorModel.getInstance().addListener(this);
        initMap();

        Bundle extras = getIntent().getExtras();
        String type = extras.getString("type");
        // Without a type only the bare map is shown.
        if (type == null) return;

        if (type.equals("locatebooks")) {
            this.catKeys = getIntent().getExtras().getStringArray("catkeys");
            // Dialog 1 is the wifi alert built in onCreateDialog; after it, the user gives their
            // position by tapping the map.
            showDialog(1);

        } else if (type.equals("singlebookpos")) {
            if (getIntent().hasExtra("book")) {
                Book book = (Book) getIntent().getExtras().getSerializable("book");
                if (book == null) return;

                mapStack.addButton(book.getTitle(), book.getPosition().getX(), book.getPosition().getY(), book
                        .getPosition().getLevel(), true, null, true);
            } else {
                this.catKeys = getIntent().getExtras().getStringArray("catkeys");
                showDialog(6);
                // Posting delays the load until onCreate has returned and runs it on the UI
                // thread; only the first cat key is used.
                mapStack.post(new Runnable() {

                    @Override
                    public void run() {
                        String catKey = catKeys[0];
                        BookLocatorModel.getInstance().loadRouteTarget(catKey);
                    }

                });
            }
        }
    }

    /**
     * Builds the managed dialog for an id: 1 is the wifi alert and the others are cancelable
     * progress dialogs with their own messages; an unknown id returns null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;
        ProgressDialog progressDialog;
        switch (id) {
            case 1:
                AlertDialog.Builder wifiDialogeBuilder = new AlertDialog.Builder(this);
                wifiDialogeBuilder.setTitle(R.string.wifi_not_fount_dialog_title);
                wifiDialogeBuilder.setMessage(R.string.bookfinder_wifinotfound_message);
                wifiDialogeBuilder.setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(BookLocatorActivity.this, R.string.wifi_locating_disabled_text, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
                wifiDialogeBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        // Cancelling the alert with back leaves the screen, while OK keeps it open
                        // and only shows a toast.
                        finish();

                    }
                });
                dialog = wifiDialogeBuilder.create();
                break;
            case 3:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.book_locator_calculating_position));
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new FinishOnCancelListener());
                dialog = progressDialog;
                break;
            case 4:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.book_locator_calculating_route));
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new FinishOnCancelListener());
                dialog = progressDialog;
                break;
            case 5:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.book_locator_loading_map));
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new FinishOnCancelListener());
                dialog = progressDialog;
                break;
            case 6:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.book_locator_loading_route));
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new FinishOnCancelListener());
                dialog = progressDialog;
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BookLocatorModel.getInstance().removeListener(this);
        ErrorModel.getInstance().removeListener(this);
        mapStack.recycleBitmaps();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, the activity is unregistered from both models; onResume registers it
        // again.
        BookLocatorModel.getInstance().removeListener(this);
        ErrorModel.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BookLocatorModel.getInstance().addListener(this);
        ErrorModel.getInstance().addListener(this);
    }

    @Override
    public void onBookPositionLoaded(Book book, double x, double y, int level) {
        // Closes the loading dialog 6 that onCreate opened for the cat key lookup.
        dismissDialog(6);
        // The position comes in percent of the map; a book that can't be located comes as null.
        if (book != null) {
            // For example, x = 50 and y = 25 on a 2000 by 1000 map give a marker at (1000, 250);
            // the int casts drop any fraction.
            mapStack.addButton(book.getTitle(), (int) (x * mapStack.getDefaultImageViewWidth() / 100),
                    (int) (y * mapStack.getDefaultImageViewHeight() / 100), level, true, null, true);
        }
    }


    @Override
    public void onRoutesLoaded(List<Route> routes) {
        // Closes dialog 4, which onTap opened when the route search started.
        dismissDialog(4);
        mapStack.reloadBitmaps();
        addStartCheckPoint(routes);

        booksToCollect = new BooksToCollect();
        // Each route ends at its book, so its last checkpoint gives the marker's position and
        // level and the route's target gives the name; three routes give three books.
        for (Route route : routes) {
            List<CheckPoint> checkpoints = route.getCheckPoints();
            int lastCheckpointIndex = checkpoints.size() - 1;
            booksToCollect.addBook(new BookToCollect(route.getTo().getTitle(), checkpoints.get(lastCheckpointIndex)
                    .getX(), checkpoints.get(lastCheckpointIndex).getY(), checkpoints.get(lastCheckpointIndex)
                    .getLevel()));
        }
        // Only the first book is shown now, and LocateNextClickListener reveals the rest one per
        // click; with no book, no marker is added.
        BookToCollect book = booksToCollect.getNextBook();

        if (book != null) {
            mapStack.addButton(book.getName(), book.getX(), book.getY(), book.getLevel(), false,
                    new LocateNextClickListener(), true);
        }
    }


    @Override
    public void onError(int code, String message) {
        // The position and route dialogs close, so the user sees the message and the map. One
        // that was never shown throws, which is ignored.
        for (int id : new int[] {6, 4}) {
            try {
                dismissDialog(id);
            } catch (IllegalArgumentException ignored) {}
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the tap, shows the route progress dialog 4 and loads routes to all cat keys near the
     * tap on that level. A book passed directly has no cat keys, so a tap then loads nothing.
     */
    @Override
    public void onTap(double x, double y, int level) {
        if (catKeys == null) return;
        // The tap's x is stored as latitude and y as longitude, and addStartCheckPoint passes them
        // to CheckPoint in that same pairing.
        this.latitude = x;
        this.longitude = y;
        showDialog(4);
        BookLocatorModel.getInstance().loadRoutesNear(catKeys, level, x, y);


    }
}
