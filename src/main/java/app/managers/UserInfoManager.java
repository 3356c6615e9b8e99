/*
 * The single instance listens for the extend broadcast from its constructor on, so the receiver
 * exists only once getInstance has run; a broadcast sent earlier reaches nothing here. The
 * lecturer flag and user info are not fetched by this class but read from the login answer that
 * LoginModel keeps. A renewal runs in up to two steps: the LoanPeriodExtension request, then, only
 * when it succeeded, a fresh login; reportExtension gives the listeners the renewal answer after
 * that login whether the login succeeds or fails.
 */
package app.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.type.TypeReference;

import app.callbacks.BookLoanCallback;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.ExtendLoanPeriodResponse;
import de.obretix.unidos.model.POJOS.LoginResponse;
import de.obretix.unidos.model.POJOS.ResponseHolder;
import de.obretix.unidos.model.POJOS.UserInfo;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;

/**
 * What the campus server says about the logged-in user: its login answer tells lecturers apart and
 * lists the books on loan. A loan row's "extend" (the local broadcast BOOK_EXTEND_LOAN) renews the
 * loan (LoanPeriodExtension); after a renewal the user info is loaded again, then each
 * BookLoanCallback hears the result.
 */
public class UserInfoManager extends ModelBase<BookLoanCallback>
{
    public static UserInfoManager instance = null;

    public static UserInfoManager getInstance()
    {
        if (instance == null)
        {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /**
     * Each instance registers its own receiver, and no code here removes it.
     */
    public UserInfoManager()
    {
        LocalBroadcastManager.getInstance(UnidosApp.getAppContext()).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // getStringExtra yields null when the broadcast lacks the medianumber extra, and
                // that null is passed on to extendLoanPeriod.
                extendLoanPeriod(intent.getStringExtra("medianumber"));
            }
        }, new IntentFilter("de.obretix.unidos.BOOK_EXTEND_LOAN"));
    }

    public boolean isLecturer()
    {
        LoginResponse response = LoginModel.getInstance().getStoredLoginResponse();
        // No stored login answer, as before the first login, counts as not a lecturer.
        return response != null && response.isLecturer();
    }

    /** The user info of the last login, or null before the first. */
    public UserInfo getUserInfo()
    {
        // This compiles because LoginResponse is a UserInfo; the same stored object backs
        // isLecturer.
        return LoginModel.getInstance().getStoredLoginResponse();
    }

    /** The user info comes with the login, so loading it logs in again. */
    public void loadUserInfo()
    {
        LoginModel.getInstance().loginWithDefaults();
    }

    public void extendLoanPeriod(final String medianumber)
    {
        String url = ServiceUrls.loanPeriodExtensionUrl(LoginModel.getInstance().getAuthToken(), medianumber);
        enqueue(new JacksonRequest<>(url, new TypeReference<ResponseHolder<ExtendLoanPeriodResponse>>() {}, null,
                new Response.Listener<ResponseHolder<ExtendLoanPeriodResponse>>()
                {
                    @Override
                    public void onResponse(final ResponseHolder<ExtendLoanPeriodResponse> response)
                    {
                        // A refused renewal needs no fresh login, so listeners hear the answer at
                        // once.
                        if (!response.getResponse().isSuccess())
                        {
                            reportExtension(response.getResponse(), medianumber);
                            return;
                        }
                        // Logging in again refreshes the stored login answer, which lists the
                        // loans, before listeners are told; a failed login still reports the
                        // renewal.
                        LoginModel.getInstance().loginWithCallbacks(() -> reportExtension(response.getResponse(), medianumber),
                                () -> reportExtension(response.getResponse(), medianumber));
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        for (BookLoanCallback listener : getListeners())
                        {
                            // A network failure reaches only onBookExtendResult; onLoanExtended is
                            // not called because there is no answer to pass.
                            listener.onBookExtendResult(false, medianumber);
                        }
                    }
                }));
    }

    public final Void reportExtension(ExtendLoanPeriodResponse response, String medianumber)
    {
        for (BookLoanCallback listener : getListeners())
        {
            listener.onLoanExtended(response);
            // Per listener, onLoanExtended comes before onBookExtendResult, which takes its
            // success flag from the same answer.
            listener.onBookExtendResult(response.isSuccess(), medianumber);
        }
        return null;
    }
}
