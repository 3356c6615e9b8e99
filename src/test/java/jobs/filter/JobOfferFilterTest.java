package jobs.filter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.util.PreferenceUtils;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.JobOffer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JobOfferFilterTest {

    final List<JobOffer> offers = List.of(
            offer("library", "Part-time", "Students", "Library"),
            offer("developer", "Full-time", "Graduates", "IT"),
            offer("internship", "Internship", "Students", "IT"));

    static JobOffer offer(String title, String workType, String jobFor, String field) {
        JobOffer offer = new JobOffer();
        offer.setTitle(title);
        offer.setWorkTypes(new String[]{workType});
        offer.setJobFor(workType.equals("Internship") ? new String[]{jobFor, "Graduates"} : new String[]{jobFor});
        offer.setJobClassifications(new String[]{field});
        return offer;
    }

    static List<String> titles(List<JobOffer> offers) {
        List<String> titles = new ArrayList<>();
        offers.forEach(offer -> titles.add(offer.getTitle()));
        return titles;
    }

    @Before
    public void setUp() {
        PreferenceUtils.preferences = null;
        PreferenceUtils.editor = null;
    }

    @Test
    public void noFilterSetMeansNoLimit() {
        JobOfferFilter filter = new JobOfferFilter(UnidosApp.getAppContext());

        assertEquals(Set.of(), PreferenceUtils.getStringSet(UnidosApp.getAppContext(), "workType"));
        assertEquals(List.of("library", "developer", "internship"), titles(filter.filter(offers)));
    }

    @Test
    public void allThreeFiltersHoldAndAnyValueWithinOne() {
        PreferenceUtils.putStringSet(UnidosApp.getAppContext(), "workType", Set.of("Part-time", "Internship"));
        PreferenceUtils.putStringSet(UnidosApp.getAppContext(), "jobFor", Set.of("Graduates"));
        JobOfferFilter filter = new JobOfferFilter(UnidosApp.getAppContext());

        assertEquals(List.of("internship"), titles(filter.filter(offers)));

        PreferenceUtils.putStringSet(UnidosApp.getAppContext(), "jobClassification", Set.of("Library"));
        assertEquals(List.of(), titles(filter.filter(offers)));
    }
}
