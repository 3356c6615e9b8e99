package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.Map;

/**
 * Stand-in service "LoanPeriodExtension": renews the user's loan of the given medianumber, which
 * then runs four weeks from today; a loan renewed twice already can't be renewed again.
 */
public class LoanPeriodExtensionService implements CampusServer.Service {

    public final Library library;

    public LoanPeriodExtensionService(Library library) {
        this.library = library;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        for (JsonNode loan : library.loans.path(call.user().get("user_id").asText())) {
            if (loan.get("medianumber").asText().equals(call.param("medianumber")) && loan.get("count_of_renewals").asInt() < 2) {
                ((ObjectNode) loan).put("issued_days_ago", 0).put("count_of_renewals", loan.get("count_of_renewals").asInt() + 1);
                LocalDate until = LocalDate.now().plusDays(Library.LOAN_DAYS);
                return Map.of("success", true, "issue_date", LocalDate.now().toString(),
                        "message", Map.of("en", "Renewed until " + until + ".", "de", "Verlängert bis " + until + "."));
            }
        }
        return Map.of("success", false, "message", Map.of("en", "This loan can't be renewed.", "de", "Diese Ausleihe kann nicht verlängert werden."));
    }
}
