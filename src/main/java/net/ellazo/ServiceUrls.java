/*
 * Builds the query-string URLs for each server service call. Every method starts from baseUri,
 * which fixes the host, the services.php path, a protocol version and the service name. Each
 * method then appends an action, the user token and call-specific values in order. List arguments
 * become repeated keys ending in [] so the server reads them as arrays, and Uri.Builder
 * percent-encodes each value.
 */
package net.ellazo;

import android.net.Uri;

import de.obretix.unidos.model.POJOS.Channel;

import java.util.List;
import java.util.Set;

public class ServiceUrls {

	/**
	 * Adds one catkeys[] pair per key, in array order, and an empty array leaves the parameter
	 * out; e.g. {"a","b"} gives catkeys[]=a&catkeys[]=b.
	 */
	public static String removeCartItems(String[] catKeys, String token) {

		Uri.Builder uriBuilder = baseUri("UserCart").appendQueryParameter("action","delete");
		uriBuilder.appendQueryParameter("token", token);
		for (String catKey : catKeys) {
			uriBuilder.appendQueryParameter("catkeys[]", catKey);
		}
		return uriBuilder.build().toString();
	}


	/**
	 * The medianumber argument is sent under the wilbert_id key, the same key addFavoriteUrl uses.
	 */
	public static String removeFavorite( String medianumber, String token) {

		return baseUri("Favorites").appendQueryParameter("action","delete")
				.appendQueryParameter("wilbert_id", medianumber)
				.appendQueryParameter("token", token).build().toString();

	}

	/**
	 * Carries no token parameter, unlike reserveRoomUrl.
	 */
	public static String roomAvailabilityUrl() {
		return baseUri("RoomAvailability").appendQueryParameter("action","get")
				.build().toString();
	}

	public static String reserveRoomUrl(String token, String roomId, String date, String startTime, String endTime) {
		return baseUri("RoomAvailability").appendQueryParameter("action","reserve")
				.appendQueryParameter("token",token)
				.appendQueryParameter("room_id",roomId)
				.appendQueryParameter("date",date)
				.appendQueryParameter("start_time",startTime)
				.appendQueryParameter("end_time",endTime)
				.toString();

	}

	public static String seminarGroupsUrl(String token) {
		return baseUri("Timetable").appendQueryParameter("action", "seminargroups")
				.appendQueryParameter("token", token)
				.build().toString();

	}

	/**
	 * Seminar groups are appended in the set's iteration order, after the fixed type, token,
	 * as_array and semester parameters.
	 */
	public static String studentTimetableUrl(Set<String> seminargroups, String token, String semester) {
		Uri.Builder builder = baseUri("Timetable").appendQueryParameter("action","student")
				.appendQueryParameter("type", "all")
				.appendQueryParameter("token", token)
				.appendQueryParameter("as_array","true")
				.appendQueryParameter("semester", semester);

		for(String seminargroup : seminargroups){
			builder.appendQueryParameter("seminargroups[]",seminargroup);
		}

		return builder.build().toString();

	}

	/**
	 * The literal semester "auto" leaves out the semester parameter, and a null seminargroups set
	 * adds no groups.
	 */
	public static String gradesUrl(String token, String semester, Set<String> seminargroups) {
		Uri.Builder builder = baseUri("Grades").appendQueryParameter("token", token);
		if(!"auto".equals(semester)) {
			builder.appendQueryParameter("semester", semester);
		}
		if(seminargroups != null) {
			for(String seminargroup : seminargroups) {
				builder.appendQueryParameter("seminargroups[]", seminargroup);
			}
		}
		return builder.build().toString();
	}

	/**
	 * The rating is sent as its decimal string, e.g. 4 becomes rating=4.
	 */
	public static String mediaEvaluateUrl(String catkey, String token, int rating, String review) {
		return baseUri("MediaEvaluation").appendQueryParameter("action","evaluate")
				.appendQueryParameter("token", token)
				.appendQueryParameter("catkey",catkey)
				.appendQueryParameter("rating",String.valueOf(rating))
				.appendQueryParameter("review", review)
				.build().toString();

	}

	/**
	 * Adds one channel_ids[] pair per id; an empty array sends the unfollow action with no ids.
	 */
	public static String unfollowChannelsUrl(String token, int[] channelIds) {
		Uri.Builder builder = baseUri("Notification")
				.appendQueryParameter("action", "unfollow")
				.appendQueryParameter("token", token);
		for(int id : channelIds) {
			builder.appendQueryParameter("channel_ids[]", String.valueOf(id));
		}
		return builder.build().toString();
	}

	public static String deregisterDeviceUrl(String token, String regId){
		return baseUri("Notification")
				.appendQueryParameter("action", "deregister")
				.appendQueryParameter("token", token)
				.appendQueryParameter("device_id", regId)
				.build().toString();
	}

	/**
	 * lastDate is sent as start in decimal form, e.g. 0 gives start=0.
	 */
	public static String messagesUrl(String token, long lastDate) {
		return baseUri("Notification")
				.appendQueryParameter("action", "get_messages")
				.appendQueryParameter("start", String.valueOf(lastDate))
				.appendQueryParameter("token", token)
				.build().toString();
	}

	public static String favoritesUrl(String token) {
		return baseUri("Favorites").appendQueryParameter("action", "get")
				.appendQueryParameter("token", token)
				.build().toString();

	}

	/**
	 * The cart add call takes a single catkey, while removeCartItems is the batch counterpart that
	 * uses catkeys[].
	 */
	public static String addToCartUrl( String catkey, String token) {
		return baseUri("UserCart").appendQueryParameter("action","add")
				.appendQueryParameter("catkey", catkey)
				.appendQueryParameter("token", token)
				.build().toString();
	}

	public static String addFavoriteUrl( String wilbert_id, String token) {

		return baseUri("Favorites").appendQueryParameter("action","add")
				.appendQueryParameter("wilbert_id", wilbert_id)
				.appendQueryParameter("token", token).build().toString();

	}


	/**
	 * Returns a builder rather than a string, so callers keep appending parameters after the
	 * version and service name.
	 */
	public static Uri.Builder baseUri(String serviceName) {
		// The system property unidos.server points the app at another server, e.g. the stand-in.
		return Uri.parse(System.getProperty("unidos.server", "https://uni-portal.example")).buildUpon()
				.appendPath("services.php")
				.appendQueryParameter("using_version","1.9")
				.appendQueryParameter("service", serviceName);
	}

	/**
	 * Lookups without a token use the catkey key, while mediaInfoWithTokenUrl sends its one key as
	 * catkeys[].
	 */
	public static String mediaInfoUrl(String catkey) {
		return baseUri("MediaInfo")
				.appendQueryParameter("catkey", catkey).build().toString();
	}

	public static String mediaInfoWithTokenUrl(String catkey, String token) {
		return baseUri("MediaInfo")
				.appendQueryParameter("token", token)
				.appendQueryParameter("catkeys[]",catkey).build().toString();
	}

	/**
	 * Same array form as mediaInfoBatchWithTokenUrl but with no token; an empty array yields a
	 * MediaInfo request with no keys.
	 */
	public static String mediaInfoBatchUrl(String[] catkeys) {
		Uri.Builder uriBuilder = baseUri("MediaInfo");
		for(String catkey : catkeys) {
			uriBuilder.appendQueryParameter("catkeys[]", catkey);
		}
		return uriBuilder.build().toString();
	}

	public static String mediaInfoBatchWithTokenUrl(String[] catkeys, String token) {
		Uri.Builder uriBuilder = baseUri("MediaInfo").appendQueryParameter("token", token);
		for(String catkey : catkeys) {
			uriBuilder.appendQueryParameter("catkeys[]", catkey);
		}
		return uriBuilder.build().toString();
	}

	/**
	 * The floor and the two coordinates become decimal strings, followed by one catkeys[] pair per
	 * key. For example, floor 2, x 12.5 and y 40.0 give level=2, x_pos_percent=12.5 and
	 * y_pos_percent=40.0.
	 */
	public static String mediaLocateUrl( String[] catkey, int floor, double x, double y) {
		Uri.Builder builder =  baseUri("MediaLocate").appendQueryParameter("level",String.valueOf(floor))
				.appendQueryParameter("x_pos_percent", String.valueOf(x))
				.appendQueryParameter("y_pos_percent", String.valueOf(y));

		for(String key : catkey){
			builder.appendQueryParameter("catkeys[]", key);
		}
		return builder.build().toString();
	}

	/**
	 * The builder percent-encodes the query text, so the caller does not have to escape spaces and
	 * symbols.
	 */
	public static String searchUrl(String query) {
		return baseUri("Search").appendQueryParameter("query", query).build().toString();

	}

	public static String searchWithTokenUrl( String query, String token ) {
		return baseUri("Search").appendQueryParameter("token", token)
				.appendQueryParameter("query", query).build().toString();

	}

	public static String canteenInfoUrl(){
		return baseUri("Canteen").appendQueryParameter("action","info").build().toString();
	}

	/**
	 * Adds one catkeys[] pair per key after the token, so several evaluations are removed in one
	 * call.
	 */
	public static String deleteEvaluationUrl( String[] catkeys, String token) {
		Uri.Builder builder = baseUri("MediaEvaluation").appendQueryParameter("action","deleteevaluation")
				.appendQueryParameter("token", token);
		for(String catkey : catkeys) {
			builder.appendQueryParameter("catkeys[]", catkey);
		}
		return builder.build().toString();
	}

	public static String getEvaluationUrl(String catkey){
		return baseUri("MediaEvaluation").appendQueryParameter("action","getevaluation")
				.appendQueryParameter("catkey", catkey)
				.build().toString();

	}

	/**
	 * The search text is sent under the name key.
	 */
	public static String employeeLocationUrl(String query){
		return baseUri("EmployeeLocation").appendQueryParameter("name", query).build().toString();
	}

	/**
	 * The catkey argument is sent under the medianumber key.
	 */
	public static String loanPeriodExtensionUrl( String usertoken, String catkey){
		return baseUri("LoanPeriodExtension").appendQueryParameter("medianumber", catkey)
				.appendQueryParameter("token", usertoken)
				.build().toString();
	}

	/**
	 * Like unfollowChannelsUrl but with the follow action; an empty array sends no channel ids.
	 */
	public static String followChannelsUrl(String token, int[] channelIds) {
		Uri.Builder builder = baseUri("Notification")
				.appendQueryParameter("action", "follow")
				.appendQueryParameter("token", token);
		for(int id : channelIds) {
			builder.appendQueryParameter("channel_ids[]", String.valueOf(id));
		}
		return builder.build().toString();
	}

	/**
	 * Unlike followChannelsUrl, an empty list still sends one empty channel_ids[] value, so the
	 * request always carries the parameter. Otherwise each channel's id is added in list order.
	 */
	public static String followOnlyUrl(String token, List<Channel> channelList) {
		Uri.Builder builder = baseUri("Notification")
				.appendQueryParameter("action", "follow_only")
				.appendQueryParameter("token", token);
		if(channelList.size() == 0) {
			builder.appendQueryParameter("channel_ids[]", "");
		} else {
			for (Channel channel : channelList) {
				builder.appendQueryParameter("channel_ids[]", String.valueOf(channel.getId()));
			}
		}
		return builder.build().toString();
	}

	/**
	 * Services without parameters reduce to baseUri plus build, so this URL carries only the
	 * version and the service name.
	 */
	public static String impressumUrl(){
		return baseUri("Impressum").build().toString();
	}

	public static String jobMarketUrl(){
		return baseUri("JobMarket").build().toString();
	}

	public static String libraryInfoUrl(){
		return baseUri("LibraryInfo").build().toString();
	}

	public static String libraryMediaCountUrl( String privateToken){
		return baseUri("LibraryMedia").appendQueryParameter("action", "count")
				.appendQueryParameter("token", privateToken)
				.build().toString();
	}

	public static String allChannelsUrl( String privateToken ){
		return baseUri("Notification")
				.appendQueryParameter("action", "all_channels")
				.appendQueryParameter("token", privateToken)
				.build().toString();
	}

	/**
	 * The user id and password travel as query parameters. Every login also sends fixed
	 * as_professor, app and app_version values.
	 */
	public static String loginUrl( String id, String password){
		return baseUri("Login")
				.appendQueryParameter("user_id", id)
				.appendQueryParameter("as_professor","true")
				.appendQueryParameter("pass", password)
				.appendQueryParameter("app", "unidos")
				.appendQueryParameter("app_version", "3.8.13")
				.build().toString();
	}

	public static String ownEvaluationUrl( String catkey, String token ){
		return baseUri("MediaEvaluation").appendQueryParameter("action","getownevaluation")
				.appendQueryParameter("catkey", catkey)
				.appendQueryParameter("token", token)
				.build().toString();

	}

	/**
	 * Seminar groups are varargs, so callers may pass none; a null or empty array adds no
	 * seminargroups[] pairs.
	 */
	public static String professorTimetableUrl( String name, String pass, String token, String semester, String ... seminargroups){
		Uri.Builder b =  baseUri("Timetable")
				.appendQueryParameter("action", "professor")
				.appendQueryParameter("username", name)
				.appendQueryParameter("password", pass)
				.appendQueryParameter("token", token)
				.appendQueryParameter("type", "all")
				.appendQueryParameter("as_array", "true")
				.appendQueryParameter("semester", semester);
		if(seminargroups != null && seminargroups.length > 0) {
			for(String seminargroup : seminargroups) {
				b.appendQueryParameter("seminargroups[]", seminargroup);
			}
		}
		return b.build().toString();
	}

	/**
	 * device_type is fixed to android, and deregisterDeviceUrl sends the same token and device_id
	 * keys with the deregister action.
	 */
	public static String registerDeviceUrl(String token, String regId){
		return baseUri("Notification")
				.appendQueryParameter("action", "register")
				.appendQueryParameter("device_type", "android")
				.appendQueryParameter("token", token)
				.appendQueryParameter("device_id", regId)
				.build().toString();
	}



}
