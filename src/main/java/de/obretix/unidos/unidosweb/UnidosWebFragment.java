/*
 * Shows a web page through WebBaseFragment and answers the calls that the page's script makes on
 * the registered interface. Each call arrives as a JSON string that the shared Gson instance
 * parses into DataItem objects, and most of them pass to handleAction. handleAction switches on
 * the item's action to open a new fragment, call back into the page, show a date picker or export
 * events to the calendar. registerIcons stores items that onPrepareOptionsMenu turns into toolbar
 * icons, and onOptionsItemSelected maps a tapped icon back to its item by index.
 */
package de.obretix.unidos.unidosweb;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.joanzapata.iconify.fonts.MaterialIcons;

import app.managers.LoginModel;
import app.util.FragmentNavigator;
import app.util.IconDrawables;

import calendar.CalendarExporter;
import export.ExportEvent;

import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.model.POJOS.LoginResponse;
import de.obretix.unidos.web.WebviewJavascriptInterface;
import de.obretix.unidos.web.models.DataItem;
import de.obretix.unidos.web.models.WebDatePicker;
import de.obretix.unidos.web.models.WebSelectDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class UnidosWebFragment extends WebBaseFragment<UnidosWebFragment.UnidosWebInterface>
{

    /** The host of the university's web app, the only pages that are handed the logged-in user. */
    public static final String WEB_APP_HOST = "portal.example";

    private CalendarExporter calendarExporter;
    /**
     * Built once in the constructor; it reads DateTime fields from JSON numbers that count
     * seconds.
     */
    private final Gson gson;
    /**
     * Toolbar actions sent by the page; the position of each entry is the menu item id it is
     * given.
     */
    private ArrayList<DataItem> items = new ArrayList<>();


    public UnidosWebFragment(){

        GsonBuilder builder = new GsonBuilder();
        JsonDeserializer deserializer = new JsonDeserializer<DateTime>() {
            @Override
            public DateTime deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {

                // Seconds are scaled to milliseconds, so 90 becomes 90000 ms after the epoch; a
                // value that is not a number fails to parse here.
                return new DateTime(jsonElement.getAsJsonPrimitive().getAsLong() * 1000L);
            }
        };
        builder.registerTypeAdapter(DateTime.class,deserializer);
        gson = builder.create();
    }

    @Override
    public String getStartUrl() {
        // Empty, so the URL has to come from the start_url argument that openPage sets.
        return "";
    }


    @Override
    public UnidosWebInterface getJavascriptInterface() {
        // A new interface bound to this fragment; the base class registers it under the name
        // UnidosInterface.
        return new UnidosWebInterface(this);
    }

    @Override
    public void onNavigationFinished() {

    }

    public class UnidosWebInterface extends WebviewJavascriptInterface{

        private final BaseFragment fragment;

        public UnidosWebInterface(BaseFragment fragment){
            super(fragment.getContext());
            this.fragment = fragment;
        }


        @JavascriptInterface
        public void openUrl(String jsonData){
            DataItem item = gson.fromJson(jsonData, DataItem.class);
            handleAction(item);
        }

        @JavascriptInterface
        public void openSelect(String jsonData){
            // Expects a JSON array of DataItem; the entry the user picks goes through handleAction
            // like a direct call.
            ArrayList<DataItem> items = gson.fromJson(jsonData,new TypeToken<List<DataItem>>(){}.getType());
            WebSelectDialog selectDialog = new WebSelectDialog(UnidosWebFragment.this.getContext(), items, new WebSelectDialog.ClickListener() {
                @Override
                public void onItemSelected(DataItem item) {
                    handleAction(item);
                }
            });

        }

        @JavascriptInterface
        public void openDatePicker(String jsonData){
            final DataItem item = gson.fromJson(jsonData, DataItem.class);

            WebDatePicker webDatePicker = new WebDatePicker(UnidosWebFragment.this.getContext(), new WebDatePicker.ClickListener() {
                @Override
                public void onDateSelected(long date) {
                    // The chosen date goes back to the page function named by action_value.
                    webClient.postJavascriptCall(item.action_value,date);
                }
            });

        }

        @JavascriptInterface
        public void requestUser(String jsonData){
            // A page that an open action named on another host gets no answer.
            if (!WEB_APP_HOST.equals(Uri.parse(getArguments().getString(KEY_START_URL, "")).getHost())) return;

            // The stored login response is serialized with the same Gson and passed to the page
            // function named in action_value.
            DataItem jsonDataItem = gson.fromJson(jsonData, DataItem.class);
            LoginResponse loginResponse = LoginModel.getInstance().getStoredLoginResponse();
            JsonElement userJson = gson.toJsonTree(loginResponse);
            webClient.postJavascriptCall(jsonDataItem.action_value,userJson);
            new StringBuilder().append(userJson);

        }

        @JavascriptInterface
        public void setShadowVisibility(boolean shadowVisibility){
            // Works only while the host activity is a FragmentHolderActivity; any other host makes
            // the cast fail.
            FragmentHolderActivity fragHolder = (FragmentHolderActivity) getSupportActivity();
            fragHolder.setAppBarElevation(shadowVisibility);
        }

        @JavascriptInterface
        public void registerIcons(final String iconString){
           // Replaces the whole list, then invalidateOptionsMenu makes the menu rebuild through
           // onPrepareOptionsMenu.
           items = gson.fromJson(iconString,new TypeToken<List<DataItem>>(){}.getType());
           getSupportActivity().invalidateOptionsMenu();
           new StringBuilder().append(items);

        }

        @JavascriptInterface
        public void saveEvents(String jsonData){
            try {
                JSONObject json = new JSONObject(jsonData);
                StringBuilder sb = new StringBuilder();
                sb.append("Data ").append(json);
            } catch (Exception e){
            }

            // Dispatched like any other action, so the item's action decides what happens to the
            // data.
            DataItem eventData = gson.fromJson(jsonData,DataItem.class);
            handleAction(eventData);

        }

        private void handleAction(DataItem item){

            new StringBuilder().append(item.action).append(" ").append(item.action_value);
            // Action names not listed here are ignored.
            switch (item.action){
                case "ACTION_OPEN":
                    openPage(fragment.getSupportActivity(),item.title, item.action_value);
                    break;
                case "ACTION_FUNCTION":
                    // Calls the page function named by action_value with only the first entry of
                    // action_params.
                    webClient.postJavascriptCall(item.action_value,item.action_params.get(0));
                    break;
                case "ACTION_DATE_PICKER":
                    WebDatePicker datePicker = new WebDatePicker(UnidosWebFragment.this.getContext(), new WebDatePicker.ClickListener() {
                        @Override
                        public void onDateSelected(long milis) {
                            new StringBuilder().append(item.action_value).append(' ').append(milis);
                            webClient.postJavascriptCall(item.action_value,milis);
                        }
                    });
                    break;
                case "ACTION_SAVE_EVENTS":
                    // Kept in the field so onRequestPermissionsResult can later hand it the
                    // request code.
                    calendarExporter = new CalendarExporter(fragment);
                    Type dataType = new TypeToken<ArrayList<ExportEvent>>(){}.getType();
                    // action_params is written out as JSON and read back with the ExportEvent list
                    // type, so its entries become ExportEvent objects whatever type they were
                    // parsed as.
                    String eventsString = gson.toJson(item.action_params,dataType);
                    List<ExportEvent> eventList = gson.fromJson(eventsString,dataType);
                    new StringBuilder().append(eventList);
                    calendarExporter.requestCalendarExport((ArrayList<ExportEvent>) eventList);
                    break;
            }

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The menu id is the item's position in items, as assigned in onPrepareOptionsMenu.
        DataItem dataItem = items.get(item.getItemId());

        // Only ACTION_OPEN is handled from the toolbar; every item still passes on to the
        // superclass.
        switch (dataItem.action){
            case "ACTION_OPEN":
                openPage(getSupportActivity(),dataItem.title, dataItem.action_value);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        new StringBuilder().append("Prepare options: ").append(items);
        // Cleared first so each rebuild shows only the current items.
        menu.clear();

        for(DataItem item : items){
            // Items without parameters get no entry but keep their position, so ids stay equal to
            // indexes in items.
            if(item.action_params.size() == 0) continue;
            // The first parameter names a Material icon: a value of home looks up the constant
            // md_home, and a name with no such constant makes valueOf throw.
            Drawable icon = IconDrawables.createAppIcon(MaterialIcons.valueOf("md_"+item.action_params.get(0)));
            menu.add(0, items.indexOf(item), 0, item.title).setIcon(icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards only the request code to the exporter made by the last ACTION_SAVE_EVENTS.
        calendarExporter.handleMenuAction(requestCode);
    }

    /**
     * Passes the URL as the start_url argument, which the new fragment's onCreate uses instead of
     * getStartUrl, and returns what FragmentNavigator reports.
     */
    public static boolean openPage(AppCompatActivity activity, String title, String url) {

        Bundle extras = new Bundle();
        extras.putString(KEY_START_URL,url);
        return FragmentNavigator.showFragmentWithTitleAndArgs(activity,title,UnidosWebFragment.class,extras);
    }
}
