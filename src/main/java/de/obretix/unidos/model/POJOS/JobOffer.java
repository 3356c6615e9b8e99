/*
 * Describes one job offer read from JSON: company, plain and HTML content, links, a title, an
 * update date and three tag arrays under the same keys as JobFilters. The date goes through the
 * project's own date serializer pair. getFirstLetter and hasImageUrl use Android's
 * TextUtils.isEmpty, which treats null and empty strings alike, so both helpers work before any
 * field is set.
 */
package de.obretix.unidos.model.POJOS;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.obretix.unidos.serialization.DateTimeDeserializer;

import java.util.Date;

import de.obretix.unidos.serialization.DateTimeSerializer;

public class JobOffer {

    @JsonProperty("company")
    private String company;
    private String content;
    /**
     * content has no annotation and uses its own name as the key; html_content is a separate field
     * with its own value.
     */
    @JsonProperty("html_content")
    private String htmlContent;
    @JsonProperty("image")
    private String imageUrl;
    @JsonProperty("job_classification")
    private String[] jobClassifications;
    @JsonProperty("job_for")
    private String[] jobFor;
    private String link;
    @JsonProperty("pdf_link")
    private String pdfLink;
    private String title;
    /**
     * updated uses DateTimeDeserializer and DateTimeSerializer in both directions instead of
     * Jackson's default Date handling.
     */
    @JsonProperty("updated")
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @JsonSerialize(using = DateTimeSerializer.class)
    private Date updated;
    @JsonProperty("work_type")
    private String[] workTypes;

    public String getCompany() {
        return company;
    }

    public String getContent() {
        return content;
    }

    public String getFirstLetter() {
        // Example: title "Developer" gives "D"; a null or empty title gives "?". Only the first
        // char of the title is taken.
        return TextUtils.isEmpty(title) ? "?" : title.substring(0, 1);
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String[] getJobClassifications() {
        return jobClassifications;
    }

    public String[] getJobFor() {
        return jobFor;
    }

    public String getLink() {
        return link;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public String getTitle() {
        return title;
    }

    public Date getUpdated() {
        return updated;
    }

    public String[] getWorkTypes() {
        return workTypes;
    }

    public boolean hasImageUrl() {
        // True only for a non-null, non-empty URL; a whitespace-only string counts as present.
        return !TextUtils.isEmpty(imageUrl);
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJobClassifications(String[] jobClassifications) {
        this.jobClassifications = jobClassifications;
    }

    public void setJobFor(String[] jobFor) {
        this.jobFor = jobFor;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPdfLink(String pdfLink) {
        this.pdfLink = pdfLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setWorkTypes(String[] workTypes) {
        this.workTypes = workTypes;
    }

}
