package de.obretix.unidos.model.POJOS;

import java.util.Date;
import java.util.List;

/** One canteen day and its meals. */
public class Day {

    private Date date;
    private List<Meal> meals;

    public Date getDate() {
        return date;
    }

    public List<Meal> getMeals() {
        return meals;
    }
}
