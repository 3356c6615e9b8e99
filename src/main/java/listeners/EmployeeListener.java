package listeners;

import de.obretix.unidos.model.POJOS.EmployeeLocation;

/** Hears the employee locations that CanteenModel loads. */
public interface EmployeeListener {

    void onEmployeeLocation(EmployeeLocation location);
}
