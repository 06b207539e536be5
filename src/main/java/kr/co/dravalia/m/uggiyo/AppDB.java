/*
 * Saves and reads five string settings in the app's default SharedPreferences: two guide flags, a
 * photo view type and two ad unit IDs. Each setting has one setter and one getter that share a
 * private key constant. Setters write through an editor with commit(), so the value is on disk
 * before the call returns. Getters return "N" for the two guide flags and an empty string for the
 * other three when nothing has been saved yet.
 */
package kr.co.dravalia.m.uggiyo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppDB {
	/**
	 * The key strings are the names stored on the device, so renaming one makes earlier saved
	 * values unreadable and the getter falls back to its default.
	 */
	private static final String CFG_PHOTO_SORT_GUIDE_YN = "CFG_PHOTO_SORT_GUIDE_YN"; //사진 정렬 가이드 활성화 여부
	private static final String CFG_PHOTO_RANDOM_GUIDE_YN = "CFG_PHOTO_RANDOM_GUIDE_YN"; //랜덤 가이드 활성화 여부
	private static final String CFG_PHOTO_VIEW_TYPE = "CFG_PHOTO_VIEW_TYPE";//사진 보기 타입 값
	
	private static final String CFG_V_FACEBOOK_FULL_UNIT_ID = "CFG_V_FACEBOOK_FULL_UNIT_ID";//페이스북 전면광고 유닛 ID
	private static final String CFG_V_FACEBOOK_BANNER_UNIT_ID = "CFG_V_FACEBOOK_BANNER_UNIT_ID";//페이스북 배너광고 유닛 ID
	

	public static void set_PHOTO_SORT_GUIDE_YN(Context context, String value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Each call fetches the shared default preferences again, so no preferences object is held
		// by this class.
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(CFG_PHOTO_SORT_GUIDE_YN, value);
		// commit() writes synchronously and blocks the caller until the write finishes; its
		// boolean result is not checked.
		edit.commit();
    }
	
    public static String get_PHOTO_SORT_GUIDE_YN(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns "N" until a value has been stored, so a fresh install reads this flag as "N".
        return pref.getString(CFG_PHOTO_SORT_GUIDE_YN, "N");
    }
    public static void set_PHOTO_RANDOM_GUIDE_YN(Context context, String value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(CFG_PHOTO_RANDOM_GUIDE_YN, value);
		edit.commit();
    }
	
    public static String get_PHOTO_RANDOM_GUIDE_YN(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Same default rule as the sort flag: "N" until a value is stored.
        return pref.getString(CFG_PHOTO_RANDOM_GUIDE_YN, "N");
    }
    
    public static void set_PHOTO_VIEW_TYPE(Context context, String value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(CFG_PHOTO_VIEW_TYPE, value);
		edit.commit();
    }
	
    public static String get_PHOTO_VIEW_TYPE(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no view type has been saved yet.
        return pref.getString(CFG_PHOTO_VIEW_TYPE, "");
    }
    public static void set_V_FACEBOOK_FULL_UNIT_ID(Context context, String value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(CFG_V_FACEBOOK_FULL_UNIT_ID, value);
		edit.commit();
    }
    public static String get_V_FACEBOOK_FULL_UNIT_ID(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no unit ID has been saved yet.
        return pref.getString(CFG_V_FACEBOOK_FULL_UNIT_ID, "");
    }
    public static void set_V_FACEBOOK_BANNER_UNIT_ID(Context context, String value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(CFG_V_FACEBOOK_BANNER_UNIT_ID, value);
		edit.commit();
    }
	
    public static String get_V_FACEBOOK_BANNER_UNIT_ID(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no unit ID has been saved yet.
        return pref.getString(CFG_V_FACEBOOK_BANNER_UNIT_ID, "");
    }
}
