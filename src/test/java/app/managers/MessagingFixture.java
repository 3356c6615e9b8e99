package app.managers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import de.obretix.unidos.model.POJOS.Message;
import listeners.MessageListener;
import server.TestCampus;

/** Test helper for the messaging screens: the messages of a user stored as a fetch stores them, and the texts of a screen. */
public class MessagingFixture {

    /** Logs the user in and stores the messages that the server has for the user. */
    public static void fetchMessages(String user, String password) throws Exception {
        TestCampus.logIn(user, password);
        boolean[] stored = {false};
        MessagingModel.getInstance().addListener(new MessageListener() {
            @Override public void onMessagesLoaded(List<Message> messages) { stored[0] = true; }
        });
        MessagingModel.getInstance().fetchMessages();
        TestCampus.await(() -> stored[0]);
    }

    /** Every text the screen shows. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
