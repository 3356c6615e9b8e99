/*
 * Shows the library's employees in a list fed by the LibraryInfoModel singleton, which reports
 * loaded data through onInfoLoaded. The fragment adds itself as a listener to ErrorModel and
 * LibraryInfoModel in onResume and removes itself in onPause, so callbacks reach it only between
 * those calls. A pull to refresh asks for another load, and the reply replaces the adapter's items
 * and stops the refresh indicator.
 */
package employee;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.BaseListFragment;
import app.managers.ErrorModel;
import app.managers.LibraryInfoModel;

import de.obretix.unidos.model.POJOS.LibraryInfo;

import listeners.ChannelListener;
import listeners.LibraryListener;

public class LibraryFragment extends BaseListFragment implements ChannelListener, LibraryListener {

    public EmployeeAdapter employeeAdapter;
    @Override
    public void onMessage(int i, String s) {
    }

    @Override
    public void onInfoLoaded(LibraryInfo info) {
        // The loaded employee list fully replaces the adapter's items.
        employeeAdapter.setItems(info.getEmployees());
        // A pull to refresh ends here.
        setRefreshing(false);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, RecyclerView recyclerView, ViewGroup toolbarContainer, SwipeRefreshLayout swipeRefresh) {
        // The adapter must exist before any load result arrives, since onInfoLoaded writes
        // straight into it.
        employeeAdapter = new EmployeeAdapter(getContext());
        recyclerView.setAdapter(employeeAdapter);

        // Load the list data
        LibraryInfoModel.getInstance().loadLibraryInfo();

        return null;
    }

    @Override
    public void onRefresh() {
        LibraryInfoModel.getInstance().loadLibraryInfo();
    }

    @Override
    public void onPause() {
        super.onPause();

        ErrorModel.getInstance().removeListener(this);
        LibraryInfoModel.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        ErrorModel.getInstance().addListener(this);
        LibraryInfoModel.getInstance().addListener(this);
    }
}
