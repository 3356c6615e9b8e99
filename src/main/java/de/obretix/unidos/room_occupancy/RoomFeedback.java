package de.obretix.unidos.room_occupancy;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import de.obretix.unidos.R;
import de.obretix.unidos.web.WebviewBaseFragment;
import de.obretix.unidos.web.WebviewJavascriptInterface;

import app.util.FragmentNavigator;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomFeedback extends WebviewBaseFragment<RoomFeedback.FeedbackJsInterface> {

    /**
     * Instanziiert den RoomFeedback-View mit der übergebenen Raum-Id im Bundle.
     *
     * @param activity activity für welche der Raum-Feedback als Fragmentransaction instanziiert werden soll.
     * @param roomId Raum-Id, für welche der Raum-Feedback-View geöffnet werden soll.
     * @return enthält true bei erfoglreichem öffnen des Views.
     */
    public static boolean showRoomFeedback(AppCompatActivity activity, String roomId){
        Bundle bundle = new Bundle();
        // The same key is read back in onViewCreated.
        bundle.putString("key_room", roomId);

        return FragmentNavigator.showFragmentWithTitleResource(activity, R.string.malfunction_report,  RoomFeedback.class, bundle);
    }

    @Override
    public String getStartUrl() {
        return "https://campus.example/app/RoomOccupancy/feedback.html";
    }

    @Override
    public FeedbackJsInterface getJavascriptInterface() {
        return new FeedbackJsInterface(getContext());
    }

    public class FeedbackJsInterface extends WebviewJavascriptInterface{

        public FeedbackJsInterface(Context context) {
            super(context);
        }

        public void sendStartFeedback(String roomId) {
            new StringBuilder().append("Webclient: ").append(RoomFeedback.this.webClient);
            // Passes the room id to the page's Unidos.startFeedback.
            RoomFeedback.this.webClient.postJavascriptCall("Unidos.startFeedback", roomId);
        }

        @JavascriptInterface
        public void sendFeedback(String param) {
            try {
                JSONObject feedbackData = new JSONObject(param);
                new StringBuilder().append("Json ").append(feedbackData);
                // The page calls on its bridge thread; the toast and the closing need the UI thread.
                RoomFeedback.this.getActivity().runOnUiThread(() -> {
                    Toast.makeText(RoomFeedback.this.getContext(), R.string.feedback_thank_you, Toast.LENGTH_SHORT).show();
                    // Finishes the whole hosting activity, not just this fragment.
                    RoomFeedback.this.getActivity().finish();
                });
            }catch (JSONException e){}
        }
    }

    public void openRoom(String roomId) {
        unidosInterface.sendStartFeedback(roomId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Opens a room only when the arguments carry the id set by showRoomFeedback.
        if (getArguments() != null && getArguments().containsKey("key_room"))
            openRoom(getArguments().getString("key_room"));

    }
}
