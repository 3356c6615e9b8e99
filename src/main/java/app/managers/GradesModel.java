package app.managers;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.PreferenceUtils;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.GradesData;
import de.obretix.unidos.model.POJOS.GradesResponse;
import de.obretix.unidos.model.POJOS.ResponseHolder;
import listeners.DataListener;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;

/**
 * The grade files of the logged-in user, asked for with the session token and with the semester and
 * seminar groups chosen in the grades settings. It keeps the files of the answer's current semester
 * and tells every DataListener through onGradesUpdated. Errors reach the screens through ErrorModel
 * (JacksonRequest forwards them).
 */
public class GradesModel extends ModelBase<DataListener>
{
    public static GradesModel instance = null;

    public List<GradesData> grades = new ArrayList<>();

    public static GradesModel getInstance()
    {
        if (instance == null)
        {
            instance = new GradesModel();
        }
        return instance;
    }

    public List<GradesData> getGrades()
    {
        return grades;
    }

    public void loadGrades()
    {
        Context context = UnidosApp.getAppContext();
        String url = ServiceUrls.gradesUrl(LoginModel.getInstance().getAuthToken(),
                PreferenceUtils.getString(context, "semester", "auto"), PreferenceUtils.getStringSet(context, "seminargroup"));
        JacksonRequest<ResponseHolder<GradesResponse>> request = new JacksonRequest<>(url,
                new TypeReference<ResponseHolder<GradesResponse>>() {}, null,
                response -> {
                    GradesResponse answer = response.getResponse();
                    GradesData[] files = "ss".equals(answer.getCurrentSemester())
                            ? answer.getGradesSemester().getSs() : answer.getGradesSemester().getWs();
                    grades = files == null ? new ArrayList<>() : Arrays.asList(files);
                    for (DataListener listener : getListeners())
                    {
                        listener.onGradesUpdated(answer.getCurrentSemester());
                    }
                }, null);
        applyTag(request, "grades");
        enqueue(request);
    }
}
