package app.managers;

import app.callbacks.BookLoanCallback;
import de.obretix.unidos.model.POJOS.LoginResponse;

/** What the campus server says about the logged-in user; its login answer tells lecturers apart. */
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

    public boolean isLecturer()
    {
        LoginResponse response = LoginModel.getInstance().getStoredLoginResponse();
        return response != null && response.isLecturer();
    }
}
