package de.obretix.unidos.unidosweb;

import android.graphics.drawable.Drawable;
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
import events.CalendarEvent;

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

import app.json.e_2;
import app.json.f_2;
import app.json.i_2;
import app.json.j_2;
import app.json.k_2;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class UnidosWebFragment extends WebBaseFragment<UnidosWebFragment.UnidosWebInterface>
{

    private CalendarExporter eventAdapter;
    private final e_2 gson;
    private ArrayList<DataItem> items = new ArrayList<>();


    public UnidosWebFragment(){

        f_2 builder = new f_2();
        j_2 deserializer = new j_2<DateTime>() {
            @Override
            public DateTime a(k_2 jsonElement, Type type, i_2 jsonDeserializationContext) {

                return new DateTime(jsonElement.l().A() * 1000L);
            }
        };
        builder.c(DateTime.class,deserializer);
        gson = builder.b();
    }

    @Override
    public String getStartUrl() {
        return "";
    }


    @Override
    public UnidosWebInterface getJavascriptInterface() {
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
            DataItem item = gson.h(jsonData, DataItem.class);
            handleAction(item);
        }

        @JavascriptInterface
        public void openSelect(String jsonData){
            ArrayList<DataItem> items = gson.i(jsonData,new r7.a_2<List<DataItem>>(){}.e());
            WebSelectDialog selectDialog = new WebSelectDialog(UnidosWebFragment.this.getContext(), items, new WebSelectDialog.ClickListener() {
                @Override
                public void onItemSelected(DataItem item) {
                    handleAction(item);
                }
            });

        }

        @JavascriptInterface
        public void openDatePicker(String jsonData){
            final DataItem item = gson.h(jsonData, DataItem.class);

            WebDatePicker webDatePicker = new WebDatePicker(UnidosWebFragment.this.getContext(), new WebDatePicker.ClickListener() {
                @Override
                public void onDateSelected(long date) {
                    webClient.postJavascriptCall(item.action_value,date);
                }
            });

        }

        @JavascriptInterface
        public void requestUser(String jsonData){

            DataItem jsonDataItem = gson.h(jsonData, DataItem.class);
            LoginResponse loginResponse = LoginModel.getInstance().getStoredLoginResponse();
            k_2 userJson = gson.x(loginResponse);
            webClient.postJavascriptCall(jsonDataItem.action_value,userJson);
            new StringBuilder().append(userJson);

        }

        @JavascriptInterface
        public void setShadowVisibility(boolean shadowVisibility){
            FragmentHolderActivity fragHolder = (FragmentHolderActivity) getSupportActivity();
            fragHolder.setAppBarElevation(shadowVisibility);
        }

        @JavascriptInterface
        public void registerIcons(final String iconString){
           items = gson.i(iconString,new r7.a_2<List<DataItem>>(){}.e());
           getSupportActivity().invalidateOptionsMenu();
           new StringBuilder().append(items.get(0));

        }

        @JavascriptInterface
        public void saveEvents(String jsonData){
            try {
                JSONObject json = new JSONObject(jsonData);
                StringBuilder sb = new StringBuilder();
                sb.append("Data ").append(json);
            } catch (Exception e){
            }

            DataItem eventData = gson.h(jsonData,DataItem.class);
            handleAction(eventData);

        }

        private void handleAction(DataItem item){

            new StringBuilder().append(item.action).append(" ").append(item.action_value);
            switch (item.action){
                case "ACTION_OPEN":
                    openPage(fragment.getSupportActivity(),item.title, item.action_value);
                    break;
                case "ACTION_FUNCTION":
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
                    eventAdapter = new CalendarExporter(fragment);
                    Type dataType = new r7.a_2<ArrayList<CalendarEvent>>(){}.e();
                    String eventsString = gson.r(item.action_params,dataType);
                    List<CalendarEvent> eventList = gson.i(eventsString,dataType);
                    new StringBuilder().append(eventList);
                    eventAdapter.requestCalendarExport((ArrayList<CalendarEvent>) eventList);
                    break;
            }

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        DataItem dataItem = items.get(item.getItemId());

        switch (dataItem.action){
            case "ACTION_OPEN":
                openPage(getSupportActivity(),dataItem.title, dataItem.action_value);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        new StringBuilder().append("Prepare options: ").append(items);
        menu.clear();

        for(DataItem item : items){
            if(item.action_params.size() == 0) continue;
            Drawable icon = IconDrawables.createAppIcon(MaterialIcons.valueOf("md_"+item.action_params.get(0)));
            menu.add(item.title).setIcon(icon).setShowAsAction(1);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        eventAdapter.handleMenuAction(requestCode);
    }

    public static boolean openPage(AppCompatActivity activity, String title, String url) {

        Bundle extras = new Bundle();
        extras.putString(KEY_START_URL,url);
        return FragmentNavigator.showFragmentWithTitleAndArgs(activity,title,UnidosWebFragment.class,extras);
    }
}
