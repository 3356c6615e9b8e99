/*
 * Hosts a barcode scanner and a room feedback view as child fragments. A scanned barcode is parsed
 * for its room query parameter and the feedback view opens that room. The camera is then stopped,
 * and an animated layout change grows the feedback view to the full height while the scanner
 * collapses. The children are looked up in onViewCreated, and onBarcode and resizeFeedbackView
 * depend on that having run.
 */
package room;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.barcodescanner.BarcodeScanner;
import de.obretix.unidos.room_occupancy.RoomFeedback;

import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

public class RoomOccupancyFragment extends BaseFragment implements BarcodeScanner.BarcodeListener {

    public RoomFeedback feedback;
    public BarcodeScanner scanner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_occupancy, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        feedback = (RoomFeedback)getChildFragmentManager().findFragmentById(R.id.feedback);

        scanner = (BarcodeScanner)getChildFragmentManager().findFragmentById(R.id.scanner);
        // Registers this fragment so that scanned codes reach onBarcode.
        scanner.setListener(this);
    }

    public final void resizeFeedbackView() {

        ViewGroup root = (ViewGroup)getView();

        // The root's height is read before the transition starts and becomes the feedback view's
        // target height.
        int height = root.getHeight();

        Transition transition = new AutoTransition();
        transition.setDuration(300);
        transition.addListener(new Transition.TransitionListener() {

            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The scanner is collapsed to zero height only after the 300 ms transition has
                // ended.
                scanner.getView().getLayoutParams().height = 0;
                scanner.getView().requestLayout();
            }
        });

        // Must be called before the layout params change, so that TransitionManager captures the
        // old layout and animates to the new one.
        TransitionManager.beginDelayedTransition(root, transition);
        feedback.getView().getLayoutParams().height = height;
        feedback.getView().requestLayout();
        feedback.getView().invalidate();
    }

    /**
     * Extract the room id from a barcode url.
     */
    public final String extractRoomId(String url) {
        Uri uri = Uri.parse(url);
        // Returns null when the URL has no "raum" parameter, and onBarcode passes that null on to
        // openRoom.
        return uri.getQueryParameter("raum");
    }

    @Override
    public void onBarcode(String barcode) {

        // The room is opened before the camera stops and the views are resized.
        String roomID = extractRoomId(barcode);
        feedback.openRoom(roomID);
        scanner.stopCamera();
        resizeFeedbackView();
    }
}
