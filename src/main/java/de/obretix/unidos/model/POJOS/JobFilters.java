/*
 * Lists the filter values offered alongside job offers as three string arrays mapped from
 * snake_case keys; JobMarketResponse carries it under the key filters.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

public class JobFilters {

    /**
     * JobOffer maps the same three keys into String arrays of its own.
     */
    @JsonProperty("job_classification")
    private String[] jobClassifications;

    @JsonProperty("job_for")
    private String[] jobFor;

    @JsonProperty("work_type")
    private String[] workTypes;

    public String[] getJobClassifications() {
        return jobClassifications;
    }

    public String[] getJobFor() {
        return jobFor;
    }

    public String[] getWorkTypes() {
        return workTypes;
    }

    public void setJobClassifications(String[] jobClassifications) {
        this.jobClassifications = jobClassifications;
    }

    public void setJobFor(String[] jobFor) {
        this.jobFor = jobFor;
    }

    public void setWorkTypes(String[] workTypes) {
        this.workTypes = workTypes;
    }
}
