/*
 * Turns a list of Day records into list sections. Days that are null or have a null or empty meal
 * list are skipped. Each remaining day becomes a Section labelled with its formatted date and
 * carrying the date's millis and its meals. The sections are then sorted by Section's natural
 * ordering.
 */
package meals;

import android.content.Context;

import de.obretix.unidos.model.POJOS.Day;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.list.Section;
import app.util.DateUtils2;

public class MealListBuilder {

    public final Context c;

    public MealListBuilder(Context c){
        this.c = c;
    }

    public List<Section> buildMealItems(List<Day> days) {
        List<Section> mealItems = new ArrayList<>();

        for (Day day : days) {

            if (day != null && day.getMeals() != null && !day.getMeals().isEmpty()) {

                String sectionLabel = DateUtils2.formatDate(day.getDate());
                Section section = new Section(sectionLabel, day.getDate().getTime(), day.getMeals());
                mealItems.add(section);
            }
        }

        // The order comes from Section's compareTo, not from the order of the input days.
        Collections.sort(mealItems);
        return mealItems;
    }
}
