package com.solralix.venus.http;

import java.io.InputStream;
import java.util.Properties;

/**
 * Server addresses and app identity. The server address comes from the setting "server" in
 * server.properties on the class path (the system property venus.server overrides it); every endpoint
 * is that address followed by its own path.
 */
public class Constants {

	/**
	 * Must stay above every field that appends to it. Static initializers run in text order, and
	 * those fields read BASE_URL by simple name. The full URLs below are built once, when the
	 * class loads, so assigning BASE_URL later does not change them. getPictureUrl and the
	 * BASE_URL + X paths read it at each use, so they do follow a new value.
	 */
	public static String BASE_URL = readServer();

	/**
	 * Public mutable settings with these starting values. LANGUAGE, imei, dynamicUmengKey and the
	 * proxy host and port start unset.
	 */
	public static String PACKAGENAME = "";
	public static String PID = "1";
	public static String SID = "1";
	public static String NAME = "venus";
	public static String LANGUAGE = null;
	public static String imei;
	public static String umengKey = "";
	public static String dynamicUmengKey;

	/**
	 * Off by default. When it is false, mProxyHost and mProxyPort keep their unset defaults.
	 */
	public static boolean mHasProxy = false;
	public static String mProxyHost;
	public static int mProxyPort;

	/**
	 * Runs once, when the class loads. A set venus.server wins over the file's "server" setting. A
	 * slash is added only if missing, so "host/api" and "host/api/" both become "host/api/", and
	 * every endpoint path is appended without its own slash.
	 */
	private static String readServer() {
		Properties p = new Properties();
		try {
			InputStream in = Constants.class.getResourceAsStream("/server.properties");
			// If the resource is absent, getResourceAsStream gives null and load throws. The empty
			// catch then leaves p with no entries, so only venus.server can supply the address.
			p.load(in);
			in.close();
		} catch (Exception e) {
		}
		String s = System.getProperty("venus.server", p.getProperty("server"));
		return s.endsWith("/") ? s : s + "/";
	}

	/** URL of picture mid at w x h; mode 1 or 2, quality 50-100, fmt "jpg" or "png". */
	public static String getPictureUrl(int mid, int w, int h, int mode, int quality, String fmt) {
		// Example: mid 12, 300 x 400, mode 1, quality 80, "jpg" gives BASE_URL +
		// "pic/12_300x400_1_80.jpg". Nothing is checked, so out-of-range values go into the path
		// as they are.
		return BASE_URL + "pic/" + mid + "_" + w + "x" + h + "_" + mode + "_" + quality + "." + fmt;
	}

	// paths used as BASE_URL + X
	public static final String CLASSIFY_COMMODITY = "classify_commodity.json";
	public static final String CLASSIFY_POSTER = "classify_poster.json";
	public static final String COMMODITYDETAIL_FOR_BRAND = "commoditydetail_for_brand.json";
	public static final String COMMODITYDETAIL_FOR_STAR = "commoditydetail_for_star.json";
	public static final String COMMODITYDETAIL_FOR_STYLE = "commoditydetail_for_style.json";
	public static final String COMMODITYDETAIL_FOR_STYLE_EX = "commoditydetail_for_style_ex.json";
	public static final String COMMODITY_MATH = "commodity_math.json";
	public static final String COMMODITY_PARTICULAR = "commodity_particular.json";
	public static final String COMMODITY_STAR = "commodity_star.json";
	public static final String GUESSGAME_SUCCESS = "guessgame_success.json";
	public static final String SEARCH_COMMODITY = "search_commodity.json";
	public static final String SEARCH_GROUP = "search_group.json";
	public static final String SEARCH_MAIN = "search_main.json";
	public static final String SEARCH_MATH = "search_math.json";

	// full URLs
	public static String ADD_COMMODITY_URL = BASE_URL + "add_commodity_url.json";
	public static String ADD_DELIVERY_ADDRESS = BASE_URL + "add_delivery_address.json";
	public static String ALL_REGIONS_LIST_URL = BASE_URL + "all_regions_list_url.json";
	public static String APPRECOMMEND = BASE_URL + "apprecommend.json";
	public static String BATCH_COMMENT = BASE_URL + "batch_comment.json";
	public static String BATCH_UP = BASE_URL + "batch_up.json";
	public static String BBBUY_BRANDS_CLASSIFY_URL = BASE_URL + "bbbuy_brands_classify_url.json";
	public static String BBBUY_FRONT_CLASSIFY_URL = BASE_URL + "bbbuy_front_classify_url.json";
	public static String BBBUY_HOT_CLASSIFY_URL = BASE_URL + "bbbuy_hot_classify_url.json";
	public static String BBBUY_MIDDLE_CLASSIFY_URL = BASE_URL + "bbbuy_middle_classify_url.json";
	public static String BBBUY_POSTER_URL = BASE_URL + "bbbuy_poster_url.json";
	public static String BBBUY_SYSTEM_CLASSIFY_URL = BASE_URL + "bbbuy_system_classify_url.json";
	public static String BEST_PRISE_VENUSLIST = BASE_URL + "best_prise_venuslist.json";
	public static String CANCEL_FOLLOW_TRROP = BASE_URL + "cancel_follow_trrop.json";
	public static String CANCEL_UP_URL = BASE_URL + "cancel_up_url.json";
	public static String CANCLE_PRAISE = BASE_URL + "cancle_praise.json";
	public static String CASH_GET_ALL_URL = BASE_URL + "cash_get_all_url.json";
	public static String CLASSIFY_GET_BY_CLASSID = BASE_URL + "classify_get_by_classid.json";
	public static String CLASSIFY_GET_BY_CLASSTYPE = BASE_URL + "classify_get_by_classtype.json";
	public static String CLASSIFY_GET_TROOP = BASE_URL + "classify_get_troop.json";
	public static String CREATEIMSI = BASE_URL + "createimsi.json";
	public static String DELETE_DELIVERY_ADDRESS = BASE_URL + "delete_delivery_address.json";
	public static String DELETE_LETTER = BASE_URL + "delete_letter.json";
	public static String DELETE_VENUS_BY_ADMIN = BASE_URL + "delete_venus_by_admin.json";
	public static String DELETE_VENUS_BY_ONESELF = BASE_URL + "delete_venus_by_oneself.json";
	public static String DRAW_GOLD = BASE_URL + "draw_gold.json";
	public static String EXAMEN_SURVEY_URL = BASE_URL + "examen_survey_url.json";
	public static String FAST_MESSAGE_URL = BASE_URL + "fast_message_url.json";
	public static String FOLLOW_TROOP = BASE_URL + "follow_troop.json";
	public static String FOLLOW_TROOP_OTHER = BASE_URL + "follow_troop_other.json";
	public static String FORBID_PUBLISH_URL = BASE_URL + "forbid_publish_url.json";
	public static String GETNEWS_LETTER = BASE_URL + "getnews_letter.json";
	public static String GETTOPIC_ONE_MONTH = BASE_URL + "gettopic_one_month.json";
	public static String GET_NOTIFY_LETTER = BASE_URL + "get_notify_letter.json";
	public static String GET_RED_PACKAGE_URL = BASE_URL + "get_red_package_url.json";
	public static String GIFTS_LIST_PART_RUL = BASE_URL + "gifts_list_part_rul.json";
	public static String GOLD_GET_DETAIL_URL = BASE_URL + "gold_get_detail_url.json";
	public static String INIT = BASE_URL + "init.json";
	public static String LOGIN_LETTER_URL = BASE_URL + "login_letter_url.json";
	public static String MANAGER_ADD_PARISE = BASE_URL + "manager_add_parise.json";
	public static String MINE_INFO = BASE_URL + "mine_info.json";
	public static String MODIFY_DELIVERY_ADDRESS = BASE_URL + "modify_delivery_address.json";
	public static String MODIFY_USERINFO = BASE_URL + "modify_userinfo.json";
	public static String MODIFY_USER_PRIVACY = BASE_URL + "modify_user_privacy.json";
	public static String MY_FOLLOW_TROOP = BASE_URL + "my_follow_troop.json";
	public static String MY_PARISE_VENUSE = BASE_URL + "my_parise_venuse.json";
	public static String NOTE_GETS = BASE_URL + "note_gets.json";
	public static String OTHER_USER_INFO = BASE_URL + "other_user_info.json";
	public static String PARISE_COMMENT = BASE_URL + "parise_comment.json";
	public static String PRAISED_USERS = BASE_URL + "praised_users.json";
	public static String PRAISE_OTHER = BASE_URL + "praise_other.json";
	public static String PRAISE_VENUSE_OTHER = BASE_URL + "praise_venuse_other.json";
	public static String PRUCHSE_DETIAL_VENUS = BASE_URL + "pruchse_detial_venus.json";
	public static String PURCHASE_GET_COMMODITYLIST_MIDDLE = BASE_URL + "purchase_get_commoditylist_middle.json";
	public static String PURCHASE_GET_COMMODITYLIST_UNMIDDLE = BASE_URL + "purchase_get_commoditylist_unmiddle.json";
	public static String PURCHASE_GET_COMMODITY_CUSTOM = BASE_URL + "purchase_get_commodity_custom.json";
	public static String PURCHASE_GET_COMMODITY_VENUSLIST = BASE_URL + "purchase_get_commodity_venuslist.json";
	public static String PURCHASE_NAVIGATIONS_MIDDLE = BASE_URL + "purchase_navigations_middle.json";
	public static String PURCHASE_NAVIGATIONS_REQUEST = BASE_URL + "purchase_navigations_request.json";
	public static String PURCHAWSE_GET_COMMODITYLIST_SYSTEM = BASE_URL + "purchawse_get_commoditylist_system.json";
	public static String QQLOGIN = BASE_URL + "qqlogin.json";
	public static String REPORT = BASE_URL + "report.json";
	public static String REWAED_ANSWER_ACCEPT = BASE_URL + "rewaed_answer_accept.json";
	public static String REWAERD_ANSWER_DELETE = BASE_URL + "rewaerd_answer_delete.json";
	public static String REWARD_ANSWERS = BASE_URL + "reward_answers.json";
	public static String REWARD_ANSWER_ADMIN = BASE_URL + "reward_answer_admin.json";
	public static String REWARD_ANSWER_MANAGER_REFUSE = BASE_URL + "reward_answer_manager_refuse.json";
	public static String REWARD_ANSWER_REFUSE = BASE_URL + "reward_answer_refuse.json";
	public static String REWARD_ANSWER_VENUSINFODETIAL = BASE_URL + "reward_answer_venusinfodetial.json";
	public static String REWARD_DETAIL_VENUS = BASE_URL + "reward_detail_venus.json";
	public static String REWARD_DOWNWALL = BASE_URL + "reward_downwall.json";
	public static String REWARD_FOLLOW_ANSWER = BASE_URL + "reward_follow_answer.json";
	public static String REWARD_HIM_ANSWER = BASE_URL + "reward_him_answer.json";
	public static String REWARD_HIM_FOLLOW = BASE_URL + "reward_him_follow.json";
	public static String REWARD_HIM_RELEASE = BASE_URL + "reward_him_release.json";
	public static String REWARD_MINE_ANSWER = BASE_URL + "reward_mine_answer.json";
	public static String REWARD_MINE_FOLLOW = BASE_URL + "reward_mine_follow.json";
	public static String REWARD_MINE_RELEASE = BASE_URL + "reward_mine_release.json";
	public static String REWARD_NEWS_URL = BASE_URL + "reward_news_url.json";
	public static String REWARD_NEW_POSTER_URL = BASE_URL + "reward_new_poster_url.json";
	public static String SEND = BASE_URL + "send.json";
	public static String SET_ADDRESS_DEFAULT = BASE_URL + "set_address_default.json";
	public static String SINALOGIN = BASE_URL + "sinalogin.json";
	public static String SLOW_MESSAGE_URL = BASE_URL + "slow_message_url.json";
	public static String SPECIAL = BASE_URL + "special.json";
	public static String SPECIAL_COLUMN = BASE_URL + "special_column.json";
	public static String SPECIAL_LIST = BASE_URL + "special_list.json";
	public static String STARTUP = BASE_URL + "startup.json";
	public static String SUBMIT_ORDER = BASE_URL + "submit_order.json";
	public static String SUBMIT_REWARD_ANSWER = BASE_URL + "submit_reward_answer.json";
	public static String SUBMIT_REWARD_URL = BASE_URL + "submit_reward_url.json";
	public static String SUBMIT_REWARD_VENUS = BASE_URL + "submit_reward_venus.json";
	public static String TAOBAOLOGIN = BASE_URL + "taobaologin.json";
	public static String TROOPLIST_FOR_BRAND_STAR = BASE_URL + "trooplist_for_brand_star.json";
	public static String TROOPLIST_FOR_PLACE_STAR = BASE_URL + "trooplist_for_place_star.json";
	public static String TROOPLIST_FOR_STAR_BRAND = BASE_URL + "trooplist_for_star_brand.json";
	public static String TROOPLIST_FOR_STAR_PLACE = BASE_URL + "trooplist_for_star_place.json";
	public static String TROOPLIST_FOR_STYLE_STAR = BASE_URL + "trooplist_for_style_star.json";
	public static String TROOP_ADDRESS = BASE_URL + "troop_address.json";
	public static String TROOP_BRAND = BASE_URL + "troop_brand.json";
	public static String TROOP_LIST_FOR_STYLEEX_STAR = BASE_URL + "troop_list_for_styleex_star.json";
	public static String TROOP_STAR = BASE_URL + "troop_star.json";
	public static String TROOP_STAR_REWARD_LIST = BASE_URL + "troop_star_reward_list.json";
	public static String TROOP_STYLE = BASE_URL + "troop_style.json";
	public static String TROOP_STYLE_EX = BASE_URL + "troop_style_ex.json";
	public static String TROOP_STYLE_REWARD_LIST = BASE_URL + "troop_style_reward_list.json";
	public static String UGC_ADD_TAG = BASE_URL + "ugc_add_tag.json";
	public static String UGC_SEARCH = BASE_URL + "ugc_search.json";
	public static String UGC_VENUS_DETIAL = BASE_URL + "ugc_venus_detial.json";
	public static String UPDATEDT = BASE_URL + "updatedt.json";
	public static String UPDATEINFO = BASE_URL + "updateinfo.json";
	public static String UPDATELOCATION = BASE_URL + "updatelocation.json";
	public static String UP_URL = BASE_URL + "up_url.json";
	public static String UP_USERS_LIST = BASE_URL + "up_users_list.json";
	public static String USER_DELIVERY_ADDRESS = BASE_URL + "user_delivery_address.json";
	public static String VENUSLIST_FOR_STYLEEX = BASE_URL + "venuslist_for_styleex.json";
	public static String VENUSLIST_FOR_TROOP_BRAND = BASE_URL + "venuslist_for_troop_brand.json";
	public static String VENUSLIST_FOR_TROOP_PLACE = BASE_URL + "venuslist_for_troop_place.json";
	public static String VENUSLIST_FOR_TROOP_STAR = BASE_URL + "venuslist_for_troop_star.json";
	public static String VENUSLIST_FOR_TROOP_STYLE = BASE_URL + "venuslist_for_troop_style.json";
	public static String VENUS_COMMENT_MANAGER_DEL = BASE_URL + "venus_comment_manager_del.json";
	public static String VENUS_COMMENT_REQUEST = BASE_URL + "venus_comment_request.json";
	public static String VENUS_COMMENT_SEND = BASE_URL + "venus_comment_send.json";
	public static String VENUS_COMMENT_USER_DEL = BASE_URL + "venus_comment_user_del.json";
	public static String VENUS_DETAIL = BASE_URL + "venus_detail.json";
	public static String VERIFY_GUESS = BASE_URL + "verify_guess.json";
	public static String WXLOGIN = BASE_URL + "wxlogin.json";
}
