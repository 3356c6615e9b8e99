package server;

import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.data.MessageRepository;
import app.managers.BookInfoModel;
import app.managers.BookingModel;
import app.managers.ErrorModel;
import app.managers.EventModel;
import app.managers.FavouritesModel;
import app.managers.LoginModel;
import app.managers.CanteenInfoModel;
import app.managers.FavoritesManager;
import app.managers.GradesModel;
import app.managers.ImpressumModel;
import app.managers.MessagingModel;
import app.managers.ModelBase;
import app.managers.RatingModel;
import app.managers.TimetableModel;
import app.managers.UserInfoManager;
import app.menu.MainMenu;
import app.util.PreferenceUtils;
import de.obretix.unidos.UnidosApp;
import listeners.DataListener;
import net.ellazo.NetworkHub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: a fresh stand-in server for the app, whose models start anew, and a login on it. */
public class TestCampus {

    public static CampusServer start() throws Exception {
        CampusServer server = new CampusServer();
        System.setProperty("unidos.server", server.url());
        PreferenceUtils.preferences = null;
        PreferenceUtils.editor = null;
        NetworkHub.instance = null;
        LoginModel.instance = null;
        ErrorModel.instance = null;
        BookInfoModel.instance = null;
        BookingModel.instance = null;
        RatingModel.instance = null;
        FavouritesModel.instance = null;
        MainMenu.instance = null;
        MessagingModel.instance = null;
        MessageRepository.instance = null;
        CanteenInfoModel.instance = null;
        FavoritesManager.instance = null;
        ImpressumModel.instance = null;
        TimetableModel.instance = null;
        EventModel.instance = null;
        GradesModel.instance = null;
        UserInfoManager.instance = null;
        // A snackbar that an earlier test left current would make the next one wait in line, held only weakly, so that a
        // collection drops it unseen; a fresh manager starts each test as a fresh process would.
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        // So does the local broadcast manager (UserInfoManager registers with it): a screen that an earlier test left open
        // would hear this test's broadcasts.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        return server;
    }

    public static void stop(CampusServer server) {
        NetworkHub.getInstance().getRequestQueue().stop();
        server.stop();
    }

    /** Logs in with the stored credentials of the given user, as LoginActivity leaves them. */
    public static void logIn(String user, String password) throws Exception {
        // A screen's own login still running would stand for this one (same tag) and answer for the earlier user.
        awaitRequestsDone(LoginModel.getInstance());
        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_username", user);
        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_password", password);
        boolean[] done = {false};
        LoginModel.getInstance().addListener(new DataListener() {
            @Override public void onLoginSuccess() { done[0] = true; }
        });
        LoginModel.getInstance().loginWithDefaults();
        await(() -> done[0]);
    }

    /** Waits until none of the model's requests still runs, so that a new one is not dropped as their duplicate. */
    public static void awaitRequestsDone(ModelBase<?> model) throws InterruptedException {
        await(() -> model.requests.stream().allMatch(model::isCompleted));
    }

    /** Runs the main looper, its clock going with the time, until the condition holds (at most about ten seconds). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
