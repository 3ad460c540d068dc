package com.prilalix.utils;

/**
 * Keys, titles, tags and tables shared across the app.
 */
public final class AppConstants {

    // Dialog arguments and tag
    public static final String TITLE = "Title";
    public static final String MESSAGE = "Message";
    public static final String BEHAVIOUR = "Behaviour";
    public static final String DIALOG_FRAGMENT = "DialogFragment";
    public static final String SUCCESS = "Success";

    // Action bar titles and fragment tags
    public static final String VALIDATE = "Validate & Redeem";
    public static final String SELECT_TYPE = "Select Type";
    public static final String VALIDATE_TAG = "Validate";
    public static final String REDEEM_TAG = "Redeem";
    public static final String CARD_REDEEMED = "Card Redeemed";
    public static final String HISTORY_TAG = "History";
    public static final String SETTINGS_TAG = "Settings";
    public static final String ACCOUNT = "Account";
    public static final String ABOUT = "About";
    public static final String FILTER = "Filter";
    public static final String VALIDATEANDREDEEM_TAG = "ValidateAndRedeem";
    public static final String REDEMPTIONSUMMARY_TAG = "RedemptionSummary";
    public static final String CARDREDEEMED_TAG = "CardRedeemed";
    public static final String CALENDAR_TAG = "Calendar";

    // Flash button labels
    public static final String ON = "Flash On";
    public static final String OFF = "Flash Off";

    // Bundle and intent keys
    public static final String CARD_NUMBER = "CardNumber";
    public static final String CARD_VALUE = "CardValue";
    public static final String PIN_VALUE = "PinValue";
    public static final String CARD_BRAND = "CardBrand";
    public static final String START_DATE = "StartDate";
    public static final String END_DATE = "EndDate";
    public static final String FIRST_RECORD_INDICATOR = "FirstRecordIndicator";
    public static final String FROM_HISTORY = "FromHistory";
    public static final String YES = "Yes";
    public static final String NO = "No";
    public static final String STARTDATE_STATUS = "StartDateStatus";
    public static final String START_COUNT = "StartCount";

    // Login request and response (JSON)
    public static final String HEADER_AUTHORIZATION = "Authorization";
    public static final String APPID_AND_KEY = "prilalix-android:redemption-app";
    public static final String AUTHENTICATION_REQUEST = "authenticationRequest";
    public static final String IP_ADDRESS = "ipAddress";
    public static final String IP_ADDRESS_VALUE = "127.0.0.1";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String SOURCE_APPLICATION = "sourceApplication";
    public static final String SOURCE_APPLICATION_VALUE = "PrilaLix Android";
    public static final String RESPONSE_JSON_TITLE = "authenticationResponse";
    public static final String RESPONSE_STATUS_CODE = "statusCode";
    public static final String USER_TOKEN = "token";

    // Spa lookup response (JSON); SPA_NAME is also the preference key of the spa name
    public static final String USER_DATA_RESPONSE = "userDataResponse";
    public static final String SPAS = "spas";
    public static final String SPAID = "spaId";
    public static final String SPA_NAME = "spaName";

    // Gift card service user (SOAP apiUserRequest)
    public static final String USER_KEY = "prilalix-android";
    public static final String USER_ID = "redemption-app";

    /** The unfiltered history range as formatted start + "to" + formatted end. */
    public static String DATE;

    /** Gives "day month year" with a numeric month, e.g. "05 03 2015". */
    public static final String dateFormat = "dd MM yyyy";

    /** The month names that "dd MMMM yyyy" writes. */
    public static final String[] mMonths = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    /** Days that get a leading zero. */
    public static final String[] mDate = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};

    public static final int[] mDaysOfMonths = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /** Calendar columns, Sunday first. */
    public static final String[] mWeekDays = {"Sunday", "Monday", "Tuesday", "Wednesday",
            "Thursday", "Friday", "Saturday"};

    private AppConstants() {
    }
}
