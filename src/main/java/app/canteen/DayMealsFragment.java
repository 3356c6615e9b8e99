/*
 * Shows a list of meal sections either for today or for the upcoming days, chosen by the
 * "isTodayFragment" argument set by the tab host. While the fragment is resumed it listens to the
 * shared CanteenInfoModel and ErrorModel. onResume shows cached info at once or starts a load, and
 * the model then calls back into showInfo or onError. Swipe-to-refresh reloads through loadPrices.
 * A broadcast receiver is registered on the application context for the fragment's whole life and
 * refreshes the adapter when the price type changes.
 */
package app.canteen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.CanteenInfo;
import de.obretix.unidos.model.POJOS.Day;

import app.managers.CanteenInfoModel;
import app.managers.ErrorModel;

import app.list.BaseListFragment;
import app.list.Section;

import listeners.CanteenCallback;
import listeners.ChannelListener;

import adapters.CanteenAdapter;

import meals.MealListBuilder;

import java.util.ArrayList;
import java.util.List;

public class DayMealsFragment extends BaseListFragment implements CanteenCallback, ChannelListener {

    public CanteenAdapter mealAdapter;
    public boolean isToday=true;

    public MealListBuilder mealListBuilder;

    /**
     * The adapter only exists once this runs, so mealAdapter is null before the view is created,
     * and the price receiver checks for that.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, RecyclerView recyclerView, ViewGroup toolbarContainer, SwipeRefreshLayout swipeRefresh) {
        mealAdapter = new CanteenAdapter(getSupportActivity());
        recyclerView.setAdapter(mealAdapter);
        return null;
    }

    @Override
    public void onRefresh() {
        loadPrices();
    }

    /**
     * For today, the list holds only the single day from getToday; otherwise the future list is
     * used as it is. If no sections come out, the info's message is shown under an error title
     * with the empty state. Both paths stop the spinner and invalidate the menu, so the tab host
     * re-checks whether the info item should be enabled.
     */
    @Override
    public void showInfo(CanteenInfo canteenInfo) {

        List<Day> days = new ArrayList<>();

        if (isToday)
            days.add(canteenInfo.getToday());
        else
            days = canteenInfo.getFuture();

          // mealListBuilder is created in onCreate, so showInfo must not run before onCreate.
          List<Section> items = mealListBuilder.buildMealItems(days);

        if (items.size() == 0) {

            setTitleText(getString(R.string.canteen_error_title), canteenInfo.getMessage().getText());
            showEmptyState(true);

        }
        else {
            mealAdapter.setSections(items);
            showEmptyState(false);
        }

        setRefreshing(false);
        getSupportActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mealListBuilder = new MealListBuilder(getSupportActivity());

        IntentFilter filter = new IntentFilter("de.obretix.unidos.PRICE_TYPE_CHANGED");

        // With RECEIVER_NOT_EXPORTED, broadcasts from other apps are not delivered. Registering on
        // the application context means the receiver outlives the view, so it has to be
        // unregistered in onDestroy.
        getSupportActivity().getApplicationContext().registerReceiver(priceTypeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // getArguments() must be non-null here, which holds for pages created through
        // CanteenTabsFragment.createTabs.
        isToday = getArguments().getBoolean("isTodayFragment");
        StringBuilder sb = new StringBuilder();
        sb.append("OnCreate IsToday: ").append(isToday);
    }

    /**
     * Skips the refresh if no view has created the adapter yet or if the activity is finishing.
     */
    public final BroadcastReceiver priceTypeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refresh the canteen offerings
            if (mealAdapter != null && !getSupportActivity().isFinishing())
                mealAdapter.refresh();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it, the application context would keep
        // a reference to this fragment.
        getSupportActivity().getApplicationContext().unregisterReceiver(priceTypeReceiver);

    }

    /**
     * The listeners are removed so no callbacks reach a fragment that isn't showing; they are
     * added back in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        CanteenInfoModel model = CanteenInfoModel.getInstance();
        model.removeListener(this);
        ErrorModel.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listeners are added before the cache is read, so the result of the loadCanteenInfo
        // call below reaches showInfo or onError.
        CanteenInfoModel model = CanteenInfoModel.getInstance();
        model.addListener(this);
        ErrorModel.getInstance().addListener(this);
        CanteenInfo canteenInfo = model.getCanteenInfo();
        if (canteenInfo != null) {
            showInfo(canteenInfo);
        }
        else {
            setRefreshing(true);
            model.loadCanteenInfo();
        }
    }

    /**
     * Shows the spinner and requests a reload. The result arrives later through showInfo or
     * onError, which is where the spinner stops.
     */
    public final void loadPrices() {
        setRefreshing(true);
        CanteenInfoModel.getInstance().loadCanteenInfo();
    }

    /**
     * The error code is not used; only the message is shown, under the error title, together with
     * the empty state.
     */
    @Override
    public void onError(int code, String message) {
        setTitleText(getString(R.string.canteen_error_title), message);
        showEmptyState(true);
        setRefreshing(false);
        StringBuilder sb = new StringBuilder();
        sb.append("onError ").append(message);
        getSupportActivity().invalidateOptionsMenu();
    }
}
