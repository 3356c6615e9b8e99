/*
 * Top-level job market payload that pairs the available filter values with the list of offers,
 * each read by Jackson from its snake_case key.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class JobMarketResponse {

    @JsonProperty("filters")
    private JobFilters jobFilters;

    @JsonProperty("job_offers")
    private List<JobOffer> jobOffers;

    public JobFilters getJobFilters() {
        return jobFilters;
    }

    public List<JobOffer> getJobOffers() {
        return jobOffers;
    }

    public void setJobFilters(JobFilters jobFilters) {
        this.jobFilters = jobFilters;
    }

    public void setJobOffers(List<JobOffer> jobOffers) {
        this.jobOffers = jobOffers;
    }
}
