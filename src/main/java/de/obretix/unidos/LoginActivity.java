/*
 * Lets the user log in or skip, then hands over to the phone or tablet main screen. onCreate first
 * checks the show_login_screen preference and the launchExplicit extra and may jump straight to
 * the main screen; otherwise it registers with LoginModel and ErrorModel and builds the form. A
 * login click stores the credentials and starts LoginModel.loginWithCallbacks, whose success
 * callback opens the main screen and whose failure callback, like onError, clears the stored
 * password, login date and token. Once a login succeeds or is skipped, show_login_screen is false
 * and later plain launches bypass this screen.
 */
package de.obretix.unidos;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.managers.ErrorModel;
import app.managers.LoginModel;

import app.util.PreferenceUtils;

import com.dd.processbutton.FlatButton;
import com.dd.processbutton.iml.ActionProcessButton;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import listeners.ChannelListener;
import listeners.DataListener;

import net.ellazo.NetworkHub;

import java.util.Objects;

public class LoginActivity extends AppCompatActivity implements DataListener, ChannelListener {

    public EditText usernameField, passwordField;
    public ActionProcessButton loginButton;
    public FlatButton skipButton;
    public ImageView usernameIcon, passwordIcon;

    /**
     * Copied from the fields on each login click and read again by performLogin.
     */
    public String username, password;

    /**
     * Initialize the UI.
     * We use the explicit launch extra to check, if the activity was explicitly launched from
     * a menu entry. If yes, the skip button gets the close label.
     */
    public final void bindViews() {
        usernameField = (EditText) findViewById(R.id.usernameField);
        passwordField = (EditText) findViewById(R.id.passwordField);
        loginButton = (ActionProcessButton) findViewById(R.id.loginButton);
        skipButton = (FlatButton) findViewById(R.id.skipButton);
        usernameIcon = (ImageView) findViewById(R.id.usernameIcon);
        passwordIcon = (ImageView) findViewById(R.id.passwordIcon);

        loginButton.setMode(ActionProcessButton.Mode.ENDLESS);

        if (getIntent().getBooleanExtra("launchExplicit", false)) {
            skipButton.setText(R.string.close);
        }

        LoginClickListener clickListener = new LoginClickListener();
        loginButton.setOnClickListener(clickListener);
        skipButton.setOnClickListener(clickListener);
    }


    /**
     * Click listener for the login and the skip button.
     */
    public class LoginClickListener implements View.OnClickListener {
        /**
         * Failure callback for loginWithCallbacks: stops the button spinner and wipes the
         * password, token and last login date, keeping the stored username. Returns null as the
         * callback result.
         */
        private Object rollbackLogin() {

            loginButton.setProgress(0);

            PreferenceUtils.putValue(getBaseContext(), "login_password", null);
            PreferenceUtils.putLong(UnidosApp.getAppContext(), "lastLoginDate", -1);
            PreferenceUtils.putString(UnidosApp.getAppContext(), "loginToken", null);
            return null;
        }

        /**
         * Success callback: stores the credentials again, turns off the login screen for future
         * launches and leaves for the main screen.
         */
        private Object performLogin() {

            PreferenceUtils.putValue(getBaseContext(), "login_username", username);
            PreferenceUtils.putValue(getBaseContext(), "login_password", password);

            PreferenceUtils.putValue(getBaseContext(), "show_login_screen", false);

            loginButton.setProgress(100);

            openMainScreen();

            return null;
        }

        @Override
        public void onClick(View v) {
            if (v == loginButton) {

                username = usernameField.getText().toString();
                password = passwordField.getText().toString();

                // Empty fields stop here with a toast, before anything is saved or sent.
                if (username.isEmpty()) {
                    Toast.makeText(getBaseContext(), R.string.missing_username, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (password.isEmpty()) {
                    Toast.makeText(getBaseContext(), R.string.missing_password, Toast.LENGTH_SHORT).show();
                    return;
                }

                PreferenceUtils.putValue(getBaseContext(), "login_username", username);

                PreferenceUtils.putValue(getBaseContext(), "login_password", password);

                // Progress 1 marks the request as running; the callbacks later set 100 on success
                // or 0 on failure.
                loginButton.setProgress(1);


                LoginClickListener clickListener = this;
                LoginModel.getInstance().loginWithCallbacks(clickListener::performLogin, clickListener::rollbackLogin);

            } else if (v == skipButton) {
                // Drops any queued request tagged loginTask so an in-flight login cannot finish
                // after the user has skipped.
                NetworkHub.getInstance().getRequestQueue().cancelAll("loginTask");
                loginButton.setProgress(0);
                // Skipping also counts as a choice, so plain launches afterwards bypass the login
                // screen.
                PreferenceUtils.putValue(getBaseContext(), "show_login_screen", false);
                openMainScreen();
            }
        }
    }

    public final void openMainScreen(){
        // The isTablet resource picks the main activity; finish removes the login screen from the
        // back stack.
        if(getResources().getBoolean(R.bool.isTablet)){
            MainActivityTablet.startMainActivityTablet(this);
        }
        else{
            MainActivity.startMainActivity(this);
        }

        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.app_name);

        boolean showLoginScreen = PreferenceUtils.getBoolean(this, "show_login_screen", true);

        // An explicit launch always shows the form; otherwise it is shown only while
        // show_login_screen, defaulting to true, is set. The bypass path sets no content view and
        // registers no listeners.
        if (!getIntent().getBooleanExtra("launchExplicit", false) && !showLoginScreen) {
            openMainScreen();
        } else {
            LoginModel.getInstance().addListener(this);

            ErrorModel.getInstance().addListener(this);

            setContentView(R.layout.activity_login);

            getSupportActionBar().setTitle(R.string.login_title);

            bindViews();

            // An IllegalStateException from building the icons is swallowed, so the icons simply
            // stay empty.
            try {
                usernameIcon.setImageDrawable(new IconDrawable(this, FontAwesomeIcons.fa_user)
                        .color(Color.GRAY)
                        .sizeDp(42));
                passwordIcon.setImageDrawable(new IconDrawable(this, FontAwesomeIcons.fa_lock)
                        .color(Color.GRAY)
                        .sizeDp(42));
            } catch (IllegalStateException ise) {
                // ignored
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LoginModel.getInstance().removeListener(this);

        ErrorModel.getInstance().removeListener(this);
    }

    /**
     * Nothing to do here; the performLogin callback handles a successful login.
     */
    @Override
    public void onLoggedOut() {

    }

    @Override
    public void onLoggedIn() {

    }

    /**
     * We display an error message and reset the stored login data.
     */
    @Override
    public void onError(int requestCode, String message) {
        // Same reset as rollbackLogin, followed by the message as a toast.
        loginButton.setProgress(0);

        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_password", null);
        PreferenceUtils.putLong(UnidosApp.getAppContext(), "lastLoginDate", -1);
        PreferenceUtils.putString(UnidosApp.getAppContext(), "loginToken", null);

        Toast.makeText(UnidosApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWarning(String warn_message) {
    }
}
