/*
 * Each getter reads one key with a fixed default, and each setter writes that key with commit,
 * which writes to storage on the calling thread before returning. The setters are the only writers
 * in this class, so a key reads back its default until its setter has run once.
 */
package com.solralix.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.solralix.venus.SolralixFtuanApp;

/**
 * Static access to several private preference files. Each file opens once when the class loads,
 * which needs SolralixFtuanApp.app to be set by then.
 */
public class SharePreferenceUtils {

	
	/**
	 * Keys inside the preference files; the file names are the second group of constants below.
	 */
	public final static String KEY_VERSION_CODE = "version_code";
	public final static String KEY_REFUSE_COUNT = "refuse_count";
	public final static String KEY_START_COUNT = "start_count";
	public final static String MESSAGEG_UID = "message_uid";
	public final static String ADDRESS_VERSION = "address_version";
	public final static String SHOW_GUIDE_KEY = "show_guidepage_key";
	public static final String SHOW_GIFT_EXCHANGE_ACTION = "gift_exchange_action";
	public final static String ADDRESS_VERSION_NAME = "address_version_code";
	public static final String SHOW_NEW_HOME_ACTION = "show_new_home_action";

	
	
	/**
	 * Names of the preference files opened below.
	 */
	public final static String NAME_MARKET_RAISE = "market_raise";
	public final static String MESSAGE_NAME_UID = "message_name";
	public final static String SHOW_GUIDE_PAGE = "show_guide_page";
	
	/**
	 * Five files in all: ADDRESS_VERSION doubles as both file name and key, and the gift exchange
	 * flag lives in the file named by SHOW_NEW_HOME_ACTION.
	 */
	public static SharedPreferences mRaiseSharedPreferences = SolralixFtuanApp.app.getSharedPreferences(NAME_MARKET_RAISE, Context.MODE_PRIVATE);
	public static SharedPreferences mMsgSharedPreferences = SolralixFtuanApp.app.getSharedPreferences(MESSAGE_NAME_UID, Context.MODE_PRIVATE);
	public static SharedPreferences mAddressPreferences = SolralixFtuanApp.app.getSharedPreferences(ADDRESS_VERSION, Context.MODE_PRIVATE);
	public static SharedPreferences mShowGuidePage = SolralixFtuanApp.app.getSharedPreferences(SHOW_GUIDE_PAGE, Context.MODE_PRIVATE);
	public static SharedPreferences mShowNewAction = SolralixFtuanApp.app.getSharedPreferences(SHOW_NEW_HOME_ACTION, Context.MODE_PRIVATE);
	
	public static String getVersion(){
		// Returns "0" when no version has been stored yet.
		return mRaiseSharedPreferences.getString(KEY_VERSION_CODE, "0");
	}
	
	public static void setVersion(String version){
		Editor editor = mRaiseSharedPreferences.edit();
		editor.putString(KEY_VERSION_CODE, version);
		editor.commit();
	}
	public static int getRefuseCount(){
		return mRaiseSharedPreferences.getInt(KEY_REFUSE_COUNT, 0);
	}
	
	public static void setRefuseCount(int refuseCount){
		Editor editor = mRaiseSharedPreferences.edit();
		editor.putInt(KEY_REFUSE_COUNT, refuseCount);
		editor.commit();
	}
	
	public static int getStartCount(){
		// Defaults to 1, not 0, so a read before any write already counts the current start.
		return mRaiseSharedPreferences.getInt(KEY_START_COUNT, 1);
	}
	
	public static void setStartCount(int startCount){
		Editor editor = mRaiseSharedPreferences.edit();
		editor.putInt(KEY_START_COUNT, startCount);
		editor.commit();
	}
	
	public static String getMessageUid(){
		// Returns an empty string until setMessageUid has been called.
		return mMsgSharedPreferences.getString(MESSAGEG_UID, "");
	}
	
	public static void setMessageUid(String uid){
		Editor editor = mMsgSharedPreferences.edit();
		editor.putString(MESSAGEG_UID, uid);
		editor.commit();
	}
	
	public static int getAddressVersion(){
		// Reads the key of the same name from the address file, returning 0 when unset.
		return mAddressPreferences.getInt(ADDRESS_VERSION, 0);
	}
	
	public static void setAddressVersion(int version){
		Editor editor = mAddressPreferences.edit();
		editor.putInt(ADDRESS_VERSION, version);
		editor.commit();
	}
	
	
	public static boolean isShowGuide(){
		// True until setShowGuide(false) is stored, so the guide shows on a fresh install.
		return mShowGuidePage.getBoolean(SHOW_GUIDE_KEY, true);
	}
	
	public static void setShowGuide(boolean showGuide){
		Editor editor = mShowGuidePage.edit();
		editor.putBoolean(SHOW_GUIDE_KEY, showGuide);
		editor.commit();
	}
	
	public static boolean isShowGiftExchange(){
		// Also defaults to true; it is read from the show_new_home_action file.
		return mShowNewAction.getBoolean(SHOW_GIFT_EXCHANGE_ACTION, true);
	}
	
	public static void setShowGiftExchange(boolean showNewAction){
		Editor editor = mShowNewAction.edit();
		editor.putBoolean(SHOW_GIFT_EXCHANGE_ACTION, showNewAction);
		editor.commit();
	}
	
}
