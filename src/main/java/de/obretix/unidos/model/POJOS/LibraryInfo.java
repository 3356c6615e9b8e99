/*
 * Bundles library contact data, opening hours from the key opening_hours, and the employee list.
 * The no-argument constructor leaves employees as an empty ArrayList, so JSON without employees
 * yields an empty list. The three-argument constructor and setEmployees store whatever list they
 * are given, null included.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class LibraryInfo {


    private Contact contact;
    @JsonProperty("opening_hours")
    private OpeningHours openingHours;
    /**
     * Initialized here, so getEmployees returns an empty list rather than null until a setter or
     * the full constructor replaces it.
     */
    private List<Employee> employees = new ArrayList<>();

    public LibraryInfo() {
    }

    public Contact getContact() {
        return contact;
    }

    public List<Employee> getEmployees() {
        return employees;
    }

    public OpeningHours getOpeningHours() {
        return openingHours;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setEmployees(List<Employee> employees) {
        this.employees = employees;
    }

    public void setOpeningHours(OpeningHours openingHours) {
        this.openingHours = openingHours;
    }

    public LibraryInfo(Contact contact, OpeningHours openingHours, List<Employee> employees) {
        this.contact = contact;
        this.openingHours = openingHours;
        this.employees = employees;
    }
}
