/*
 * Builds the home menu as four sections: study, campus, library and contact. Each is a MenuSection
 * filled with MenuSegmentItem entries made through the item Builder. An entry sets a title, an
 * icon from an icon font or a drawable resource, and a target: a fragment or activity class, a web
 * URI, an action class, or extra values such as a start URL. Flags mark entries as highlighted or
 * as needing a login, and some entries carry a subtitle key string that MainMenuFragment and
 * MenuSection pass to Analytics.track. getInstance builds the menu on first use and returns that
 * same object afterwards.
 */
package app.menu;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.MaterialIcons;

import actions.OpenActivityAction;
import actions.ShowHintAction;
import actions.ShowMessageAction;
import actions.WilbertAction;
import app.book.detail.SearchFragment;
import app.book.detail.WilbertWebFragment;
import app.canteen.CanteenTabsFragment;
import app.messages.MessageListFragment;
import calendar.CalendarFragment;
import channels.ChannelListFragment;
import de.obretix.unidos.MoodleFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.WebmailFragment;
import de.obretix.unidos.map.MapFragment;
import de.obretix.unidos.timetable.TimetableActivity;
import de.obretix.unidos.unidosweb.UnidosWebFragment;
import employee.LibraryFragment;
import grades.GradesFragment;
import jobs.ui.JobOffersFragment;
import room.RoomOccupancyWebActivity;
import roomavailability.RoomAvailabilityFragment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public final class MainMenu {

    /**
     * Holds the lazily built menu; the field is public and not final, so assigning it changes what
     * getInstance returns.
     */
    public static MainMenu instance;

    /**
     * Insertion order fixes the section indexes that MainMenuFragment.newInstance takes: study is
     * 0, campus 1, library 2, contact 3.
     */
    public final List<MenuSection> segments = new ArrayList<>();

    /**
     * Builds all four sections at once; each MenuSection constructor creates its icon from
     * UnidosApp.getAppContext().
     */
    public MainMenu() {

        segments.add(createStudySegment());
        segments.add(createCampusSegment());
        segments.add(createLibrarySegment());
        segments.add(createContactSegment());
    }

    /**
     * Creation is lazy and unsynchronized; whichever caller comes first builds the menu, and every
     * later call gets the same object.
     */
    public static MainMenu getInstance () {
        if (instance == null) {
            instance = new MainMenu();
        }
        return instance;
    }

    /**
     * Returns the list field itself, so any change made through it is seen by every screen that
     * reads the menu.
     */
    public List<MenuSection> getSegments() {
        return segments;
    }

    public final MenuSection createStudySegment() {
        MenuSection section = new MenuSection(R.string.study, R.color.bg_study, R.drawable.img_color_study, FontAwesomeIcons.fa_graduation_cap);

        // The web timetable opens UnidosWebFragment with a start_url extra; the rented media entry
        // reuses the same fragment with a different start_url.
        section.addItem(new MenuSegmentItem.Builder().title(R.string.title_timetable_activity).setIcon(FontAwesomeIcons.fa_calendar).highlighted()
                .extra("start_url", "https://portal.example/app/#/timetable")
                .activity(UnidosWebFragment.class).build());
        // The native timetable has its own activity, which the action starts.
        section.addItem(new MenuSegmentItem.Builder().title(R.string.study_timetable).setIcon(FontAwesomeIcons.fa_table)
                .action(OpenActivityAction.class).activity(TimetableActivity.class).build());

        // Entries built with uri instead of activity have a web page as their target; requiresAuth
        // marks both exam entries as needing a login.
        section.addItem(new MenuSegmentItem.Builder().title(R.string.menu_exam_results).setIcon(FontAwesomeIcons.fa_trophy).requiresAuth()
                .uri("https://exams.example/qisserver/pages/sul/examAssessment/personExamsReadonly.xhtml?_flowId=examsOverviewForPerson-flow").build());
        section.addItem(new MenuSegmentItem.Builder().title(R.string.menu_qis_server).setIconRes(R.drawable.ic_font_awesome_world).requiresAuth()
                .uri("https://exams.example/").build());

        // Moodle is both highlighted and restricted to logged-in users.
        section.addItem(new MenuSegmentItem.Builder().title(R.string.title_activity_moodle).setIconRes(R.drawable.ic_mdi_school).highlighted().requiresAuth()
                .activity(MoodleFragment.class).build());

        // Nothing else opens the grades screen.
        section.addItem(new MenuSegmentItem.Builder().title(R.string.context_grades).setIcon(FontAwesomeIcons.fa_file_text_o).highlighted().requiresAuth()
                .activity(GradesFragment.class).build());

        // Jobs, like the native timetable, carries neither the highlighted flag nor requiresAuth.
        section.addItem(new MenuSegmentItem.Builder().title(R.string.menu_jobs_activity).setIcon(FontAwesomeIcons.fa_newspaper_o).activity(JobOffersFragment.class).build());

        // Items keep their insertion order, which is the order MainMenuFragment lists them in
        // below its headers.
        return section;
    }

    /**
     * Campus section; the canteen is the only entry here built without requiresAuth.
     */
    public final MenuSection createCampusSegment() {
        MenuSection section = new MenuSection(R.string.campus, R.color.bg_campus, R.drawable.img_color_campus, FontAwesomeIcons.fa_institution);

        section.addItem(new MenuSegmentItem.Builder().title(R.string.canteen).setIcon(FontAwesomeIcons.fa_cutlery).activity(CanteenTabsFragment.class).build());
        section.addItem(new MenuSegmentItem.Builder().title(R.string.map).setIcon(FontAwesomeIcons.fa_map_marker).requiresAuth().activity(MapFragment.class).build());
        section.addItem(new MenuSegmentItem.Builder().title(R.string.room_occupancy).setIcon(FontAwesomeIcons.fa_building_o).requiresAuth().activity(RoomOccupancyWebActivity.class).build());

        section.addItem(new MenuSegmentItem.Builder().title(R.string.title_content_activity).setIcon(FontAwesomeIcons.fa_calendar).requiresAuth().activity(CalendarFragment.class).build());

        // These two entries have no activity class, so selecting them runs ShowMessageAction or
        // ShowHintAction instead.
        section.addItem(new MenuSegmentItem.Builder().title(R.string.navigation).setIcon(FontAwesomeIcons.fa_compass).requiresAuth().action(ShowMessageAction.class).build());
        section.addItem(new MenuSegmentItem.Builder().title(R.string.str_qr_scanner).setIconRes(R.drawable.hues).requiresAuth().action(ShowHintAction.class).build());


        return section;
    }


    public final MenuSection createLibrarySegment() {
        MenuSection section = new MenuSection(R.string.library, R.color.bg_library, R.drawable.img_color_library, FontAwesomeIcons.fa_book);

        // This entry and the bookshelf entry both target WilbertWebFragment; the bookshelf entry
        // also sets WilbertAction, a subtitle key and highlighted.
        section.addItem(new MenuSegmentItem.Builder().setIcon(FontAwesomeIcons.fa_book).title(R.string.title_wilbert).requiresAuth().activity(WilbertWebFragment.class).build());
        // Nothing else opens the book search; as a menu item it opens in the holder on phones and in
        // MainActivityTablet's content on tablets, where SEARCH intents reach it.
        section.addItem(new MenuSegmentItem.Builder().setIcon(FontAwesomeIcons.fa_search).title(R.string.book_finder).activity(SearchFragment.class).build());
        section.addItem(new MenuSegmentItem.Builder().setIcon(FontAwesomeIcons.fa_star).title(R.string.title_bookshelf).highlighted().requiresAuth()
                .subtitle("de.obretix.unidos.BOOK_FAVOURITES_UPDATED_COUNTER").action(WilbertAction.class).activity(WilbertWebFragment.class).build());

        // Rented media is the one library entry that uses UnidosWebFragment, with a library
        // start_url and its own subtitle key.
        section.addItem(new MenuSegmentItem.Builder().title(R.string.title_rented_media)
                .subtitle("de.obretix.unidos.BOOK_LOAN_UPDATED_COUNTER").setIcon(FontAwesomeIcons.fa_shopping_cart).highlighted()
                .extra("start_url", "https://portal.example/app/#/library/rented_media")
                .activity(UnidosWebFragment.class).build());

        section.addItem(new MenuSegmentItem.Builder().title(R.string.title_library_staff).setIcon(FontAwesomeIcons.fa_group).activity(LibraryFragment.class).build());

        // Library hours are shown by RoomAvailabilityFragment.
        section.addItem(new MenuSegmentItem.Builder().title(R.string.title_library_hours).setIcon(FontAwesomeIcons.fa_calendar_check_o).activity(RoomAvailabilityFragment.class).build());

        return section;
    }

    /**
     * Contact section; its messages entry carries the MESSAGE_COUNTER subtitle key.
     */
    public final MenuSection createContactSegment() {

        MenuSection section = new MenuSection(R.string.contact, R.color.bg_contact, R.drawable.img_color_contact, FontAwesomeIcons.fa_envelope);

        section.addItem(new MenuSegmentItem.Builder().title(R.string.title_nightActivitiy).highlighted().subtitle("de.obretix.unidos.MESSAGE_COUNTER").setIcon(MaterialIcons.md_email).activity(MessageListFragment.class).build());
        section.addItem(new MenuSegmentItem.Builder().title(R.string.title_channelsActivity).highlighted().setIcon(MaterialIcons.md_format_list_bulleted).activity(ChannelListFragment.class).build());
        // The only entry in the menu built with until, which takes a LocalDate; its target is a
        // web URI.
        section.addItem(new MenuSegmentItem.Builder().title(R.string.str_open_thinsights).setIconRes(R.drawable.ic_font_awesome_world).requiresAuth().until(LocalDate.of(2022, 7, 1))
                .uri("https://www.university.example/insights/").build());
        // Webmail is highlighted and needs a login.
        section.addItem(new MenuSegmentItem.Builder().title(R.string.title_email).highlighted().requiresAuth().setIcon(FontAwesomeIcons.fa_envelope_o).activity(WebmailFragment.class).build());

        return section;
    }


}
