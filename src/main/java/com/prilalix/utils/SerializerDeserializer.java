/*
 * Builds request bodies and parses responses for the app's server calls: JSON for authentication
 * and hand-built SOAP envelopes for balance inquiry, redeem, redemption history and redemption
 * summary, with the SOAP replies read by XmlPullParser loops. Every method goes through the shared
 * Global settings object from the application context. The JSON serializer reads the user name and
 * password from it, and the JSON parsers write the token, spa id and spa name back into it. The
 * SOAP builders embed whatever spa id Global holds, which deSerializeAuthenticateInfo sets, while
 * the history parsers store the record count and status code there rather than in their returned
 * models.
 */
package com.prilalix.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.prilalix.PrilaLix;
import com.prilalix.model.History;
import com.prilalix.model.ValidateRedeem;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SerializerDeserializer
{
	/**
	 * Nests the IP, user name, password and source application under AUTHENTICATION_REQUEST. If a
	 * put throws, the object built so far is returned, so the result can be partly filled or
	 * empty.
	 */
	public JSONObject serializeUserInfo()
	{
		Global appSettings = ((PrilaLix) PrilaLix.getAppContext())
				.getAppSettings();

		JSONObject completeRequestObject = null;
		try
		{
			completeRequestObject = new JSONObject();
			JSONObject authenticationRequestObject = new JSONObject();

			authenticationRequestObject
					.put(AppConstants.IP_ADDRESS, AppConstants.IP_ADDRESS_VALUE);
			authenticationRequestObject.put(AppConstants.USERNAME, appSettings.getUserName());
			authenticationRequestObject.put(AppConstants.PASSWORD, appSettings.getPassword());
			authenticationRequestObject.put(AppConstants.SOURCE_APPLICATION, AppConstants.SOURCE_APPLICATION_VALUE);
			completeRequestObject.put(AppConstants.AUTHENTICATION_REQUEST, authenticationRequestObject);
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return completeRequestObject;

	}
	
	/**
	 * Returns the status code read from the RESPONSE_JSON_TITLE object, or -1 when that object or
	 * its status code cannot be read. The token is stored only for status 0.
	 */
	public int deSerializeUserInfo(JSONObject response)
	{
		Global appSettings = ((PrilaLix) PrilaLix.getAppContext()).getAppSettings();
		JSONObject userDataResponse;
		int status = -1;
		try
		{
			userDataResponse = response.getJSONObject(AppConstants.RESPONSE_JSON_TITLE);
			status = userDataResponse.getInt(AppConstants.RESPONSE_STATUS_CODE);
			if (status == 0)
				appSettings.setAppToken(userDataResponse.getString(AppConstants.USER_TOKEN));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return status;
	}
	
	/**
	 * Walks USER_DATA_RESPONSE, then SPAS. It returns true only when both the spa id and the name
	 * are read, but the id is stored before the name is read, so a missing name leaves the new id
	 * saved with a false result.
	 */
	public boolean deSerializeAuthenticateInfo(JSONObject response)
	{
		Global appSettings = ((PrilaLix) PrilaLix.getAppContext()).getAppSettings();
		JSONObject userDataResponse;
		int spaId;
		String spaName;
		boolean success = false;
		
		try
		{
			userDataResponse = response.getJSONObject(AppConstants.USER_DATA_RESPONSE);
			userDataResponse = userDataResponse.getJSONObject(AppConstants.SPAS);
			
			spaId = userDataResponse.getInt(AppConstants.SPAID);
			appSettings.setSpaId(spaId);
			
			spaName = userDataResponse.getString(AppConstants.SPA_NAME);
			appSettings.setSpaName(spaName);
			
			success = true;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return success;
	}
	
	/**
	 * Each "return" element opens a new ValidateRedeem and appends it when it closes. The child
	 * elements must sit inside a "return" element, because their handlers write into the current
	 * model.
	 */
	public List<ValidateRedeem> deSerializeValidateInfo(String validate) throws XmlPullParserException, IOException
	{
		List<ValidateRedeem> itemsList = new ArrayList<ValidateRedeem>();
		
		ValidateRedeem model = null;
		String text = null;
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(validate));
		int eventType = xpp.getEventType();
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_TAG : {
					// Resetting the text here makes an element with no character data read as ""
					// instead of the text of the element before it.
					text = "";
					String name = xpp.getName();
					if(name.equalsIgnoreCase("return"))
						model = new ValidateRedeem();
				}
						break;
						
				case XmlPullParser.TEXT : {
						text = xpp.getText();
				}
						break;
						
				case XmlPullParser.END_TAG : {
					String name = xpp.getName();
					
					if(name.equalsIgnoreCase("symbol")) 
						{
							// A symbol of exactly "?" is not stored, so the model keeps its
							// previous currency symbol.
							if (!text.equals("?")) 
							{
								model.setCurrencySymbol(text);
								((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("Deserialize", model.getCurrencySymbol());
							}
						}
					else if(name.equalsIgnoreCase("gcBalance"))
						{
							model.setGcValue(text);
							((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("Deserialize", model.getGcValue());
						}
					else if(name.equalsIgnoreCase("faceValue"))
						{
								String faceValue = "";
								if(!TextUtils.isEmpty(text))
									faceValue = String.format("%.2f", Float.parseFloat(text)).replaceAll(",", ".");
								model.setFaceValue(faceValue);
						}
					
					else if(name.equalsIgnoreCase("cardNumber"))
						{
							model.cardNumber = text;
							((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("Deserialize", model.cardNumber);
						}
					
					else if(name.equalsIgnoreCase("cardValue"))
						{
							String cardValue = "";
							if(!TextUtils.isEmpty(text))
								cardValue = String.format("%.2f", Float.parseFloat(text)).replaceAll(",", ".");
							model.setCardValue(cardValue);
							((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("Deserialize", model.getCardValue());
						}
					
					else if(name.equalsIgnoreCase("pin"))
						{
							model.pin = text;
						}
					
					else if(name.equalsIgnoreCase("redemptionDate"))
						{
							model.setRedemptionDate(text);
							((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("Deserialize", model.getFormattedRedemptionDateTime());
						}
					
					else if(name.equalsIgnoreCase("reimburseAmount"))
						{
							model.reimbursementAmount = ((PrilaLix)PrilaLix.getAppContext()).getAppSettings().formatCurrencyNull(text);
							((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("Deserialize", model.reimbursementAmount);
						}
					
					else if(name.equalsIgnoreCase("code"))
					{
						((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("Text", text);
						// The START_TAG reset means text is at least "", and parsing "" throws.
						// That exception is caught and printed, so statusCode keeps its earlier
						// value.
						if(text != null)
						{
							try
							{
								model.statusCode = Integer.parseInt(text);
								((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("Deserialize", String.valueOf(model.statusCode));
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					
					else if(name.equalsIgnoreCase("return"))
					{
						itemsList.add(model);
					}
				}	
				break;
			}
			eventType = xpp.next();
		}
		
		return itemsList;
	}
	
	/**
	 * Parses the redemption history reply into one History per cardHistory element.
	 * totalNoOfRecords and code go to Global and not into a model, so they are read wherever they
	 * appear. The child elements of a card need a cardHistory element opened before them.
	 */
	public List<History> deSerializeHistoryInfo(String validate) throws XmlPullParserException, IOException
	{
		Global appSettings = ((PrilaLix) PrilaLix.getAppContext()).getAppSettings();
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("HistoryResponse", validate);
		
		List<History> itemsList = new ArrayList<History>();
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		History model = null;
		
		String text = null;
		factory.setNamespaceAware(true);
		
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(validate));
		int eventType = xpp.getEventType();
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			
			switch (eventType) 
			{
				case XmlPullParser.START_TAG : {
					// The reset value here is "0" rather than "", so an empty element yields "0",
					// and the gcNumber branch uses that value to tell an empty number apart.
					text = "0";
					String name = xpp.getName();
					if(name.equalsIgnoreCase("cardHistory"))
						model = new History();
		
				}
						break;
						
				case XmlPullParser.TEXT : {
					text = xpp.getText();
				}
						break;
						
				case XmlPullParser.END_TAG : {
					String name = xpp.getName();
					if(name.equalsIgnoreCase("symbol"))
							model.setCurrencySymbol(text);
					
					else if(name.equalsIgnoreCase("redemptionDate"))
						model.setRedemptionDate(text);
					
					else if(name.equalsIgnoreCase("brand"))
						model.brand = text;
					
					else if(name.equalsIgnoreCase("faceValue"))
						model.setFaceValue(text);
					
					else if(name.equalsIgnoreCase("gcNumber"))
						{
							if(!text.equals("0"))
							{
								String formatGcNumber;
								// Keeps only the last four characters, so "6012345678901234"
								// becomes "1234". Text shorter than four characters throws
								// StringIndexOutOfBoundsException, which leaves the method.
								formatGcNumber = text.substring(text.length() - 4);
								model.gcNumber = formatGcNumber;
								((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("GcNumber", formatGcNumber);
							}
						}
					
					else if(name.equalsIgnoreCase("paymentDate"))
						model.setPaymentDate(text);
					
					else if(name.equalsIgnoreCase("type"))
						model.payment_type = text.trim();
					
					else if(name.equalsIgnoreCase("status"))
						model.status = text;
					
					else if(name.equalsIgnoreCase("reimbursementAmount"))
						model.reimbursementAmount = ((PrilaLix)PrilaLix.getAppContext()).getAppSettings().formatCurrencyNull(text);
					
					else if(name.equalsIgnoreCase("totalNoOfRecords"))
					{
						appSettings.setTotalRecords(text);
						((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("totalRecords", text);
					}
					
					else if(name.equalsIgnoreCase("code"))
						appSettings.setStatusCode(text);
					
					else if(name.equalsIgnoreCase("cardHistory"))
					{
						itemsList.add(model);
					}
				}	
				break;
			}
			eventType = xpp.next();
		}
		return itemsList;
	}
	
	/**
	 * Builds one History per overallSummary element, holding the formatted total face value and
	 * the currency symbol. Unlike the other parsers, a START_TAG does not reset text, so an
	 * element with no character data reads whichever TEXT event came last, whitespace included.
	 */
	public List<History> deSerializeHistorySummaryInfo(String validate) throws XmlPullParserException, IOException
	{
		Global appSettings = ((PrilaLix) PrilaLix.getAppContext()).getAppSettings();
		((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("HistorySummaryResponse", validate);
		
		List<History> itemsList = new ArrayList<History>();
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		History model = null;
		
		String text = null;
		factory.setNamespaceAware(true);
		
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(validate));
		int eventType = xpp.getEventType();
		// The flag keeps totalFaceValueAmount and symbol from being read before any model exists.
		// It is never cleared, so once the first overallSummary opens, any later match of either
		// element writes into the most recent model.
		boolean overallSummary = false;
		
		while (eventType != XmlPullParser.END_DOCUMENT) 
		{
			switch (eventType) 
			{
				case XmlPullParser.START_TAG : {
					String name = xpp.getName();
					if(name.equalsIgnoreCase("overallSummary") )
						{
							overallSummary = true;
							model = new History();
						}
					
				}
						break;
						
				case XmlPullParser.TEXT : {
					text = xpp.getText();
				}
						break;
						
				case XmlPullParser.END_TAG : {
					String name = xpp.getName();
					if(name.equalsIgnoreCase("totalFaceValueAmount"))
					{
							if(overallSummary)
							{
								model.setFaceValue(((PrilaLix) PrilaLix.getAppContext()).getAppSettings().formatCurrencyNull(text));
								((PrilaLix) PrilaLix.getAppContext()).getLogUtils().errorLog("TotalFaceValue", text);
							}
					}
					
					else if(name.equalsIgnoreCase("symbol"))
					{
						if (overallSummary)
							model.setCurrencySymbol(text);
					}
					
					else if(name.equalsIgnoreCase("overallSummary"))
					{
						itemsList.add(model);
					}
					
					else if(name.equalsIgnoreCase("code"))
						appSettings.setStatusCode(text);
					
				}	
				break;
			}
			eventType = xpp.next();
		}
		return itemsList;
	}
	
	// Escapes markup characters so request values cannot alter the SOAP structure
	private static String escapeXml(String value)
	{
		// A null value stays null, and string concatenation then writes the four characters null
		// into the element.
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	/**
	 * Only the card number, card value and pin come from the Bundle, and only those are escaped.
	 * The key, user id and spa id are inserted as they are, and "?" fills the optional elements
	 * that are not used.
	 */
	public String serializeRedeemInfo(Bundle params)
	{
		Global appSettings = ((PrilaLix) PrilaLix.getAppContext()).getAppSettings();
		String completeRequestObject = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:v2=\"http://v2_2.api.storedvalue.example/\"> "
					+ "<soapenv:Header/> <soapenv:Body><v2:redeem> <!--Optional:--> <arg0>"
					+ "<apiUserRequest><key>" + AppConstants.USER_KEY + "</key><!--Optional:--> <partnerUserIdToken>?</partnerUserIdToken> <userId>" + AppConstants.USER_ID + "</userId></apiUserRequest> "
					+ "<giftCard><!--Optional:--><brand>?</brand> <cardNumber>" + escapeXml(params.getString(AppConstants.CARD_NUMBER))
					+ "</cardNumber> <!--Optional:--><cardValue>" + escapeXml(params.getString(AppConstants.CARD_VALUE)) + "</cardValue> "
					+ "<!--Optional:--> <currency><!--Optional:--> <description>?</description> <!--Optional:--> <name>?</name> "
					+ "<!--Optional:--> <symbol>?</symbol></currency><!--Optional:--> <expirationDate>?</expirationDate> "
					+ "<!--Optional:--><pin>" + escapeXml(params.getString(AppConstants.PIN_VALUE)) + "</pin></giftCard> <spa> "
					+ "<!--Optional:--> <providerId></providerId> <spaId>" + appSettings.getSpaId() + "</spaId> </spa><!--Optional:--> "
					+ "<transactionToken>?</transactionToken></arg0> </v2:redeem></soapenv:Body> </soapenv:Envelope>";

		return completeRequestObject;

	}
	
	
	/**
	 * Uses the same template as serializeRedeemInfo with only the operation element changed to
	 * balanceInquiry, so a change to the giftCard or spa layout probably needs making in both.
	 */
	public String serializeValidateInfo(Bundle params)
	{
		Global appSettings = ((PrilaLix) PrilaLix.getAppContext()).getAppSettings();
		
		String completeRequestObject = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:v2=\"http://v2_2.api.storedvalue.example/\"> "
					+ "<soapenv:Header/> <soapenv:Body><v2:balanceInquiry><!--Optional:--> <arg0>"
					+ "<apiUserRequest><key>" + AppConstants.USER_KEY + "</key><!--Optional:--> <partnerUserIdToken>?</partnerUserIdToken> <userId>" + AppConstants.USER_ID + "</userId></apiUserRequest> "
					+ "<giftCard><!--Optional:--><brand>?</brand> <cardNumber>" + escapeXml(params.getString(AppConstants.CARD_NUMBER))
					+ "</cardNumber> <!--Optional:--><cardValue>" + escapeXml(params.getString(AppConstants.CARD_VALUE)) + "</cardValue> "
					+ "<!--Optional:--> <currency><!--Optional:--> <description>?</description> <!--Optional:--> <name>?</name> "
					+ "<!--Optional:--> <symbol>?</symbol></currency><!--Optional:--> <expirationDate>?</expirationDate> "
					+ "<!--Optional:--><pin>" + escapeXml(params.getString(AppConstants.PIN_VALUE)) + "</pin></giftCard> <spa> "
					+ "<!--Optional:--> <providerId></providerId> <spaId>" + appSettings.getSpaId() + "</spaId> </spa><!--Optional:--> "
					+ "<transactionToken>?</transactionToken></arg0> </v2:balanceInquiry></soapenv:Body> </soapenv:Envelope>";
	
		return completeRequestObject;
	}
	
	/**
	 * The "Brand" and "GcNumber" Bundle keys are literal strings, unlike the AppConstants keys, so
	 * callers must use exactly these names. The brand becomes the single filter entry,
	 * FIRST_RECORD_INDICATOR drives pagination, and maxResults is sent empty.
	 */
	public String serializeHistoryInfo(Bundle params)
	{
		Global appSettings = ((PrilaLix) PrilaLix.getAppContext()).getAppSettings();
		String completeRequestObject = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:v2=\"http://v2_2.api.storedvalue.example/\">"
				 		+ "\n<soapenv:Header/> <soapenv:Body>"
				 		+ "\n<v2:redemptionHistory> <arg0>"
				 		+ "\n<apiUserRequest>\n<key>" + AppConstants.USER_KEY + "</key>"
				 		+ "\n<!--Optional:--><partnerUserIdToken></partnerUserIdToken><userId>" + AppConstants.USER_ID + "</userId>"
				 		+ "\n</apiUserRequest> "
				 		+ "\n<searchCreteria>"	
				 		+ "\n<endDate>" + escapeXml(params.getString(AppConstants.END_DATE))+ "</endDate> "
				 		+ "\n<filter>"
				 		+ "\n\t<!--Zero or more repetitions:-->"
				 		+ "\n\t<entry>"
				 		+ "\n\t<!--Optional:-->"
				 		+ "\n\t<key>brand</key>"
				 		+ "\n\t<!--Optional:-->"
				 		+ "\n\t<value>" + escapeXml(params.getString("Brand")) 
				 		+ "</value>"
				 		+ "\n\t</entry>"
				 		+ "\n\t</filter>"
				 		+ "<startDate>" + escapeXml(params.getString(AppConstants.START_DATE)) + "</startDate> "
				 		+ "<gcNumber>" + escapeXml(params.getString("GcNumber")) + "</gcNumber>"
				 		+ "<pagination>"
				 		+ "\n\t<!--Optional:-->"
				 		+ "\n\t<firstRecordIndicator>" + escapeXml(params.getString(AppConstants.FIRST_RECORD_INDICATOR)) + "</firstRecordIndicator >"
				 		+ "\n\t<!--Optional:-->"
				 		+ "\n\t<maxResults />"
				 		+ "\n\t</pagination>"
				 		+ "\n</searchCreteria>"
				 		+ "<spa>"
				 		+ "\n<providerId></providerId> <spaId>" + appSettings.getSpaId() + "</spaId>"
				 		+ "\n</spa>"
				 		+ "\n<transactionToken></transactionToken> </arg0>"
				 		+ "\n</v2:redemptionHistory> </soapenv:Body>"
				 		+ "\n</soapenv:Envelope>"
				 		+ "\n";

		return completeRequestObject;
    }
	
	/**
	 * Carries the same dates and brand filter as the history request but has no gcNumber and no
	 * pagination, and it fills its unused optional elements with "?" rather than leaving them
	 * empty.
	 */
	public String serializeHistorySummaryInfo(Bundle params)
	{
		Global appSettings = ((PrilaLix) PrilaLix.getAppContext()).getAppSettings();
		String completeRequestObject = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:v2=\"http://v2_2.api.storedvalue.example/\">"
				+ "\n<soapenv:Header/> <soapenv:Body>"
				+ "\n<v2:redemptionSummary> <!--Optional:-->"
				+ "\n<arg0>"
	    		+ "\n<apiUserRequest>"
	    		+ "\n<key>" + AppConstants.USER_KEY + "</key>"
	    		+ "\n<!--Optional:--> <partnerUserIdToken>?</partnerUserIdToken> <userId>" + AppConstants.USER_ID + "</userId>"
	    		+ "\n</apiUserRequest>" 
	    		+" <!--Optional:--> <searchCreteria>" 
	    		+ "\n<!--Optional:--> <endDate>" + escapeXml(params.getString(AppConstants.END_DATE)) + "</endDate> <filter>"
	    		+ "\n<!--Zero or more repetitions:--> <entry>"
	    		+ "\n<!--Optional:--> <key>brand</key> <!--Optional:--> <value>" + escapeXml(params.getString("Brand")) +"</value>" 
	    		+ "\n</entry>" 
	    		+ "\n</filter>\n<!--Optional:--> <startDate>" + escapeXml(params.getString(AppConstants.START_DATE)) + "</startDate>"
	    		+ "\n</searchCreteria>"
	    		+ " <spa>"
	    		+ "\n<!--Optional:--> <providerId></providerId> <spaId>" + appSettings.getSpaId() + "</spaId>"
	    		+ "\n</spa>" 
	    		+ " <transactionToken>?</transactionToken></arg0>"
	    		+ " </v2:redemptionSummary>\n</soapenv:Body>"
	    		+ " </soapenv:Envelope>";
		
		return completeRequestObject;
	
    }
}
