/*
 * Two kinds of value live here. Plain string literals are compile-time constants that can appear
 * in Retrofit annotations. The URLs built from an optional system property are computed once, at
 * class initialization, so they can only be supplied at run time, for example through @Url
 * parameters. Changing the property after the class has loaded has no effect.
 */
package com.zenderex.webservice;

/**
 * Endpoint paths, JSON keys and status codes shared by WSCallback and WSRequest. Package-private
 * constants are visible only inside com.zenderex.webservice.
 */
public class WSConstants {

    public static final String BASE_URL = "API BASE URL";
    /** System property "zenderex.server" (e.g. "http://127.0.0.1:8080/") points API and media elsewhere. */
    private static final String SERVER = System.getProperty("zenderex.server");
    public static final String WS_BASE_URL = SERVER == null ? "https://api.music-app.example/" : SERVER;
    public static final String WS_BASE_URL_PATH = SERVER == null ? "https://s3.us-east-2.amazonaws.com/media.music-app.example" : SERVER + "media";

    static final String WS_HEADER_AUTHORIZATION = "Authorization";
    static final String WS_HEADER_CONTENT_TYPE = "Content-Type";
    static final String WS_HEADER_CONTENT_TYPE_JSON = "application/json";
    static final String WS_HEADER_CONTENT_TYPE_URL_FORM = "application/x-www-form-urlencoded";

    //    WEB SERVICE METHODS
    static final String WS_METHOD_CREATE_PLAY_LIST = "createPlayList";
    static final String WS_METHOD_GET_PLAY_LIST = "playlistsNew";
    /**
     * Same string as WS_METHOD_UPDATE_USERS_PROFILE; WSCallback sends a GET with one and a POST
     * with the other.
     */
    static final String WS_METHOD_GET_USERS_PROFILE = "user";
    static final String WS_METHOD_USERS_LOGOUT = "logOut";
    static final String WS_METHOD_NOTIFICATION_LIST = "notifications";
    static final String WS_METHOD_NEWS_LIST = "storiesCategory";
    static final String WS_METHOD_USERS_LOGIN = "login";
    static final String WS_METHOD_INFORMATION_LIST = "info";
    static final String WS_METHOD_HELP = "help";
    static final String WS_METHOD_LIVE_EVENT = "liveEvent";
    static final String WS_METHOD_SUBSCRIPTION_PLAN_LIST = "plans";
    static final String WS_METHOD_CATEGORY_LIST = "categoryData";
    static final String WS_METHOD_UPDATE_USERS_PROFILE = "user";
    static final String WS_METHOD_SHOP_LIST = "getShopCategories";
    /**
     * These end in a slash, so a segment appended after them, e.g. getCategoriesAdvertisements/7,
     * lands beneath the path; being public, they are usable outside this package.
     */
    public static final String WS_METHOD_SHOP_ADVERTISEMENT_LIST = "getCategoriesAdvertisements/";
    public static final String WS_METHOD_SHOP_ADVERTISEMENT_VISIT = "addAdvertisementCount/";
    public static final String WS_METHOD_SHOP_ADVERTISEMENT_DETAIL = "getCategoriesAdvertisementDetail/";
    static final String WS_METHOD_PURCHASE_TRACK = "purchaseTrack";
    static final String WS_METHOD_CHANGE_SETTINGS = "changeSettings";
    static final String WS_METHOD_USERS_REGISTER = "register";
    static final String WS_METHOD_ADD_FEEDBACK = "sendFeedback";
    static final String WS_METHOD_USERS_CHANGE_PASSWORD = "changePassword";
    static final String WS_METHOD_PLAYLIST_RE_ORDER = "reorderPlayList";
    static final String WS_METHOD_DELETE_PLAYLIST = "deletePlayList";
    static final String WS_METHOD_CMS_DETAIL = "cmsDetail";
    static final String WS_METHOD_USERS_FORGOT_PASSWORD = "forgotPasswordMail";
    static final String WS_METHOD_USERS_SOCIAL_LOGIN = "socialAccess";
    static final String WS_METHOD_DELETE_TRACK_FROM_PLAYLIST = "TrackFromPlayList";
    static final String WS_METHOD_USER_SUBSCRIBE_PLAN = "plan";
    static final String WS_METHOD_PURCHASED_PLAN_DETAIL = "purchasedPlanDetails";
    static final String WS_METHOD_SYNC_TOKEN = "addPurchaseToken";
    static final String WS_METHOD_ADD_TRACK_TO_PLAYLIST = "addTrackToPlayList";
    /**
     * The trailing question mark lets WS_PARAM_VALUE_TRACKLIST_PLAYLIST_ID and an id follow
     * directly, as in playListTracks?playlistId=42.
     */
    public static final String WS_METHOD_PLAYLIST_TRACKS = "playListTracks?";
    public static final String WS_METHOD_SEARCH_TRACKS = "searchTracks";
    public static final String WS_PARAM_SEARCH_TERM = "searchTerm";
    public static final String WS_PARAM_VALUE_FALSE = "false";
    public static final String API_STORIES = "stories";
    static final String WS_METHOD_RENAME_PLAYLIST = "renamePlayList";
    static final String WS_METHOD_VERIFY_VERSION = "autoRenewVerification";

    /**
     * These three are absolute URLs that depend on WS_BASE_URL, so they are not compile-time
     * constants and cannot be annotation values.
     */
    public static final String WS_METHOD_SEARCH_TRACK_LIST = WS_BASE_URL + WS_METHOD_SEARCH_TRACKS;
    public static final String WS_METHOD_TUNES = WS_BASE_URL + "tunes";
    public static final String WS_METHOD_TRACK_LIST = WS_BASE_URL + "tracks";

    //    WEB SERVICE PARAMS
    public static final String API_CODE = "statusCode";
    public static final String API_DATA = "data";
    public static final String API_MESSAGE = "message";
    public static final String API_SUCCESS = "success";

    static final String WS_PARAM_AUTOVERIFIED = "isAutoVerified";
    static final String WS_PARAM_VERSION = "version";

    /**
     * Same key as WS_PARAM_DEVICE_TYPE; WSRequest builds its bodies with the latter.
     */
    static final String WS_DEVICE_TYPE = "deviceType";
    static final String WS_PARAM_FIRST_NAME = "firstName";
    static final String WS_PARAM_LAST_NAME = "lastName";
    static final String WS_PARAM_EMAIL = "emailId";
    static final String WS_PARAM_EMAIL_CONTACT = "mailId";
    static final String WS_PARAM_MESSAGE_CONTACT = "message";
    static final String WS_PARAM_REGION_ID = "regionId";
    static final String WS_PARAM_PASSWORD = "password";
    static final String WS_PARAM_ORGANIZATION_ID = "organisationId";
    static final String WS_PARAM_DEVICE_TOKEN = "deviceToken";
    static final String WS_PARAM_DEVICE_TYPE = "deviceType";
    static final String WS_PARAM_GOOGLE_ID = "googleId";
    static final String WS_PARAM_FACEBOOK_ID = "fbId";
    static final String WS_PARAM_USERS_ID = "users_id";
    static final String WS_TRANSACTION_ID = "transactionId";
    static final String WS_PURCHASE_TYPE = "purchaseType";
    static final String WS_PURCHASE_RECEIPT = "receipt";
    /**
     * WSRequest uses this key for the user id in both the plan-subscription and purchase-token
     * bodies.
     */
    static final String WS_PARAM_ID = "_id";
    static final String WS_PURCHASE_RECEIPT_LIST = "receiptList";


    static final String WS_PARAM_OLD_PASSWORD = "oldPassword";
    static final String WS_PARAM_NEW_PASSWORD = "newPassword";
    static final String WS_PARAM_VALUE_PLAYLIST_NAME = "name";
    static final String WS_PARAM_VALUE_PLAYLIST_USER_ID = "userId";
    public static final String WS_PARAM_VALUE_TRACKLIST_PLAYLIST_ID = "playlistId=";
    /**
     * WS_PARAM_VALUE_TRACKLIST_TRACK_ID_TO_ADD holds the same string, so both produce the same
     * JSON key.
     */
    static final String WS_PARAM_TRACK_ID = "trackId";
    static final String WS_PARAM_VALUE_CID = "cid";
    /**
     * Lowercase playlistid is the rename key, while adding a track uses playlistId; JSON keys are
     * case-sensitive, so the two are not interchangeable.
     */
    static final String WS_PARAM_VALUE_PLAYLIST_ID = "playlistid";
    static final String WS_PARAM_VALUE_PLAYLIST_OLD_NAME = "oldName";
    static final String WS_PARAM_VALUE_PLAYLIST_NEW_NAME = "newName";
    static final String WS_PARAM_VALUE_TRACKLIST_PLAYLIST_ID_TO_ADD = "playlistId";
    static final String WS_PARAM_VALUE_TRACKLIST_TRACK_ID_TO_ADD = "trackId";
    static final String WS_PARAM_VALUE_SETTING_NAME = "settingName";
    static final String WS_PARAM_VALUE_SETTING_VALUE = "settingValue";

    /**
     * Capitalised Android here and lowercase android in PLATFORM_ANDROID are different strings, so
     * an equals comparison between them fails.
     */
    static final String DEVICE_TYPE_ANDROID = "Android";
    /**
     * WSRequest labels every JSON body with this type rather than WS_HEADER_CONTENT_TYPE_JSON.
     */
    static final String MIME_TYPE_TEXT = "text/plain";

    static final String API_METHOD = "method";
    static final String API_PARAMS = "params";

    public static final String API_DATA_INFO = "info";
    public static final String API_DATA_TRACKS = "Tracks";
    public static final String API_DATA_PLAYLIST_RESPONSE = "response";
    public static final String WS_RESPONSE_SETTINGS = "settings";
    public static final String WS_RESPONSE_PLANS = "plans";
    public static final String WS_RESPONSE_DATA = "data";
    public static final String WS_RESPONSE_UPDATED_USER_DATA = "updatedUser";
    public static final String WS_RESPONSE_PLAN_DETAILS = "planDetails";
    public static final String API_CATEGORIES = "categories";
    public static final String WS_PARAM_VALUE_TRUE = "true";

    static final int WS_CONNECTION_TIMEOUT = 60;
    static final int WS_READ_TIMEOUT = 60;

    /**
     * STATUS_* and WS_STATUS_* repeat the same success and failure values, 1 and 0.
     */
    public static final int STATUS_SUCCESS = 1;
    static final int STATUS_FAIL = 0;
    static final int STATUS_NETWORK_ERROR = 201;

    public static final int WS_STATUS_SUCCESS = 1;
    static final int WS_STATUS_FAIL = 0;
    public static final int WS_STATUS_UNAUTHORIZED_ACCESS = 2;
    public static final int WS_STATUS_ACCESS_DENIED = 3000;


    public static final String VALUE_NEW_MUSIC = "newmusic";
    public static final String VALUE_FEIS_NEWS = "feisnews";
    public static final String VALUE_LIVE_EVENT = "liveevent";

    public static final int DEFAULT_PAGE = 1;

    public static final int LIST_DATA_LIMIT = 10;
    static final int HOME_SCREEN_DATA_LIMIT = 5;

    public static final String PLATFORM_ANDROID = "android";
    /**
     * Wildcard patterns that match any image or video subtype, unlike the concrete MIME_TYPE_TEXT.
     */
    public static final String MIME_TYPE_IMAGE = "image/*";
    public static final String MIME_TYPE_VIDEO = "video/*";
}
