/*
 * Holds the signed-in session's values in memory, mirrors most of them into shared preferences,
 * and turns numeric server status codes into title and message text for the user. Each setter
 * updates its field and writes the matching preference through the application's
 * SharedPreferenceUtils. The String and Integer getters return the field and, while it is null,
 * reload it from the same key, so values survive a new instance of this class. checkStatus maps a
 * code, plus card details taken from the first list element, to a HashMap keyed by AppConstants
 * that the caller displays; for code 1072 it carries one flag from a call to the next. The
 * currency helpers format amounts with two decimals and a dot separator.
 */
package com.prilalix.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.prilalix.R;
import com.prilalix.PrilaLix;
import com.prilalix.helper.UrlHelper;
import com.prilalix.model.History;
import com.prilalix.model.ValidateRedeem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * T is the element type of the list passed to checkStatus; there it is only tested for being a
 * ValidateRedeem.
 */
public class Global <T>{
	
	public int tabState;
    private String mUserName;
    private String mPassWord;
    private String mAppToken;
    private String mUserPin;
    private Integer mSpaId;
    private String mSpaName;
    private String mTotalAmount;
    private String mTotalRecords;
    private String mStatusCode;
    public ArrayList<History> mHistoryCollection = new ArrayList<History>();

	/**
	 * Resolved when the instance is constructed, so PrilaLix.getAppContext() must already return
	 * the PrilaLix application at that moment; otherwise the cast throws ClassCastException before
	 * any setter can run.
	 */
	private SharedPreferenceUtils mSharedPreferenceUtils = ((PrilaLix) PrilaLix.getAppContext()).getSharedPreferenceUtils();

    /**
     * Not persisted: getUrlHelper builds it on first use and returns the same object afterwards.
     */
    private UrlHelper mUrlHelper;

    /**
     * Writes through to the preference under the username string-resource key, which getUserName
     * reads back once the field is null again.
     */
    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
        mSharedPreferenceUtils.updateSharedPreference(PrilaLix.getAppContext().getString(R.string.username),this.mUserName);
        
    }
    
    /**
     * The amount is stored as given, unformatted; formatting happens only where the caller applies
     * formatCurrency.
     */
    public void setTotalAmount(String mTotalAmount) {
        this.mTotalAmount = mTotalAmount;
        mSharedPreferenceUtils.updateSharedPreference(PrilaLix.getAppContext().getString(R.string.totalAmount),this.mTotalAmount);
        
    }

    public void setPassword(String mPassWord){
        this.mPassWord = mPassWord;
        // Kept in memory only: any copy an earlier version stored in the preferences is removed.
        mSharedPreferenceUtils.clear(PrilaLix.getAppContext().getString(R.string.password));
    }
    
    /**
     * The token is read back right after writing, only so the log can show whether the preference
     * now holds a value.
     */
    public void setAppToken(String mToken){
        this.mAppToken = mToken;
        mSharedPreferenceUtils.updateSharedPreference(PrilaLix.getAppContext().getString(R.string.token), this.mAppToken);
        String value = mSharedPreferenceUtils.getSharedPreferenceValue(PrilaLix.getAppContext().getString(R.string.token));
        // The token itself is never written to the log, only whether it was stored.
        ((PrilaLix) PrilaLix.getAppContext()).getLogUtils().debugLog("Shared ------------------------------------------- ", value == null ? "null" : "<hidden>");
    }
    public void setUserPin(String mUserPin){
        this.mUserPin = mUserPin;
        mSharedPreferenceUtils.updateSharedPreference(PrilaLix.getAppContext().getString(R.string.pin),this.mUserPin);
    }
    
    /**
     * Stored as an int preference, so getSpaId reads it back with getSharedPreferenceValueI rather
     * than the String lookup.
     */
    public void setSpaId(int mSpaId){
        this.mSpaId = mSpaId;
        mSharedPreferenceUtils.updateSharedPreference(PrilaLix.getAppContext().getString(R.string.spa_id),mSpaId);
    }
    
    /**
     * Unlike the other fields, the key is the AppConstants.SPA_NAME constant rather than a string
     * resource; getSpaName must use the same constant.
     */
    public void setSpaName(String mSpaName){
        this.mSpaName = mSpaName;
        mSharedPreferenceUtils.updateSharedPreference(AppConstants.SPA_NAME,this.mSpaName);
    }
    
    /**
     * Persisted like the other fields, so a status code survives a new instance and getStatusCode
     * can return it without a fresh response.
     */
    public void setStatusCode(String mStatusCode) {
        this.mStatusCode = mStatusCode;
        mSharedPreferenceUtils.updateSharedPreference(PrilaLix.getAppContext().getString(R.string.statusCode),this.mStatusCode);
    }
    
    public void setTotalRecords(String mTotalRecords) {
        this.mTotalRecords = mTotalRecords;
        mSharedPreferenceUtils.updateSharedPreference(PrilaLix.getAppContext().getString(R.string.totalRecords),this.mTotalRecords);
    }
    

    /**
     * Unlike the other getters this uses the two-argument lookup, passing the field, which is
     * still null at this point.
     */
    public String getTotalRecords() {
        if(null == this.mTotalRecords){
            this.mTotalRecords = mSharedPreferenceUtils.getSharedPreferenceValue(PrilaLix.getAppContext().getString(R.string.totalRecords),this.mTotalRecords);
        }
        return mTotalRecords;
    }
    
    public String getStatusCode() {
        if(null == this.mStatusCode){
            this.mStatusCode =  mSharedPreferenceUtils.getSharedPreferenceValue(PrilaLix.getAppContext().getString(R.string.statusCode));
        }
        return mStatusCode;
    }
    
    /**
     * Lazy reload: a null field means either never set or a new instance, so the stored preference
     * is consulted; if that also yields null the field stays null and the lookup repeats on the
     * next call.
     */
    public String getUserName() {
        if(null == this.mUserName){
            this.mUserName =  mSharedPreferenceUtils.getSharedPreferenceValue(PrilaLix.getAppContext().getString(R.string.username));
        }
        return mUserName;
    }
 
    
    public String getTotalAmount() {
        if(null == this.mTotalAmount){
            this.mTotalAmount =  mSharedPreferenceUtils.getSharedPreferenceValue(PrilaLix.getAppContext().getString(R.string.totalAmount));
        }
        return mTotalAmount;
    }
    
    /**
     * Falls back to the password preference key only while no password is held in memory;
     * setPassword clears that key rather than writing it.
     */
    public String getPassword(){
        if(null == this.mPassWord){
            this.mPassWord =  mSharedPreferenceUtils.getSharedPreferenceValue(PrilaLix.getAppContext().getString(R.string.password));
        }
        return mPassWord;
    }
    
    public String getUserPin(){
        if(null == this.mUserPin){
            this.mUserPin =  mSharedPreferenceUtils.getSharedPreferenceValue(PrilaLix.getAppContext().getString(R.string.pin));
        }
        return mUserPin;
    }

    /**
     * Not backed by a preference: the helper lives only as long as this instance.
     */
    public UrlHelper getUrlHelper(){
        if(null == this.mUrlHelper){
            this.mUrlHelper = new UrlHelper();
        }
        return mUrlHelper;
    }

    public String getAppToken(){
        if(null == this.mAppToken){
            this.mAppToken =  mSharedPreferenceUtils.getSharedPreferenceValue(PrilaLix.getAppContext().getString(R.string.token));
        }
        return mAppToken;
    }

    /**
     * The field is an Integer so that null can mean not loaded yet; the result is unboxed to int
     * on return.
     */
    public int getSpaId(){
        if(null == this.mSpaId){
            this.mSpaId =  mSharedPreferenceUtils.getSharedPreferenceValueI(PrilaLix.getAppContext().getString(R.string.spa_id));
        }
        return mSpaId;
    }
    
    public String getSpaName(){
        if(null == this.mSpaName){
            this.mSpaName =  mSharedPreferenceUtils.getSharedPreferenceValue(AppConstants.SPA_NAME);
        }
        return mSpaName;
    }
    /**
     * Method to clear the stored spa id preference and the one read from it
     */
    public void ClearAll(){
    	// Clearing the field as well as the key makes the next getSpaId go back to the preference
    	// instead of returning the old id.
    	mSharedPreferenceUtils.clear(PrilaLix.getAppContext().getString(R.string.spa_id));
    	mSpaId = null;
    }

    /**
     * Hard-wired to false; nothing in this class changes it.
     */
    public boolean isAppInDebugMode(){
        return false;
    }

    /**
     * Empty or null input becomes 0.00. Example: 12.5 formats to 12.50; in a locale whose decimal
     * mark is a comma String.format gives 12,50 and replaceAll turns it into 12.50. Text that is
     * not a number makes Float.parseFloat throw NumberFormatException.
     */
    public String formatCurrencyNull(String value){
        return String.format("%.2f", Float.parseFloat(TextUtils.isEmpty(value) ? "0.00" :value)).replaceAll(",", ".");
    }

    /**
     * Same formatting as formatCurrencyNull, but null or empty input gives null; the message
     * builders in checkStatus test that with TextUtils.isEmpty to drop the amount clause.
     */
    public String formatCurrency(String value){
        return TextUtils.isEmpty(value) ? null : String.format("%.2f", Float.parseFloat(value)).replaceAll(",", ".");
    }



    /**
     * Turns null into an empty string so card fields can be concatenated and tested without
     * separate null checks.
     */
    public String formatString(String value){
        return TextUtils.isEmpty(value) ? "" : value;
    }

    // Set when a 1072 asked for the last three months, so the next 1072 shows the alert instead
    private boolean mThreeMonthsAsked;

    /**
     * Returns an empty map for codes that need no message (1001, 1004, 1011, 1031, 1074, 1075) and
     * for unknown codes, which are only logged. Other codes fill TITLE and MESSAGE, except the
     * first unfiltered 1072, which fills START_DATE and END_DATE instead. filterIndication is
     * consulted only for 1072, and a fresh map is built on each call.
     */
    public HashMap<String, String> checkStatus(int code, final List<T> data,String filterIndication){

        // The flag is read and cleared on every call, whatever the code, so it carries over only
        // to the call directly after the 1072 that set it.
        boolean status = mThreeMonthsAsked;
        mThreeMonthsAsked = false;
        HashMap<String,String> message = new HashMap<String, String>();
        ((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("code",String.valueOf(code));
        ValidateRedeem validateRedeem = null;
        // Card details are used only when the first element is a ValidateRedeem; a null or empty
        // list, or another element type, leaves validateRedeem null, and the card cases below then
        // answer with a generic server error.
        if(null != data && data.size()  > 0 &&  data.get(0) instanceof ValidateRedeem){
            validateRedeem = (ValidateRedeem)data.get(0);
        }

        switch (code){

            case 1001 :
                break;
            case 1002 :
                message.put(AppConstants.TITLE, "Error");
                message.put(AppConstants.MESSAGE, "There was an error processing your " + PrilaLix.getAppContext().getString(R.string.gift_card) + ". Please contact us at 1-800-555-0100");;
                break;
            case 1003 :
                message.put(AppConstants.TITLE, "Error");
                message.put(AppConstants.MESSAGE, "There was an error processing your " + PrilaLix.getAppContext().getString(R.string.gift_card) + ". Please contact us at 1-800-555-0100");;
                break;
            case 1004 : break;
            case 1011 : break;
            case 1012 :
                message.put(AppConstants.TITLE, "Failure");
                message.put(AppConstants.MESSAGE, "There was an error processing your " + PrilaLix.getAppContext().getString(R.string.gift_card) + ". Please contact us at 1-800-555-0100");;
                break;
            case 1013 :
                message.put(AppConstants.TITLE, "Failure");
                message.put(AppConstants.MESSAGE, "Your account has been temporarily locked due to excessive failed redemption attempts. For assistance, please call us at 866-555-0102. Thank you!");;
                break;
            case 1014 :
                message.put(AppConstants.TITLE, "Failure");
                message.put(AppConstants.MESSAGE, "There was an error processing your " + PrilaLix.getAppContext().getString(R.string.gift_card) + ". Please contact us at 1-800-555-0100");;
                break;
            case 1015 :
                message.put(AppConstants.TITLE, "Failure");
                message.put(AppConstants.MESSAGE, "There was an error processing your " + PrilaLix.getAppContext().getString(R.string.gift_card) + ". Please contact us at 1-800-555-0100");;
                break;
            case 1031 : break;
            case 1032 :
                if(null == validateRedeem){

                    message.put(AppConstants.TITLE, "Failure");
                    message.put(AppConstants.MESSAGE, "server error!!!");;
                    break;
                }

                // formatCurrency yields null when the card has no value, which selects the shorter
                // wording below.
                String cardValue_1032 = formatCurrency(validateRedeem.getCardValue());
                String cardNumber1032 = formatString(validateRedeem.cardNumber);
                String pin1032 = formatString(validateRedeem.pin);
                String currencySymbol1032 = validateRedeem.getCurrencySymbol();
                String message1032 = "Card/certificate";
                String messageBody1032;
                String messagePart21032 = " is not recognized by our online redemption system. " +
                        "Please review the information you have entered. " +
                        "Thank you!";

                // Example: number 1234, pin 99, value 25 and symbol $ give "Card/certificate
                // number 1234 for $25.00 (or with the pin code 99) is not recognized..."; without
                // a value the pin clause reads " with the pin code 99" instead, and an empty
                // number or pin drops its clause.
                if(TextUtils.isEmpty(cardValue_1032)){
                    messageBody1032 = message1032 +
                            (TextUtils.isEmpty(cardNumber1032) ? "" : " number " + cardNumber1032) +
                            (TextUtils.isEmpty(pin1032) ? "" : " with the pin code " + pin1032) +
                            messagePart21032;
                }
                else{
                    messageBody1032 = message1032 +
                            (TextUtils.isEmpty(cardNumber1032) ? "" : " number " + cardNumber1032) +
                            " for " + currencySymbol1032 + cardValue_1032  +
                            (TextUtils.isEmpty(pin1032) ? "" : " (or with the pin code " + pin1032 + ")") +
                            messagePart21032;
                }

                message.put(AppConstants.TITLE, "Failure");
                message.put(AppConstants.MESSAGE, messageBody1032);
                break;

            case 1033 :
                if(null == validateRedeem){

                    message.put(AppConstants.TITLE, "Failure");
                    message.put(AppConstants.MESSAGE, "server error!!!");;
                    break;
                }

                String cardValue_1033 = formatCurrency(validateRedeem.getCardValue());
                String cardNumber1033 = formatString(validateRedeem.cardNumber);
                String pin1033 = formatString(validateRedeem.pin);

                String message1033 = "Card/certificate";
                String messagePart21033 = " has zero balance and cannot be redeemed. " +

                        "Please review the information you have entered. " +
                        "Thank you!";
                // Only the number and pin clauses appear, each left out when its field is empty.
                String messageBody1033 = message1033 +
                        (TextUtils.isEmpty(cardNumber1033) ? "" : " number " + cardNumber1033) +
                        (TextUtils.isEmpty(pin1033) ? "" : " with the pin code " + pin1033) +
                        messagePart21033;
                message.put(AppConstants.TITLE, "Failure");
                message.put(AppConstants.MESSAGE, messageBody1033);
                break;

            case 1034 :

                if(null == validateRedeem){

                    message.put(AppConstants.TITLE, "Failure");
                    message.put(AppConstants.MESSAGE, "server error!!!");;
                    break;
                }

                String cardValue_1034 = formatCurrency(validateRedeem.getCardValue());
                String cardNumber1034 = formatString(validateRedeem.cardNumber);
                String pin1034 = formatString(validateRedeem.pin);
                String currencySymbol1034 = validateRedeem.getCurrencySymbol();
                String message1034 = "Card/certificate";
                String messageBody1034;
                String messagePart21034 =   " was previously redeemed and cannot be redeemed again. " +
                        "Please review the information you have entered. " +
                        "Thank you!";

                // Same two wordings as 1032, differing only in the closing text about an earlier
                // redemption.
                if(TextUtils.isEmpty(cardValue_1034)){
                    messageBody1034 = message1034 +
                            (TextUtils.isEmpty(cardNumber1034) ? "" : " number " + cardNumber1034) +
                            (TextUtils.isEmpty(pin1034) ? "" : " with the pin code " + pin1034) +
                            messagePart21034;
                }
                else{
                    messageBody1034 = message1034 +
                            (TextUtils.isEmpty(cardNumber1034) ? "" : " number " + cardNumber1034) +
                            " for " + currencySymbol1034 + cardValue_1034  +
                            (TextUtils.isEmpty(pin1034) ? "" : " (or with the pin code " + pin1034 + ")") +
                            messagePart21034;
                }

                message.put(AppConstants.TITLE, "Failure");
                message.put(AppConstants.MESSAGE, messageBody1034);
                break;

            case 1035 :

                if(null == validateRedeem){

                    message.put(AppConstants.TITLE, "Failure");
                    message.put(AppConstants.MESSAGE, "server error!!!");;
                    break;
                }

                String cardValue_1035 = formatCurrency(validateRedeem.getCardValue());
                String cardNumber1035 = formatString(validateRedeem.cardNumber);
                String currencySymbol1035 = validateRedeem.getCurrencySymbol();
                String message1035 = "Card/certificate";
                String messageBody1035;
                String messagePart21035 =   " may be a valid number but we need more information from you to process the redemption." +
                        " Please contact us at 1-888-555-0101. Thank you!";

                // No pin clause here; the amount clause, such as " for $10.00", appears only when
                // a card value is present.
                messageBody1035 = message1035 +
                        (TextUtils.isEmpty(cardNumber1035) ? "" : " number " + cardNumber1035) +
                        (TextUtils.isEmpty(cardValue_1035) ? "" : " for " + currencySymbol1035 + cardValue_1035) +
                        messagePart21035;
                message.put(AppConstants.TITLE, "Failure");
                message.put(AppConstants.MESSAGE, messageBody1035);
                break;

            case 1036 :
                message.put(AppConstants.TITLE, "Failure");
                // Fixed text with no card details, so this case works even when validateRedeem is
                // null.
                message.put(AppConstants.MESSAGE, "This card/certificate may be counterfeit or otherwise invalid. " +
                        "We'd like your help trying to investigate this fraud by noting the customer\u2019s name and " +
                        "contact information and calling Pat Example, VP Customer Service at (212) 555-0103. " +
                        "Thank you!");;
                break;
            case 1037 :
                message.put(AppConstants.TITLE, "Failure");
                message.put(AppConstants.MESSAGE,"This "+ PrilaLix.getAppContext().getString(R.string.gift_card) + " is valid but requires entry "+
                        "of a pin for additional security protection. Please locate the pin in the "+
                        "back of the "+PrilaLix.getAppContext().getString(R.string.gift_card)+" and enter below to redeem. "+
                        "Thank you!");;
                break;
            case 1038 :
                message.put(AppConstants.TITLE, "Failure");
                message.put(AppConstants.MESSAGE, "There was an error processing your " + PrilaLix.getAppContext().getString(R.string.gift_card) + ". Please contact us at 1-800-555-0100");;
                break;
            case 1039 :
                message.put(AppConstants.TITLE, "Failure");
                message.put(AppConstants.MESSAGE, "There was an error processing your " + PrilaLix.getAppContext().getString(R.string.gift_card) + ". Please contact us at 1-800-555-0100");;
                break;
            case 1040 :
                message.put(AppConstants.TITLE, "Failure");
                // 1040 and 1041 ask for missing input rather than report a card state; both use
                // the gift_card string resource for the card name.
                message.put(AppConstants.MESSAGE,"Please enter a valid "+ PrilaLix.getAppContext().getString(R.string.gift_card)+" number. ");
                break;

            case 1041 :
                message.put(AppConstants.TITLE, "Failure");
                message.put(AppConstants.MESSAGE,"Please enter a value or pin code of the "+ PrilaLix.getAppContext().getString(R.string.gift_card)+".");
                break;

            case 1051 :

                if(null == validateRedeem){
                    message.put(AppConstants.TITLE,"Failure");
                    message.put(AppConstants.MESSAGE, "server error!!!");
                    break;
                }

                String cardValue = formatCurrency(validateRedeem.getCardValue());
                String cardNumber = formatString(validateRedeem.cardNumber);
                String faceValue = formatCurrency(validateRedeem.getFaceValue());

                String valueToDisplay = cardValue;

                // Example: a card value of 0 formats to 0.00 and counts as missing, so a face
                // value of 50 is shown as 50.00 instead; if both are missing the amount clause is
                // left out.
                if(TextUtils.isEmpty(valueToDisplay) || valueToDisplay.equalsIgnoreCase("0.00")){
                    valueToDisplay = TextUtils.isEmpty(faceValue) ? null : faceValue;
                }

                // The only case in checkStatus that uses AppConstants.SUCCESS as its title.
                message.put(AppConstants.TITLE, AppConstants.SUCCESS);
                String messageBody =  "Congratulations, card/certificate" +
                        (TextUtils.isEmpty(cardNumber) ? "" : " " + cardNumber) +
                        (TextUtils.isEmpty(valueToDisplay) ? "" : " for " + validateRedeem.getCurrencySymbol() + valueToDisplay) +
                        " has been successfully redeemed to your account. " +
                        "Thank you!";
                message.put(AppConstants.MESSAGE, messageBody);
                break;

            case 1052 :
                if(null == validateRedeem){
                    message.put(AppConstants.TITLE, "Failure");
                    message.put(AppConstants.MESSAGE, "server error!!!");
                    break;
                }

                String message1052;
                String message1052_1;
                String message1052_2;
                String messageBody1052;

                String cardNumber_ = formatString(validateRedeem.cardNumber);
                String currencySymbol_ = validateRedeem.getCurrencySymbol();
                String faceValue_ = formatCurrency(validateRedeem.getFaceValue());
                String cardValue_ = formatCurrency(validateRedeem.getCardValue());
                // Formatted like the other amounts, so a missing reimbursementAmount becomes null
                // and leaves the funds clause without its bracketed amount.
                String refundAmount_ = formatCurrency(validateRedeem.reimbursementAmount);

                // The title is Failure here even though the text reports funds already credited.
                message.put(AppConstants.TITLE, "Failure");

                String valueToDisplay_ = cardValue_;

                // Same fallback as 1051: a zero or missing card value is replaced by the face
                // value.
                if(TextUtils.isEmpty(valueToDisplay_) || valueToDisplay_.equalsIgnoreCase("0.00")){
                    valueToDisplay_ = TextUtils.isEmpty(faceValue_) ? null : faceValue_;
                }

                message1052 = "Card/certificate" +
                        (TextUtils.isEmpty(cardNumber_) ? "" : " number " + cardNumber_) +
                        (TextUtils.isEmpty(valueToDisplay_) ? "" : " for " + currencySymbol_ + valueToDisplay_) +
                        " was previously redeemed";
                message1052_1 = " and the funds " +
                        (TextUtils.isEmpty(refundAmount_) ? "" : "(" + currencySymbol_ + refundAmount_ + ")") +
                        " have already been credited to your account.";
                String redemptionDate1052 = validateRedeem.getFormattedRedemptionDate();
                // The date clause goes between the redeemed part and the funds part, e.g.
                // "Card/certificate number 1234 for $50.00 was previously redeemed by your
                // business on <date> and the funds ($50.00) have already been credited to your
                // account."
                if(!TextUtils.isEmpty(redemptionDate1052)){
                    message1052_2 = " by your business on " + redemptionDate1052;
                    messageBody1052 = message1052 + message1052_2 + message1052_1;
                }
                else{
                    messageBody1052 = message1052 + message1052_1;
                }
                message.put(AppConstants.MESSAGE, messageBody1052);
                break;

            case 1072 :
            	
            	
            	// A filtered search reports no records straight away and leaves the flag cleared,
            	// so no date-range retry is suggested.
            	if(filterIndication != null && filterIndication.equals("filter")){
            		
            		message.put(AppConstants.TITLE, "Alert");
                    message.put(AppConstants.MESSAGE, "No redemption records have been found");;
            		
            	}else if(!status){
                        // No records yet: ask the caller to retry with the last three months
                        mThreeMonthsAsked = true;
                        // This branch puts no TITLE or MESSAGE in the map, only the range, so the
                        // caller can tell it should repeat the request for that range; if the
                        // retry also returns 1072, the flag sends it to the alert branch.
                        Calendar mCalendar = GregorianCalendar.getInstance();
                        String currentTime = String.valueOf(DateFormat.format("yyyy-MM-dd" , mCalendar.getTime()));
                        // Resetting to now before subtracting keeps the start relative to the
                        // current moment; Calendar.add clamps the day, so a day past the end of
                        // the earlier month becomes that month's last day.
                        mCalendar.setTime(new Date());
                        mCalendar.add(Calendar.MONTH,-3);
                        // Both ends use yyyy-MM-dd, the end being today's date and the start the
                        // same day three months earlier.
                        String beforeThreeMonths = String.valueOf(DateFormat.format("yyyy-MM-dd", mCalendar.getTime()));
                        ((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("beforeThreemonths",beforeThreeMonths);
    					  // START_DATE and END_DATE are the only keys in the map returned from
    					  // this branch.
    					  message.put(AppConstants.START_DATE, beforeThreeMonths);
    					  message.put(AppConstants.END_DATE, currentTime);

                }else {
                    message.put(AppConstants.TITLE, "Alert");
                  message.put(AppConstants.MESSAGE,"No redemption record(s) have been found for the last 3 months");;
                }
                break;

            case 1073:
                message.put(AppConstants.TITLE, "Failure");
                // Fixed text; the dates that were sent are not echoed back.
                message.put(AppConstants.MESSAGE,"You have entered an invalid date range.");;
                break;
            case 1074 : break;
            case 1075 : break;
            case 1076 :
                message.put(AppConstants.TITLE, "Alert");
                // The limit of 50 named here is only message text; nothing in this class checks
                // it.
                message.put(AppConstants.MESSAGE,"Indicator for first record is out of bounds or max record value greater than supported limit of 50");
                break;
            // Unknown codes are only logged, and the empty map is returned as for the codes that
            // need no message.
            default : ((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("validatefragment","invalid status code");
        }
        return message;
    }

}
