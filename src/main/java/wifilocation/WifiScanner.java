/*
 * Runs repeated Wi-Fi scans and turns each scan-results broadcast into a WlanPositioningResult for
 * the listeners. The constructor maps the interval's sign onto LocationConfig's scan mode. enable
 * registers the receiver, creates an estimator and starts ContinuousScanner, which posts itself
 * again. ScanResultReceiver filters and sorts scanModel against dataProvider before calling the
 * estimator, so without setDataProvider no result is ever sent.
 */
package wifilocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

import app.indoor.IndoorMap;
import app.indoor.data.WifiScanList;
import app.indoor.data.WlanPositioningResult;
import app.positioning.LocationSource;
import app.positioning.LocationSourceListener;

import java.util.List;

public class WifiScanner extends LocationSource {
	
	public final SingleScanner singleScanHandler;
	public ContinuousScanner scanner;
	public WifiManager wifiManager;
	public final IntentFilter scanFilter;
	public ScanResultReceiver scanReceiver;
	public LocationEstimator estimator;
	public WifiScanList scanModel;
	public Runnable scanCallback;

	public Context context;
	public IndoorMap dataProvider;

	public WifiScanner(LocationSourceListener listener, int scanInterval,
					   WifiManager manager, Context context) {
		super(listener, scanInterval);
		// Positive intervals use the base class's stored priority. Negative intervals mean
		// continuous scanning every |interval| ms, so -3000 gives 3000. Zero means a single scan.
		if (scanInterval > 0) {
			// interval as stored by the base class
			LocationConfig.scanIntervalMs = priority;
			LocationConfig.continuous = false;
			LocationConfig.singleScan = false;
		}else if(scanInterval < 0) {
			LocationConfig.scanIntervalMs = -scanInterval;
			LocationConfig.continuous = true;
		}else {
			LocationConfig.continuous = false;
			LocationConfig.singleScan = true;
		}

		scanner = new ContinuousScanner();
		singleScanHandler = new SingleScanner();
		wifiManager = manager;
		scanFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		scanReceiver = new ScanResultReceiver();
		estimator = null;
		scanModel = new WifiScanList();
		scanCallback = null;

		this.context = context;
	}

	@Override
	public void enable() {
		// Runs only when disabled and Wi-Fi is on. A new estimator drops earlier history, and run
		// starts the first scan at once.
		if(!enabled && wifiManager.isWifiEnabled()) {
			super.enable();
			context.registerReceiver(scanReceiver, scanFilter);
			estimator = new LocationEstimator(dataProvider);
			scanner.run();
		} else if (!wifiManager.isWifiEnabled()) {
			// Wi-Fi is off: scanning is not started.
		}
	}

	@Override
	public void disable() {
		if(enabled) {
			super.disable();
			context.unregisterReceiver(scanReceiver);
			// Removes the pending repost so the loop stops; run also checks enabled.
			scanner.removeCallbacks(scanner);
		}
	}

	public class ContinuousScanner extends Handler implements Runnable {
		@Override
		public void run() {
			if(enabled) {
				wifiManager.startScan();

				// Reposts in the positive and negative interval modes; zero sets singleScan
				// without continuous, so it scans once.
				if(!LocationConfig.singleScan || LocationConfig.continuous)
					postDelayed(this, LocationConfig.scanIntervalMs);
			}
		}
	}

	public class SingleScanner extends Handler implements Runnable {

		@Override
		public void run() {
			if(enabled)
				wifiManager.startScan();
		}
	}

	public class ScanResultReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {

			// Continuous mode asks for another scan right away, and single-scan mode runs the
			// scanner once more, which does not repost. The positive interval mode relies on the
			// delayed repost alone.
			if(LocationConfig.continuous)
				singleScanHandler.postAtFrontOfQueue(singleScanHandler);
			else if(LocationConfig.singleScan)
				scanner.postAtFrontOfQueue(scanner);

			if(scanCallback != null)
				scanCallback.run();

			List<ScanResult> scanResults = wifiManager.getScanResults();

			StringBuilder text = new StringBuilder();
			text.append("scanned ");
			text.append(scanResults.size());
			text.append(" APs");

			scanModel.setScanResults(scanResults);

			if(dataProvider != null)
			{
				// Order: match results to map access points, drop signals below rssiThreshold,
				// restrict to known rooms, then sort by distance. The estimator runs only if
				// results remain and an estimator exists.
				scanModel.assignAccessPoints(dataProvider);
				scanModel.filterByRssi(LocationConfig.rssiThreshold, true);
				scanModel.filterByAccessPoints(dataProvider.getRooms(), true);
				scanModel.sortBy(WifiScanList.SortMode.DIST, true);

				if(!LocationConfig.useNormalization)
					scanModel.filterByAccessPoints(dataProvider.getRooms(), false);

				scanModel.sortBy(WifiScanList.SortMode.DIST, false);

				if(scanModel.getResults(true).size() > 0 && estimator != null){
					WlanPositioningResult result = estimator.estimate(scanModel);
					for (LocationSourceListener l : listeners)
						l.onWlanLocation(result);

				}

			} else {
					scanModel.sortBy(WifiScanList.SortMode.DIST, false);
			}
		}
	}

	/**
	 * A null provider is ignored; otherwise a new estimator replaces the old one, dropping its
	 * position and floor history.
	 */
	public void setDataProvider(IndoorMap dataProvider) {
		if(dataProvider != null){
			this.dataProvider = dataProvider;
			estimator = new LocationEstimator(dataProvider);
		}
	}
}
