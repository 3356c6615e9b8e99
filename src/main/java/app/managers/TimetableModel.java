package app.managers;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.util.PreferenceUtils;
import de.obretix.unidos.model.POJOS.ResponseHolder;
import de.obretix.unidos.model.POJOS.Seminargroups;
import de.obretix.unidos.model.POJOS.TimeTableEntry;
import listeners.SeminarGroupsListener;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;

/**
 * The timetable: the seminar groups of the current and the other semester, and the entries of the
 * last sync, either the user's own timetable or the chosen seminar groups. Errors reach the
 * screens through ErrorModel (JacksonRequest forwards them).
 */
public class TimetableModel extends ModelBase<SeminarGroupsListener>
{
    public static TimetableModel instance = null;

    public List<TimeTableEntry> entries = new ArrayList<>();
    public Seminargroups seminargroups;

    public static TimetableModel getInstance()
    {
        if (instance == null)
        {
            instance = new TimetableModel();
        }
        return instance;
    }

    /** A copy of the last synced entries, which the caller may change. */
    public List<TimeTableEntry> getEntries()
    {
        return new ArrayList<>(entries);
    }

    public Seminargroups getSeminargroups()
    {
        return seminargroups;
    }

    public void loadSeminargroups()
    {
        JacksonRequest<ResponseHolder<Seminargroups>> request = new JacksonRequest<>(
                ServiceUrls.seminarGroupsUrl(LoginModel.getInstance().getAuthToken()),
                new TypeReference<ResponseHolder<Seminargroups>>() {}, null,
                response -> {
                    seminargroups = response.getResponse();
                    for (SeminarGroupsListener listener : getListeners())
                    {
                        listener.onSeminargroupsLoaded(seminargroups);
                    }
                }, null);
        applyTag(request, "seminargroups");
        enqueue(request);
    }

    /** The timetable of the logged-in user, together with the given groups (may be null). */
    public void syncOwnTimetable(Set<String> groups, String semester)
    {
        String[] groupArray = groups == null ? new String[0] : groups.toArray(new String[0]);
        // The session token identifies the user, so the password stays out of the address.
        loadEntries(ServiceUrls.professorTimetableUrl(PreferenceUtils.getLoginUsername(), "",
                LoginModel.getInstance().getAuthToken(), semester, groupArray));
    }

    public void syncSeminargroups(Set<String> groups, String semester)
    {
        loadEntries(ServiceUrls.studentTimetableUrl(groups, LoginModel.getInstance().getAuthToken(), semester));
    }

    public final void loadEntries(String url)
    {
        JacksonRequest<ResponseHolder<List<TimeTableEntry>>> request = new JacksonRequest<>(url,
                new TypeReference<ResponseHolder<List<TimeTableEntry>>>() {}, null,
                response -> {
                    entries = response.getResponse();
                    for (SeminarGroupsListener listener : getListeners())
                    {
                        listener.onTimetableEntriesLoaded(getEntries());
                    }
                }, null);
        applyTag(request, "timetable");
        enqueue(request);
    }
}
