/*
 * Hosts one fragment whose class name arrives in the launching intent, so any screen can be opened
 * as its own activity. The static builders put the class name, a support flag and an optional
 * arguments bundle into the intent; onCreate loads the class, instantiates it as either a support
 * or a framework fragment and adds it to fragment_container. New intents and activity results are
 * passed on to hosted BaseFragment instances, and the HolderCallback hook flattens the app bar.
 */
package de.obretix.unidos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;

import compat.AppBarElevationHelper;

public class FragmentHolderActivity extends AppCompatActivity implements BaseFragment.HolderCallback {

    public ViewGroup contentContainer;

    public AppBarLayout appBar;

    public static Intent createSupportFragmentIntent(Context context, Class<?> fragment) {
        return createSupportFragmentIntentWithExtras(context, fragment, new Bundle());
    }

    /**
     * Marks the intent with isSupportFragment true; a null bundle just omits fragment_extras,
     * which onCreate then replaces with an empty one.
     */
    public static Intent createSupportFragmentIntentWithExtras(Context context, Class<?> fragment, Bundle fragmentExtras) {
        Intent intent = new Intent(context, FragmentHolderActivity.class);
        intent.putExtra("fragment_class", fragment.getName());
        intent.putExtra("isSupportFragment", true);

        if (fragmentExtras != null)
            intent.putExtra("fragment_extras", fragmentExtras);

        return intent;
    }

    public static void startFragmentActivity(Context context, Class<?> fragment) {
        startFragmentActivityWithExtras(context, fragment, new Bundle());
    }

    /**
     * Same keys as createSupportFragmentIntentWithExtras but with isSupportFragment false;
     * onCreate does not read this flag and picks the fragment kind by instanceof.
     */
    public static void startFragmentActivityWithExtras(Context context, Class<?> fragment, Bundle fragmentExtras) {
        Intent intent = new Intent(context, FragmentHolderActivity.class);
        intent.putExtra("fragment_class", fragment.getName());
        intent.putExtra("isSupportFragment", false);

        if (fragmentExtras != null)
            intent.putExtra("fragment_extras", fragmentExtras);

        context.startActivity(intent);
    }

    public static void startSupportFragmentActivity(Context context, Class<?> fragment) {
        startSupportFragmentActivityWithExtras(context, fragment, new Bundle());
    }

    public static void startSupportFragmentActivityWithExtras(Context context, Class<?> fragment, Bundle fragmentExtras) {
        context.startActivity(createSupportFragmentIntentWithExtras(context, fragment, fragmentExtras));
    }

    public final void closeScreen(){
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        contentContainer = (ViewGroup) findViewById(R.id.contentContainer);

        appBar = (AppBarLayout) findViewById(R.id.appbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on a fresh start: after recreation the fragment managers restore the fragment
        // themselves, and adding it again would stack a second copy.
        if( savedInstanceState == null){
            String fragmentClass = getIntent().getStringExtra("fragment_class");

            // None of the builders here set fragment_tag, so the tag is null unless the caller
            // adds it.
            String tag = getIntent().getStringExtra("fragment_tag");

            Bundle extras = getIntent().getBundleExtra("fragment_extras");
            if (extras == null)
                extras = new Bundle();

            String title = extras.getString("fragment_title");
            // An empty or missing title is skipped, so the default label stays.
            if (title != null && !"".equals(title)) {
                getSupportActionBar().setTitle(title);
            }


            try{
                // A throwaway instance is created just for the type check, so the class needs an
                // accessible no-argument constructor; otherwise the exception is printed and the
                // container stays empty. A class that is neither kind of fragment is skipped
                // without a message.
                Class fragmentClassObj = Class.forName(fragmentClass);
                if (fragmentClassObj.newInstance() instanceof Fragment) {
                    Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(this.getClassLoader(), fragmentClass);
                    // The extras bundle, including fragment_title, becomes the fragment's
                    // arguments.
                    fragment.setArguments(extras);
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,fragment,tag).commit();
                } else if (fragmentClassObj.newInstance() instanceof android.app.Fragment) {
                    android.app.Fragment fragment = android.app.Fragment.instantiate(this, fragmentClass, extras);
                    getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, tag).commit();
                }
            }
            catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }


        }

    }


    @Override
    public void onNewIntent(Intent intent){
        // Stored so later getIntent calls see the newest intent, then handed to every BaseFragment
        // for its own handling.
        setIntent(intent);
        for(Fragment fragment : getSupportFragmentManager().getFragments()){
            if(fragment instanceof BaseFragment){
                ((BaseFragment) fragment).handleIntent(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only support fragments that are BaseFragment instances receive the result; framework
        // fragments are not included.
        for(Fragment fragment : getSupportFragmentManager().getFragments()){
            if(fragment instanceof BaseFragment){
                fragment.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing after the default step also closes the screen when that step would only have
        // popped a back stack entry.
        super.onBackPressed();
        closeScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/Up closes the screen.
        int id = item.getItemId();

        if(id == android.R.id.home){
            closeScreen();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called through HolderCallback; flattens the app bar both through the helper and through
     * setTargetElevation, and a NoSuchMethodError from the helper call is caught so the second
     * step still runs.
     */
    @Override
    public void onReady() {
        try{
            setAppBarElevation(false);
        } catch (NoSuchMethodError e){
            // ignored
        }
        appBar.setTargetElevation(0.0f);
    }

    public void setAppBarElevation(final boolean visible){
        // Posted to the UI thread so callers on any thread can use it; visible gives 4 and hidden
        // gives 0 for AppBarElevationHelper.setElevation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int r = visible ? 4 : 0;

                AppBarElevationHelper.setElevation(appBar,r);
            }
        });
    }
}
