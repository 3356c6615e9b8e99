/*
 * onCanteenInfoLoaded hands the same info first to showInfo and then to onCanteenInfoChanged; both
 * do nothing by default.
 */
package listeners;

import de.obretix.unidos.model.POJOS.CanteenInfo;

/** Hears the canteen info that CanteenInfoModel loads. */
public interface CanteenCallback {

    default void onCanteenInfoLoaded(CanteenInfo canteenInfo) {
        showInfo(canteenInfo);
        onCanteenInfoChanged(canteenInfo);
    }

    default void showInfo(CanteenInfo canteenInfo) {}

    default void onCanteenInfoChanged(CanteenInfo canteenInfo) {}
}
