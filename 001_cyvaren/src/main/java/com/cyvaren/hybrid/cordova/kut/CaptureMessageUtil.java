/*
 * Converts capture-message overlay settings between a CaptureMessage object and JSON. The keys are
 * message, visible, backgroundColor, textColor, orientation, fontAndroid.textSize and
 * size.width/height. setJSONProperties writes parsed values onto an existing message and passes
 * the text through getLocalizationString. That helper swaps a stock SDK string written in another
 * supported language for the current locale's version. getJSONProperties emits the same key
 * layout, with colors as "#RRGGBB" and an empty fontiOS object.
 */
package com.cyvaren.hybrid.cordova.kut;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;

import com.cyvaren.kmc.kui.uicontrols.captureanimations.CaptureMessage;
import com.cyvaren.kmc.kut.utilities.AppContextProvider;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to read/write CaptureMessage properties as JSON
 */
public class CaptureMessageUtil {

	/**
	 * Returns null when either argument is null; otherwise changes the given message and returns
	 * it. Color.parseColor throws IllegalArgumentException for text that is not a color string,
	 * and valueOf throws for an orientation that names no enum constant.
	 */
	public static CaptureMessage setJSONProperties(CaptureMessage captureMessage, JSONObject jsonProperties, String messageResId) {
		if (null == captureMessage || null == jsonProperties){
			return null;
		}
		
		captureMessage.setMessage(getLocalizationString(messageResId, jsonProperties.optString("message")));
		captureMessage.setVisibility(jsonProperties.optBoolean("visible"));
		captureMessage.setBackgroundColor(Color.parseColor(jsonProperties.optString("backgroundColor")));
		captureMessage.setTextColor(Color.parseColor(jsonProperties.optString("textColor")));
		captureMessage.setOrientation(CaptureMessage.KUIMessageOrientation.valueOf(jsonProperties.optString("orientation")));		
		
		JSONObject font = jsonProperties.optJSONObject("fontAndroid");
		// Negative sizes leave the current value in place; a missing key reads as 0 and is applied
		// as 0.
		if(font.optInt("textSize") >= 0){
			captureMessage.setTextSize(font.optInt("textSize"));
		}
		
		JSONObject size = jsonProperties.optJSONObject("size");
		if(size.optInt("width") >= 0){
			captureMessage.setWidth(size.optInt("width"));
		}
		
		if(size.optInt("height") >= 0){
			captureMessage.setHeight(size.optInt("height"));
		}
		
		return captureMessage;
	}

	public static JSONObject getJSONProperties(CaptureMessage captureMessage) throws JSONException {
		if (null == captureMessage){
			return null;
		}
		JSONObject jsonValues = new JSONObject();
		JSONObject sizeValues = new JSONObject();
		JSONObject fontValues = new JSONObject();

		jsonValues.putOpt( "message", captureMessage.getMessage() );
		jsonValues.putOpt( "visible", captureMessage.getVisibility() );
		// The mask drops alpha, so 0x80FF0000 is written as "#FF0000" and a translucent color
		// comes back opaque on a round trip.
		jsonValues.putOpt( "backgroundColor", String.format( "#%06X", (0xFFFFFF & captureMessage.getBackgroundColor()) ) );
		jsonValues.putOpt( "textColor", String.format( "#%06X", (0xFFFFFF & captureMessage.getTextColor()) ) );
		// Writes the enum constant name, the same form valueOf expects when reading it back.
		jsonValues.putOpt( "orientation", captureMessage.getOrientation().name() );
		fontValues.putOpt( "textSize", captureMessage.getTextSize() );
		jsonValues.putOpt( "fontAndroid", fontValues );
		jsonValues.putOpt( "fontiOS", new JSONObject() );
		sizeValues.putOpt( "width", captureMessage.getWidth() );
		sizeValues.putOpt( "height", captureMessage.getHeight() );
		jsonValues.putOpt( "size", sizeValues );

		return jsonValues;
	}
	
	/**
	 * Looks up the resource named localID in the current locale. If the incoming message is empty,
	 * null or already equal to that string, the message is kept. Otherwise each listed language
	 * other than the current one is loaded, and a match returns the current-locale string.
	 * Example: a French device receiving the English stock text gets the French resource string
	 * back.
	 */
	private static String getLocalizationString(String localID, String message) {
		
		Context context = AppContextProvider.getContext();
		String currentString = "";
		if (context == null) {
			return message;
		} else {
			int stringId = context.getResources().getIdentifier(localID, "string", context.getPackageName());
			currentString = context.getString(stringId);
			
			if (message == null || message.isEmpty() || currentString.equals(message))
			{
				return message; 
			}
			
			Configuration cfg = null;
			String[] localeStrings = new String[] { "en", "fr", "es", "it", "pt-BR", "de" };
			Locale currentLocal = context.getResources().getConfiguration().locale; 
			String tempString = "";
			
			// Handle case where the changed message is not in default SDK language, but still needs to be detected. 
			for (String strLocal : localeStrings) 
			{
				// The current language is skipped because it was already compared with
				// currentString above.
				if (!currentLocal.getLanguage().equals(Locale.forLanguageTag(strLocal).getLanguage()))
				{
					String str;
					cfg = new Configuration(context.getResources().getConfiguration());
					cfg.setLocale(Locale.forLanguageTag(strLocal));
					str = context.createConfigurationContext(cfg).getResources().getString(stringId);
					
					// Handle case where "\n" is passed
					if (strLocal.equals("en") && (localID.equals(Localization.CHECK_USER_INSTRUCTION_MSG) ||
												  localID.equals(Localization.DOCUMENT_USER_INSTRUCTION_MSG) ||
												  localID.equals(Localization.PASSPORT_USER_INSTRUCTION_MSG) )) {
						// The regex matches newline characters, so the English instruction strings
						// become single-line text and can match a message sent without line
						// breaks.
						str = str.replaceAll("\\n", " ");
					}
					
					if (str.equals(message))
					{
						tempString = str;
						// If a default SDK string of another language is found then return the string for the current locale
						if (!currentLocal.getLanguage().equals(Locale.forLanguageTag(strLocal).getLanguage())){
							// A stock string from another language was recognised, so the
							// localized default replaces it.
							return currentString;
						}
						break;
					}
				}
				else {
					continue;
				}
			}
			
			// If the changed string is not found as a default language then return as received from the Javascript.
			if (tempString.isEmpty())
			{
				// No stock translation matched: the text is treated as custom and returned as sent
				// from JavaScript.
				return message;
			}
		}

		return message;
	}

}
