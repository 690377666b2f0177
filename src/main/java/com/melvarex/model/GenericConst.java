/*
 * Compile-time constants shared across the app: the server base and the application-data endpoint
 * built from it, key names for bundles, preferences and JSON, fragment tags, intent actions and
 * categories, date and time patterns, and a few numeric codes. The class holds no state, and every
 * field is static final with a literal or constant-expression value. Some keys here are used by
 * StoreSubscription for both reading and writing offer JSON, so changing one constant changes both
 * directions at once. Java inlines constant values into the classes that read them, so after an
 * edit every user must be recompiled.
 */
package com.melvarex.model;

public class GenericConst {

	/**
	 * Communication with the base server wiring parameters
	 */
	private static final String preprod = "https://preprod.app-server.example/api55/";
	private static final String prod = "https://app-server.example/api55/";
	/**
	 * Both base URLs end with a slash, so an endpoint name can be appended directly. Every URL
	 * built from SERVER_NAME follows whichever base is chosen on this line.
	 */
	private static final String SERVER_NAME = prod;
	
	/**
	 * The result is the prod base followed by "fetchApplicationData". SERVER_NAME must stay
	 * declared above this line, because Java rejects a forward reference by simple name in a field
	 * initializer.
	 */
	public static final String FETCH_APPLICATION_DATA_URL = SERVER_NAME + "fetchApplicationData" ;
	
	public static final String DEBUG_ENVIRONMENT = "DEBUG";
	
	public final static String INTENT_CATEGORY  = "intent_category";

	/**
	 * These three are the search mode values. SEARCH_MODE and SEARCH_ID further down are key
	 * names, not further modes.
	 */
	public final static String SEARCH_MODE_EQUAL  = "EQUAL";
	public final static String SEARCH_MODE_AND    = "AND";
	public final static String SEARCH_MODE_OR     = "OR";
	public final static String SEARCH_MODE        = "searchMode";
	public final static String SEARCH_ID          = "searchId";

	/**
	 * Keys are matched case-sensitively, so the mixed-case "uuId" must be kept exactly as written.
	 */
	public final static String LOGIN              = "login";
	public final static String PASSWORD           = "password";
	public final static String UUID               = "uuId";
	/**
	 * These are date-formatter patterns. "mm:ss" has no hour field, so 3725 seconds shows as
	 * "02:05", while "HH:mm:ss" shows the same time as "01:02:05". HH counts from 0 to 23. A
	 * duration turned into a date gives these results only when formatted in UTC.
	 */
	public final static String TIME_FORMAT_IN_MINUTES  = "mm:ss";
	public final static String TIME_FORMAT_IN_HOURS  = "HH:mm:ss";
	public final static String TITLE            = "title";
	public final static String DOCUMENT_NAME   = "DOCUMENT_NAME";
	public final static String KEYWORDS         	  = "keywords";
	public final static String FILTERED_KEYWORDS  = "filteredKeywords";
	public final static String PAGED_SEARCH_KEYWORDS  = "PAGED_SEARCH_KEYWORDS";
	public final static String PAGED_SEARCH_LOOKUP_PAGES  = "PAGED_SEARCH_LOOKUP_PAGES";
	public final static String HAS_REFLOW         = "HAS_REFLOW";
	public final static String HAS_INDEXES        = "HAS_INDEXES";
	/**
	 * Defines whether a Pdf issue has a table of contents
	 */
	public final static String HAS_TABLE_OF_CONTENTS         = "HAS_TABLE_OF_CONTENTS";
	public final static String INDEXES_FILE_NAME  = "indexes.idx";
	
	public final static String REFLOW_LAST_SELECTED_PAGE  			= "LAST_SELECTED_PAGE";

	/**
	 * Offers write 1 or 0 under this key and are read back as visible only when the value is
	 * exactly 1.
	 */
	public final static String VISIBLE = "visible";

	public final static String RANDOM             = "random";

	public static final String ARTICLE_ID = "articleId";

	public static final String ENRICHMENT_FOLDER = "enrichment";

	public static final String REFLOW_FOLDER     = "reflow";

	/**
	 * Offer JSON must carry an array under this key. The parser uses getJSONArray, so an offer
	 * without the array fails with a JSONException.
	 */
	public static final String RUBRICS           = "rubrics";

	public static final String RUBRIC_ID         = "rubricId";

	public static final String RUBRIC_IDS        = "rubricIds";

	public static final String READING_DIRECTION  = "READING_DIRECTION";

	/**
	 * This is a plain count used as an int, not a key.
	 */
	public static final int ISSUES_COUNT_ON_RUBRIC_PREVIEW = 12;

	public static final String ARTICLE_URL        = "articleUrl";

	public static final String FILE_URL           = "fileUrl";

	public static final String VERSION            = "version";

	public static final String MESSAGE            = "message";

	public static final String FEED_URL           = "feedUrl";

	/**
	 * used to store the issue directory path in the parameters bundle
	 */
	public static final String ISSUE_DIR_PATH           = "ISSUE_DIR_PATH";

	public static final String ISSUE_ROOT_DIR           = "ISSUE_ROOT_DIR";


	/**
	 * These are request parameter names, matched by exact spelling and case.
	 */
	public final static String APP_ID_PARAM 	  = "appId";

	public final static String REGISTRATION_ID_PARAM = "regId";

	/** Fragment tags */

	public static final String ISSUE_TABLE_OF_CONTENTS_FRAGMENT_TAG = "table_of_contents";

	/**
	 * findFragmentByTag returns a fragment added under the same string. Keeping the tag values
	 * distinct stops a lookup for one screen from returning another screen's fragment.
	 */
	public static final String SEARCH_OPTIONS_FRAGMENT_TAG = "search_options_fragment";
	
	public static final String USER_CONSENT_POPUP_FRAGMENT_TAG = "user_consent_popup_fragment";
	
	public static final String USER_FEEDBACK_FRAGMENT_TAG = "user_feedback_fragment";

	public static final String ABOUT_FRAGMENT_TAG = "about_fragment";
	
	public static final String FULLSCREEN_FRAGMENT_TITLE = "fullscreen_fragment";

	public static final String SEARCH_DETAIL_FRAGMENT_TAG = "search_detail_fragment";

	public static final String PERSISTENT_DIALOG_TAG = "persistent_dialog_tag";
	
	public static final String EXTRACTS_FRAGMENT_TAG = "extracts_fragment";

	public static final String REFLOW_GALLERY_FRAGMENT_TAG = "reflow_gallery_fragment";

	public static final String WORK_FRAGMENT_TAG = "work_fragment";

	public static final String WEB_FRAGMENT_TAG = "web_fragment";

	public static final String MC_SEARCH_FRAGMENT_TAG = "mc_search_web_fragment";

	public static final String DOWNLOAD_FRAGMENT_TAG = "download_fragment";

	public static final String SETTINGS_FRAGMENT_TAG = "settings_fragment";

	public static final String BOOKMARKS_FRAGMENT_TAG = "bookmarks_fragment";

	public static final String PODCAST_FRAGMENT_TAG = "podcast_fragment";

	public static final String READER_BOOKMARKS_FRAGMENT_TAG = "reader_bookmarks_fragment";

	public static final String READER_MENU_FRAGMENT_TAG = "reader_menu_fragment";

	public static final String READER_RAILWAY_FRAGMENT_TAG = "reader_railway_fragment";

	public static final String READER_SEARCH_LIST_FRAGMENT_TAG = "reader_search_list_fragment";

	public static final String READER_TABLE_OF_CONTENTS_FRAGMENT_TAG = "reader_table_of_contents_fragment";

	public static final String BUY_POPUP_FRAGMENT_TAG = "buy_popup_fragment";

	public static final String STORE_SUBSCRIPTION_AVAILABLE_FRAGMENT_TAG = "store_subscription_available_fragment";

	public static final String STORE_SUBSCRIPTION_OWNED_FRAGMENT_TAG = "store_subscription_owned_fragment";

	public static final String CORPORATE_CONNECTION_FRAGMENT_TAG = "corporate_connection_fragment";

	public static final String EDITOR_SUBSCRIPTION_FRAGMENT_TAG = "editor_subscription_fragment";
	
	public static final String CONSENT_FRAGMENT_TAG = "consent_fragment";

	/**
	 * This is (1 + √5) / 2, given to ten decimals.
	 */
	public static final double GOLDEN_RATIO = 1.6180339887;

	public static final double ISO_A4_RATIO = 1.2941176470;
	
	public static final String AUDIO_MEDIA_URL = "audio_url";
	
	public static final String AUDIO_SPEED = "audio_speed";
	
	public static final String PLAY_MODE = "PLAY_MODE";
	
	public static final String START_PAGE = "START_PAGE";
	
	public static final String CURRENT_PAGE = "CURRENT_PAGE";
	
	public final static String ID_FOR_PUBLISHER = "ID_FOR_PUBLISHER";
	
	public final static String PDF_DECRYPTION_KEY = "PDF_DECRYPTION_KEY";
	
	public final static String CONTENT_DATE = "CONTENT_DATE";
	
	public final static String ISSUE_PRICE = "ISSUE_PRICE";
	
	public final static String READER_SEARCH_ENABLED = "SEARCH_ENABLED";
	

	/**
	 * Preferences
	 */
	public static final String VERSION_CODE_PREF_NAME = "version_code";
	/**
	 * These are preference entry names. Saved values are found only by these exact strings, so
	 * renaming a value loses whatever earlier runs stored under the old one.
	 */
	public static final String LAST_ISSUE_READ_TIMESTAMP_PREF_NAME = "last_issue_read_timestamp";
	public static final String IS_FREE_APP_PREF_NAME = "is_free_app";
	
	public static final String IS_MOZZO_READER_PREF_NAME = "mozzo_reader";
	
	public static final String ISSUE_READ_COUNT_PREF_NAME = "issue_read_count";

	public static final String SPLASH_SCREEN_BACKGROUND_URL_PREF_NAME = "splash_bk_url";
	public static final String SPLASH_SCREEN_LOGO_URL_PREF_NAME = "splash_logo_url";
	public static final String SPLASH_SCREEN_SIGNATURE_LOGO_URL_PREF_NAME = "splash_signature_logo_url";
	public static final String USER_FEEDBACK_SENT_PREF_NAME = "user_feedback_sent";

	//////////////////
	// Intent actions
	//////////////////
	public static final String ACTION_START_DOWNLOAD = "com.niveales.bigbike.action.START_DOWNLOAD";

	/**
	 * Android matches intent actions by exact string, so the sender and any intent filter must use
	 * the same constant. The shared package-style prefix keeps these actions apart from other
	 * apps' actions.
	 */
	public static final String ACTION_STOP_DOWNLOAD = "com.niveales.bigbike.action.STOP_DOWNLOAD";

	public static final String ACTION_RESUME_DOWNLOAD = "com.niveales.bigbike.action.RESUME_DOWNLOAD";

	public static final String ACTION_CANCEL_DOWNLOAD = "com.niveales.bigbike.action.CANCEL_DOWNLOAD";
	
	public static final String ACTION_PLAY_NEW_AUDIO = "com.niveales.bigbike.audioplayer.PLAY_NEW_AUDIO";
  
	//Used to pause/resume audioPlayer
	public static final String ACTION_AUDIO_PLAY = "com.niveales.bigbike.audioplayer.ACTION_PLAY";
	/**
	 * Each audio player command is its own action string, so a receiver tells the commands apart
	 * by comparing the action alone.
	 */
	public static final String ACTION_AUDIO_PAUSE = "com.niveales.bigbike.audioplayer.ACTION_PAUSE";
	public static final String ACTION_AUDIO_REWIND = "com.niveales.bigbike.audioplayer.ACTION_REWIND";
	public static final String ACTION_AUDIO_FORWARD = "com.niveales.bigbike.audioplayer.ACTION_FORWARD";
	public static final String ACTION_AUDIO_STOP = "com.niveales.bigbike.audioplayer.ACTION_STOP";
	public static final String ACTION_AUDIO_SET_SPEED = "com.niveales.bigbike.audioplayer.ACTION_SET_SPEED";
	public static final String ACTION_AUDIO_SET_POSITION = "com.niveales.bigbike.audioplayer.ACTION_SET_POSITION";
	
	public static final String ACTION_READ = "com.niveales.bigbike.action.READ";
	
	public static final String ACTION_MAIL_TO = "to";
	
	public static final String DISPLAY_AVAILABLE_SUBS = "display_available_subs";

	public static final String CONTEXT = "context";

	/**
	 * Available categories
	 */
	public static final String CATEGORY_ACTION = "com.niveales.bigbike.category.ACTION";

	/**
	 * An intent matches a filter only if the filter lists every category the intent carries, so
	 * adding one of these categories to an intent also narrows which filters accept it.
	 */
	public static final String CATEGORY_DOWNLOAD = "com.niveales.bigbike.category.DOWNLOAD";

	public static final String CATEGORY_PODCAST = "com.niveales.bigbike.category.PODCAST";

	public static final String SYSTEM_PREFS = "system_prefs";

	public static final String ISSUES = "issues";

	/**
	 * EEE is the short day name, kk counts hours from 1 to 24 (so midnight is 24), and Z is a
	 * numeric offset such as +0200. Day and month names are parsed in the formatter's locale, so a
	 * formatter in another language can fail on English names.
	 */
	public static final String RSS_DATE_FORMAT_1 = "EEE, dd MMM yyyy kk:mm:ss Z";

	/**
	 * XXX reads the zone offset, e.g. +02:00, -05:00 or Z.
	 */
	public static final String RSS_DATE_FORMAT_2 = "yyyy-MM-dd'T'HH:mm:ssXXX";

	/**
	 * This pattern has a date only, with no time or zone, so a parsed value starts at midnight in
	 * the formatter's time zone.
	 */
	public static final String SOURCE_DATE_FORMAT = "yyyy-MM-dd";

	public static final String SUB_TITLE = "sub_title";
	
	public static final String ERROR_CODE = "errorCode";
	
	public static final String ERROR_MESSAGE = "errorMessage";
	
	public static final String MEDIA_POSITION = "media_position";
	
	public static final String MEDIA_LENGTH = "media_length";
	
	public static final String MEDIA_STATUS = "status";
	
	public static final String MEDIA_IMAGE_URL = "image_url";
	
	
	/*** Internet store api parameters ***/
	public final static String PRODUCT_TYPE = "productType";

	public final static String ITEM_ID = "itemId";

	public final static String CONTENT_ID = "contentId";

	public static final String CONTENT_IDS = "contentIds";

	public final static String OFFSET = "offset";

	public final static String ANDROID = "ANDROID";

	/*** Internet store api response parameters ***/
	public final static String SUBSCRIPTIONS = "subscriptions";

	public final static String AUTO_RENEWING = "autoRenewing";

	public final static String ORDER_ID = "orderId";

	public final static String PURCHASE_TOKEN = "purchaseToken";

	public final static String PRODUCT_ID = "productId";
	
	public final static String FORMER_PRODUCT_ID = "formerProductId";

	public final static String FORMER_PURCHASE_TOKEN = "formerPurchaseToken";
	/*** Actions */
	public final static String ACTION = "action";

	/**
	 * The prefix includes the "://" separator. Removing its eight characters from a link that
	 * starts with it leaves only the part after the separator.
	 */
	public final static String ACTION_PREFIX= "mozzo://";

	public final static String ACTION_PARAM_STORE_URL= "action_store_url";

	/**
	 * url of the page to open
	 */
	public final static String ACTION_PARAM_URL= "action_url";

	/**
	 * id of the target object
	 */
	public final static String ACTION_PARAM_IDENTIFIER= "action_identifier";

	public final static String ACTION_PARAM_PROTECTION_NAME= "protection_algorithm";

	public final static String ACTION_MCI_SEARCH= "mciSearch";

	public final static String ACTION_RVF_SEARCH= "rvfSearch";


	/*** Billing web service protocol parameters */
	public final static String TOKEN              = "token";
	
	public final static String OS = "os";

	/**
	 * Unlike its neighbours, this holds a value to send, not a key name.
	 */
	public final static String SOFTWARE_VERSION_NUMBER = "5.5.1";

	public final static String SCREEN_RESOLUTION = "screenResolution";

	public final static String DEVICE_TYPE = "deviceType";

	public static final String CONTENTS_TS = "contentTs";

	public static final String CURRENT_TS = "currentTs";

	public static final String LOCALE = "locale";

	public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";

	public static final String SORT_BY = "sortBy";

	public static final String START_DATE = "startDate";

	public static final String END_DATE = "endDate";

	public static final String REFLOW_ZOOM_FACTOR = "reflow_zoom_factor";
	
	public static final String REFLOW_GALLEY_URL = "http://launchgallery.fake.example";
	
	public static final String SORT_BY_DATE = "date";

	public static final String SORT_BY_PERTINENCE = "pertinence";

	public static final String PROTECTION_ALGORITHM = "protectionAlgorithm";

	public static final String PROFILES = "profiles";

	public static final String KIOSK_USER_TOKEN = "kioskUserToken";

	public static final String PERIODICITY = "periodicity";
	
	public static final String SUBS_HISTORY = "subsHistory";
	
	/**
	 * Each code is a unit letter (d for days, m for months, y for years) followed by a count.
	 * StoreSubscriptionOffer maps each code to one Periodicity value and writes the same code
	 * back. On reading, any other code is ignored.
	 */
	public static final String PERIODICITY_ONE_WEEK = "d7";
	public static final String PERIODICITY_ONE_MONTH = "m1";
	public static final String PERIODICITY_THREE_MONTHS = "m3";
	public static final String PERIODICITY_SIX_MONTHS = "m6";
	public static final String PERIODICITY_ONE_YEAR = "y1";
	
	public static final String IN_APP_PRODUCTS = "products";
	
	public static final String IN_APP_HISTORY = "inAppsHistory";
	
	/**
	 * Purchase types are compared as ints: 1 marks an in-app item and 2 marks a subscription.
	 */
	public static final int PURCHASE_TYPE_IN_APP = 1;
	
	public static final int PURCHASE_TYPE_SUBSCRIPTION = 2;
	
	/**
	 * Billing error codes are compared by number, and the three values are distinct.
	 */
	public static final int BILLING_ERROR_DEFAULT = 1;
	
	public static final int BILLING_NETWORK_ERROR = 11;
	
	public static final int BILLING_ERROR_ALREADY_OWNED = 7;
	
	public static final String XML_FILES = "xmlFiles";
	
	public static final String COMPILATION_TYPE = "compilationType";
	
	/**
	 * The value "profile" differs from PROFILES ("profiles") only by the final s, so the two keys
	 * read different entries.
	 */
	public static final String CORPORATE_PROFILE = "profile";
	
	public static final String READER_MODE = "readerMode";

}
