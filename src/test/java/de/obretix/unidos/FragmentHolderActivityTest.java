/*
 * Tests that the generic fragment host puts the given fragment class into its container. It shows
 * the title passed as fragment_title, taken from the fragment's arguments or, when the fragment
 * has none, from the host activity's own intent.
 */
package de.obretix.unidos;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentHolderActivityTest {

    @Test
    public void hostsTheNamedFragmentUnderItsTitle() {
        Bundle args = new Bundle();
        args.putString("fragment_title", "About the name");
        Intent intent = FragmentHolderActivity.createSupportFragmentIntentWithExtras(
                RuntimeEnvironment.getApplication(), NameInfoFragment.class, args);

        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NameInfoFragment);
        assertEquals("About the name", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void fragmentWithoutArgumentsTakesItsTitleFromTheHostIntent() {
        // The title is put straight on the activity's intent, with no fragment arguments, unlike
        // in the test above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameInfoActivity.class)
                .putExtra("fragment_title", "Name info");

        NameInfoActivity activity = Robolectric.buildActivity(NameInfoActivity.class, intent).setup().get();

        assertEquals("Name info", activity.getSupportActionBar().getTitle().toString());
    }
}
