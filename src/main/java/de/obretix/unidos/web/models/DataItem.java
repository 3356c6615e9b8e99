package de.obretix.unidos.web.models;

import java.util.List;

/**
 * What the portal page hands to the app (UnidosWebFragment's bridge): an action (ACTION_OPEN,
 * ACTION_FUNCTION, ACTION_DATE_PICKER, ACTION_SAVE_EVENTS), its value (a URL or the name of a page
 * function), its parameters as the page gives them (texts, or the events to save) and a title.
 */
public class DataItem {
    public String action;
    public String action_value;
    public List<Object> action_params;
    public String title;
}
