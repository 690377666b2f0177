package com.melvarex.model;

import java.util.List;

/**
 * Process-wide mutable settings held in static fields. Nothing here assigns them, so each field
 * holds the Java default (null, 0 or false) until other code sets it; readers must cope with those
 * defaults.
 */
public class AppParameters {
	
	////////////////////
	// LOCAL FOLDERS
	////////////////////
	/**
	 * Name of the folder containing RSS files
	 */
	public static String RSS_FILES_PATH;
	/**
	 * Name of the folder containing issue folders
	 */
	public static String ISSUE_FILES_PATH;
	/**
	 * Name of the folder containing offline files
	 */
	public static String OFFLINE_FILES_PATH;
	/**
	 * Name of the folder containing images (for webview mainly)
	 */
	public static String IMG_FILES_PATH;
	/**
	 * Name of the cache folder
	 */
	public static String CACHE_FILES_PATH;
	
	///////////////////
	// REMOTE PATHS
	///////////////////
	public static String ISSUE_TABLE_OF_CONTENTS_PATH;
	
	/**
	 * Not final, so it can be reassigned at any time; callers that cache it will not see later
	 * changes.
	 */
	public static String MONITORING_URL;
	
	
	
	////////////////////
	// XML PARAMETERS
	////////////////////
	/**
	 * Application id
	 */
	public static String APP_ID;
	
	/**
	 * Billing service URL
	 */
	public static String GOOGLE_BILLING_URL;
	
	/**
	 * Url used to restore previously purchased in app items
	 */
	public static String GOOGLE_PURCHASE_RESTORE_URL;
	
	public static String REGISTER_TO_PUSH_URL;
	
	
	/**
	 * Base URL of the server where preview images are stored
	 */
	public static String PREVIEW_IMAGES_BASE_URL;
	
	public static String FETCH_CONTENT_URL;
	
	public static String CHECK_CONTENT_UPDATE_URL;
	
	
	/**
	 * Used to fetch the list of ids of contents available at a server.
	 */
	public static String FETCH_CONTENT_IDS_LIST_URL;
	
	/**
	 * If we need to use a search engine on the content (search over all the contents 
	 * of all the rubrics)
	 */
	public static String CONTENT_SEARCH_ENGINE_URL;
	
	/**
	 * Corporate : logs user/profile to the corporate application account
	 */
	public static String LOGIN_TO_CORPORATE_URL;
	
	/**
	 * Ad server
	 */
	public static String FCAD_SERVER_URL;
	
	/**
	 * Interstitial ad id
	 */
	public static String FCAD_INTERSTITIAL_ID;
	
	public static String SAS_BASE_URL;
	/**
	 * Stays 0 until assigned, as do the other numeric SAS fields below.
	 */
	public static int SAS_SITE_ID;
	public static String SAS_INTERSTITIAL_PAGE_ID;
	public static int SAS_INTERSTITIAL_PAGE_COUNT;
	public static long SAS_INTERSTITIAL_FORMAT_ID;
	/**
	 * Defaults to false, so ads are shown to subscribers unless it is set.
	 */
	public static boolean SAS_HIDDEN_FOR_SUBSCRIBERS;
	
	/**
	 * Corporate : url of web service to check if the current connected user have an access
	 * to the corporate private library of contents
	 */
	public static String LOGIN_TO_CORPORATE_BY_PROFILE_URL;
	
	/**
	 * Content preview mode, see {@link PreviewMode}
	 */
	public static PreviewMode PREVIEW_MODE;		
	
	/**
	 * In seconds
	 */
	public static int DEFAULT_PREVIEW_DURATION_IN_SECONDS;
	
	/**
	 * A list of ids of the pages to display in preview mode.
	 */
	public static List<Integer> DEFAULT_PREVIEW_PAGES;
	
	/**
	 * Defaults to false, so push stays enabled until this is explicitly set.
	 */
	public static boolean PUSH_DISABLED;
	
	/**
	 * Null until assigned; a switch on this enum would throw NullPointerException before then.
	 */
	public static CoverBandPlacement COVER_BAND_PLACEMENT_STRATEGY;
	
	/**
	 * Indicates whether the corporate user has to be autoconnected, see {@link CorporateAutoConnect}
	 */
	public static CorporateAutoConnect CORPORATE_AUTO_CONNECT_STRATEGY;
	
	public static String CORPORATE_WEB_LOGIN_URL;
	
	public static String CORPORATE_WEB_LOGIN_INTERCEPTED_URL;
	
	///////////////////////
	// EDITOR SUBSCRIPTION
	///////////////////////
	public static boolean EDITOR_SUBSCRIPTION_ENABLED;
	public static String  EDITOR_SUBSCRIPTION_URL;
	public static String  EDITOR_SUBSCRIPTION_PAGE_TITLE;
	public static String  EDITOR_SUBSCRIPTION_PAGE_DESCRIPTION;
	public static String  SUBSCRIPTION_USAGE_INFO;
	/**
	 * Null until assigned, like every enum field in this class.
	 */
	public static SubscriptionType DEFAULT_SUBSCRIPTION_REDIRECTION;
	
	//////////////////////
	// EDITOR LOGIN
	//////////////////////
	public static String  EDITOR_WEB_LOGIN_URL;
	public static String  LOGIN_TO_EDITOR_URL;
	public static String  EDITOR_WEB_LOGIN_BUTTON_TEXT;
	public static String  EDITOR_PASSWORD_CHANGE_URL;
	public static String  CORPORATE_PASSWORD_CHANGE_URL;
	
	///////////////////////////////
	// SPARES MANAGEMENT
	///////////////////////////////
	public static String MOZZO_STORE_URL;
	public static String NOTIFY_SPARE_ACTIVATION_URL;
	/**
	 * Null, not empty, until assigned; iterate only after a null check.
	 */
	public static List<String> SPARE_APPLIANCE_CODES;
	
	public static String SHARE_APP_URL;
	public static String APP_STORE_PAGE_URL;
	
	////////////////////////////
	// SYNCHRONIZATION
	////////////////////////////
	/**
	 * In seconds
	 */
	public static int REFRESH_DATA_FREQ_IN_SECONDS ;
	
	/**
	 * Takes all the possible values from {@link SearchMode} enum
	 */
	public static SearchMode SEARCH_MODE;
	
	/**
	 * Defaults to false until set.
	 */
	public static boolean IS_MOZZO_READER_DEVICE;
	
	/**
	 * Whether the login view is closed once the user has signed in
	 */
	public static boolean CLOSE_LOGIN_VIEW_AFTER_SIGN_IN;
	
	public static String CORPORATE_SIGN_IN_PAGE_TITLE;
	public static String CORPORATE_SIGN_IN_PAGE_DESCRIPTION;
	
	public static boolean IS_CORPORATE_PRIVATE_LIBRARY_ENABLED;
	
	/**
	 * Web page shown over the app at start; no landing screen when empty.
	 */
	public static String LANDING_SCREEN_URL;
	/**
	 * Whether the user may close the landing screen himself.
	 */
	public static boolean LANDING_SCREEN_SKIPPABLE;
	
	public static String SPLASHSCREEN_LOGO_URL;
	public static String SPLASHSCREEN_SIGNATURE_LOGO_URL;
	public static String SPLASHSCREEN_BACKGROUND_URL;
	
	/**
	 * Both flags default to false, so gathering and reporting stay off until they are set.
	 */
	public static boolean ANALYTICS_GATHERING_ACTIVATED;
	public static boolean ERROR_REPORTING_ACTIVATED;
	
	public static String CONSENT_FOR_ANALYTICS;
	public static String CONSENT_FOR_ERROR_REPORTING;
	public static String CONSENT_POPUP_TEXT;
	
	public static String SUPPORT_SERVICE_EMAIL;
	
	public static boolean FEEDBACK_POPUP_ENABLED;
	
	public static String ABOUT_VIEW_DESCRIPTION;
	public static String ABOUT_VIEW_LOGO_URL;
	public static String ABOUT_VIEW_SIGNATURE_URL;
	
	/**
	 * The threshold expressed as a number of reader usages
	 */
	public static int READER_USAGE_COUNT_THRESHOLD;
	
	/**
	 * The min time interval between two reader usage checks
	 */
	public static int READER_USAGE_MIN_TIME_INTERVAL;
	
	/**
	 * Defaults to false until set.
	 */
	public static boolean IS_APPLICATION_A_CORPORATE;
	
	public static boolean IS_APPLICATION_FREE;
	
	public static boolean IS_SIGNATURE_VISIBLE;
	
	/**
	 * If free device
	 */
	public static boolean IS_FREE_DEVICE;
	
	/**
	 * Defaults to false, so registered purchases are taken into account unless this is set.
	 */
	public static boolean IGNORE_REGISTERED_PURCHASES;
	
	/**
	 * Defaults to false, so downloads may use any network until this is set.
	 */
	public static boolean DOWNLOAD_ON_WIFI_ONLY;
}
