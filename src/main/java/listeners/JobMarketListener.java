package listeners;

import de.obretix.unidos.model.POJOS.JobMarketResponse;

/** Hears the job market that JobMarketModel loads. */
public interface JobMarketListener {

    default void onJobMarketLoaded(JobMarketResponse response) {
        onJobsLoaded(response);
    }

    default void onJobsLoaded(JobMarketResponse response) {}
}
