package app.managers;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.data.MessageRepository;
import app.util.PreferenceUtils;
import de.obretix.unidos.UnidosApp;
import listeners.DataListener;
import net.ellazo.NetworkHub;
import server.CampusServer;
import server.NotificationService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the messaging screens: fresh models on the stand-in server, logins, waiting, screen texts. */
public class MessagingFixture {

    /** Points the app at the server with fresh models and follow states, and stores the login of the user. */
    public static NotificationService useServer(CampusServer server, String user, String password) {
        System.setProperty("unidos.server", server.url());
        PreferenceUtils.preferences = null;
        PreferenceUtils.editor = null;
        NetworkHub.instance = null;
        LoginModel.instance = null;
        ErrorModel.instance = null;
        MessagingModel.instance = null;
        MessageRepository.instance = null;
        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_username", user);
        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_password", password);
        NotificationService notifications = (NotificationService) server.services.get("Notification");
        notifications.following.clear();
        return notifications;
    }

    public static void logIn() throws InterruptedException {
        boolean[] done = {false};
        LoginModel.getInstance().addListener(new DataListener() {
            @Override public void onLoginSuccess() { done[0] = true; }
        });
        LoginModel.getInstance().loginWithDefaults();
        await(() -> done[0]);
    }

    /** Logs in and stores the messages that the server has for the user. */
    public static void fetchMessages() throws InterruptedException {
        logIn();
        int[] heard = {0};
        MessagingModel.getInstance().addListener(new listeners.MessageListener() {
            @Override public void onMessagesLoaded(List<de.obretix.unidos.model.POJOS.Message> messages) { heard[0]++; }
        });
        MessagingModel.getInstance().fetchMessages();
        await(() -> heard[0] > 0);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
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
