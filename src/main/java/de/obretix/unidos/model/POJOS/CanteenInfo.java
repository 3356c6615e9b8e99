/*
 * Full canteen details read by Jackson. They cover today's Day, future Days from future_dates,
 * opening hours from opening_hours, lists of Types and Additives, price options from prices_array,
 * and a message. It holds every field of CanteenData plus more, with no logic beyond accessors.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import app.common.LocalizedString;

public class CanteenInfo {
    private Day today;
    @JsonProperty("future_dates")
    private List<Day> future;
    @JsonProperty("opening_hours")
    private List<CanteenOpeningHour> canteenOpeningHours;
    /**
     * types and additives map by field name, unlike the renamed keys around them.
     */
    private List<Type> types;
    private List<Additive> additives;
    @JsonProperty("prices_array")
    private List<PriceOption> priceOptions;
    private LocalizedString message;

    public CanteenInfo() {
    }

    public List<Additive> getAdditives() {
        return additives;
    }

    public List<CanteenOpeningHour> getCanteenOpeningHours() {
        return canteenOpeningHours;
    }

    public List<Day> getFuture() {
        return future;
    }

    public LocalizedString getMessage() {
        return message;
    }

    public List<PriceOption> getPriceOptions() {
        return priceOptions;
    }

    public Day getToday() {
        return today;
    }

    public List<Type> getTypes() {
        return types;
    }

    public void setAdditives(List<Additive> additives) {
        this.additives = additives;
    }

    public void setCanteenOpeningHours(List<CanteenOpeningHour> canteenOpeningHours) {
        this.canteenOpeningHours = canteenOpeningHours;
    }

    public void setFuture(List<Day> future) {
        this.future = future;
    }

    public void setMessage(LocalizedString message) {
        this.message = message;
    }

    public void setPriceOptions(List<PriceOption> priceOptions) {
        this.priceOptions = priceOptions;
    }

    public void setToday(Day today) {
        this.today = today;
    }

    public void setTypes(List<Type> types) {
        this.types = types;
    }

    /**
     * Takes every field except message, which stays null unless set later. Each list reference is
     * stored as passed, so the caller's later changes show through. Parameter order is today,
     * future, opening hours, types, additives, price options.
     */
    public CanteenInfo(Day today, List<Day> future, List<CanteenOpeningHour> canteenOpeningHours, List<Type> types, List<Additive> additives, List<PriceOption> priceOptions) {
        this.today = today;
        this.future = future;
        this.canteenOpeningHours = canteenOpeningHours;
        this.types = types;
        this.additives = additives;
        this.priceOptions = priceOptions;
    }
}
