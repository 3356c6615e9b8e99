package de.obretix.unidos;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentHolderActivityTest {

    public static class SearchLikeFragment extends BaseFragment {
        Intent handled;

        @Override
        public void handleIntent(Intent intent) {
            handled = intent;
        }
    }

    public static class PlatformFragment extends android.app.Fragment {
    }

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameInfoActivity.class)
                .putExtra("fragment_title", "Name info");

        NameInfoActivity activity = Robolectric.buildActivity(NameInfoActivity.class, intent).setup().get();

        assertEquals("Name info", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void hostsPlatformFragmentsWithTheirArguments() {
        Bundle args = new Bundle();
        args.putString("fragment_title", "Settings");
        Intent intent = FragmentHolderActivity.createSupportFragmentIntentWithExtras(
                RuntimeEnvironment.getApplication(), PlatformFragment.class, args);

        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();

        android.app.Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("Settings", fragment.getArguments().getString("fragment_title"));
    }

    @Test
    public void passesNewIntentsToItsFragments() {
        Intent intent = FragmentHolderActivity.createSupportFragmentIntent(
                RuntimeEnvironment.getApplication(), SearchLikeFragment.class);
        ActivityController<FragmentHolderActivity> controller =
                Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup();

        Intent search = new Intent(android.content.Intent.ACTION_SEARCH).putExtra("query", "java");
        controller.newIntent(search);

        SearchLikeFragment fragment = (SearchLikeFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertSame(search, fragment.handled);
    }
}
