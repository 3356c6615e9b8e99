package app.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.util.PreferenceUtils;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.LoginResponse;
import de.obretix.unidos.model.POJOS.ResponseHolder;
import listeners.DataListener;
import net.ellazo.JacksonRequest;
import net.ellazo.NetworkHub;
import net.ellazo.ServiceUrls;

/**
 * The user's session with the campus server. It logs in with the credentials that LoginActivity
 * stores (login_username, login_password), keeps the token (loginToken, lastLoginDate) and the
 * login answer (loginResponse, the name also under username), and tells every DataListener when
 * a login succeeds or fails and when the user logs out. Logins run on the main thread, also when
 * JacksonRequest asks for one from a worker after error 1500.
 */
public class LoginModel extends ModelBase<DataListener>
{
	public static LoginModel instance = null;

	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public final List<Callable> successCallbacks = new ArrayList<>();
	public final List<Callable> failureCallbacks = new ArrayList<>();
	public LoginResponse loginResponse;

	public static LoginModel getInstance()
	{
		if (instance == null)
		{
			instance = new LoginModel();
		}
		return instance;
	}

	public void loginWithCallbacks(Callable onSuccess, Callable onFailure)
	{
		mainHandler.post(() -> {
			successCallbacks.add(onSuccess);
			failureCallbacks.add(onFailure);
		});
		loginWithDefaults();
	}

	/**
	 * Logs in with the stored credentials. A login that is still running is not sent twice (tag
	 * "loginTask"); without stored credentials the login fails at once.
	 */
	public void loginWithDefaults()
	{
		mainHandler.post(() -> {
			if (!hasStoredCredentials())
			{
				finishLogin(false, UnidosApp.getAppContext().getString(R.string.not_logged_in));
				return;
			}
			String url = ServiceUrls.loginUrl(PreferenceUtils.getLoginUsername(), PreferenceUtils.getLoginPassword());
			JacksonRequest<ResponseHolder<LoginResponse>> request = new JacksonRequest<>(url,
					new TypeReference<ResponseHolder<LoginResponse>>() {}, null,
					response -> storeLogin(response.getResponse()),
					error -> finishLogin(false, error.getMessage()));
			applyTag(request, "loginTask");
			enqueue(request);
		});
	}

	public final void storeLogin(LoginResponse response)
	{
		Context context = UnidosApp.getAppContext();
		loginResponse = response;
		PreferenceUtils.putString(context, "loginToken", response.getToken());
		PreferenceUtils.putLong(context, "lastLoginDate", System.currentTimeMillis());
		PreferenceUtils.putString(context, "username", response.getName());
		try
		{
			PreferenceUtils.putString(context, "loginResponse", NetworkHub.getInstance().getObjectMapper().writeValueAsString(response));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finishLogin(true, null);
	}

	public final void finishLogin(boolean success, String message)
	{
		List<Callable> callbacks = new ArrayList<>(success ? successCallbacks : failureCallbacks);
		successCallbacks.clear();
		failureCallbacks.clear();
		for (Callable callback : callbacks)
		{
			try
			{
				callback.call();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		for (DataListener listener : getListeners())
		{
			listener.onLoginResult(success);
			if (success)
			{
				listener.onLoginSuccess();
				listener.onLoggedIn();
				listener.onDataLoaded();
				listener.onDataChanged();
				listener.onLoginStateChanged();
				listener.onSignInChanged(true);
				listener.updateHeader();
				listener.releaseRequests();
			}
			else
			{
				listener.onRequestFailed(message);
			}
			listener.onUpdated(message);
			listener.onLoadFinished();
		}
	}

	public void cancelLogin()
	{
		cancelAll();
		successCallbacks.clear();
		failureCallbacks.clear();
	}

	/**
	 * Deregisters this device from push messages (its id under gcmRegId), then forgets the
	 * password, the token and the login answer. The user name stays for the next login.
	 */
	public void logout(Context context)
	{
		String deviceId = PreferenceUtils.getString(context, "gcmRegId", null);
		if (deviceId != null && isLoginValid())
		{
			enqueue(new JacksonRequest<>(ServiceUrls.deregisterDeviceUrl(getAuthToken(), deviceId),
					new TypeReference<ResponseHolder<Object>>() {}, null, response -> {}, null));
		}
		loginResponse = null;
		PreferenceUtils.remove(context, "login_password");
		PreferenceUtils.remove(context, "loginResponse");
		PreferenceUtils.remove(context, "username");
		PreferenceUtils.putString(context, "loginToken", "");
		PreferenceUtils.putLong(context, "lastLoginDate", -1);
		for (DataListener listener : getListeners())
		{
			listener.onLoggedOut();
			listener.onLogoutResult(true);
			listener.onDataCleared();
			listener.onLoginStateChanged();
			listener.onSignInChanged(false);
			listener.updateHeader();
			listener.onNavigationReset();
		}
	}

	public boolean hasStoredCredentials()
	{
		String username = PreferenceUtils.getLoginUsername();
		String password = PreferenceUtils.getLoginPassword();
		return username != null && !username.isEmpty() && password != null && !password.isEmpty();
	}

	/** A login is valid from a successful login until error 1500, a failed login or a logout. */
	public boolean isLoginValid()
	{
		return !getAuthToken().isEmpty() && PreferenceUtils.getLong(UnidosApp.getAppContext(), "lastLoginDate", -1) > 0;
	}

	public boolean isLoggedIn()
	{
		return hasStoredCredentials();
	}

	/** True while the login is valid; otherwise a login with the stored credentials starts. */
	public boolean ensureLoggedIn()
	{
		if (isLoginValid())
		{
			return true;
		}
		loginWithDefaults();
		return false;
	}

	public String getAuthToken()
	{
		String token = PreferenceUtils.getString(UnidosApp.getAppContext(), "loginToken", null);
		return token == null ? "" : token;
	}

	public LoginResponse getStoredLoginResponse()
	{
		String json = PreferenceUtils.getString(UnidosApp.getAppContext(), "loginResponse", null);
		if (loginResponse == null && json != null)
		{
			try
			{
				loginResponse = NetworkHub.getInstance().getObjectMapper().readValue(json, LoginResponse.class);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return loginResponse;
	}
}
