package app.callbacks;

import java.util.List;

import de.obretix.unidos.model.POJOS.ExtendLoanPeriodResponse;

/** Hears returned books and loan extensions that UserInfoManager reports. */
public interface BookLoanCallback {

    default void onBooksReturned(boolean success, List<String> catkeys) {}

    default void onLoanExtended(ExtendLoanPeriodResponse response) {}

    default void onBookExtendResult(boolean success, String catkey) {}
}
