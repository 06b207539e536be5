/*
 * Keeps the app's process-wide member state. On start it sets up Firebase, the local member
 * database, the Kakao SDK and AdMob. getloginMemberXmlNode works out a device id, calls the member
 * check endpoint with an HMAC-signed URL, parses the XML reply into fields and writes them to the
 * local table through DB_Member. The inner loginMember class is the access point for that state:
 * the error code, message and success flag live in default SharedPreferences, while every other
 * value is written to and read back from the database. onCreate must run first, since it opens the
 * connection those database-backed calls share.
 */
package kr.co.dravalia.m.uggiyo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.FirebaseApp;
import com.kakao.sdk.common.util.Utility;

import java.net.URL;

import kr.co.dravalia.m.uggiyo.util.DeviceUuidFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Extends Application, so when declared as the application class the runtime creates one instance
 * per process and calls onCreate before any Activity runs.
 */
public class LoginInfo  extends Application {

    /**
     * Inserted as-is if the server reply has no V_FULL_AD_DISPLAY_SEC_TERM element; kept as text
     * because it is stored and returned as a string.
     */
    private String  V_FULL_AD_DISPLAY_SEC_TERM = "0"; //전면광고터미
    /**
     * Inserted if the reply has no V_NICKNAME_MOD_POINT element; otherwise it is replaced by the
     * parsed number.
     */
    private int V_NICKNAME_MOD_POINT = 10; //닉네임 변경시 차감포인트

    /**
     * Mirror copies of values stored in the member table. The loginMember getters read the table,
     * not these fields. getloginMemberXmlNode fills them from the reply and then writes them all
     * in one insert, so a field missing from a reply keeps its earlier value.
     */
    private String  UMM_MEM_UDID = "";
    private String  UMM_NICKNAME = "";
    private String  V_CURR_SEQ = "";
    private String  V_INFOMATION_POLICY_YN = "";

    private String UMM_PUSH_TOKEN = "";
    private String UMM_PUSH_YN = "";

    private int UMM_TOTAL_POINT = 0;

    /**
     * Helper and open connection for the local member table, both created in onCreate. Until then
     * they are null and every database-backed loginMember method throws NullPointerException.
     */
    DB_Member open_member = null;
    SQLiteDatabase db_member = null;


    // ===========================================================
    // loginMember
    // ===========================================================

    public class loginMember {

        /**
         * Preference keys for the result of the last server check; these three values go to
         * default SharedPreferences rather than the member table.
         */
        private final String CFG_ERROR_CODE = "CFG_ERROR_CODE";
        private final String CFG_ERROR_MESSAGE = "CFG_ERROR_MESSAGE";
        private final String CFG_SUCCESS = "CFG_SUCCESS";

        /**
         * commit writes synchronously on the calling thread, so getErrorCode sees the new value as
         * soon as this returns.
         */
        public void setErrorCode(int errorCode) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(CFG_ERROR_CODE, errorCode);
            editor.commit();
        }

        public int getErrorCode() {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // -7777 signals that no code was ever saved; once InitObject has run, -1 or the
            // server's code is returned instead.
            return settings.getInt(CFG_ERROR_CODE, -7777);
        }

        public void setErrorMessage(String errorMessage) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(CFG_ERROR_MESSAGE, errorMessage);
            editor.commit();
        }

        public String getErrorMessage() {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            return settings.getString(CFG_ERROR_MESSAGE, "");
        }

        public void setSuccess(boolean issuccess) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(CFG_SUCCESS, issuccess);
            editor.commit();
        }

        public boolean getSuccess() {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            return settings.getBoolean(CFG_SUCCESS, false);
        }

        /**
         * Updates both the mirror field and the table row; getUDID reads the table, so changing
         * only the field would not change what callers see.
         */
        public void setUDID(String p_UDID) {
            UMM_MEM_UDID = p_UDID;
            open_member.updateTable(db_member, open_member.IDX_UMM_MEM_UDID, UMM_MEM_UDID);
        }

        public String getUDID() {
            // Reads the table on every call, so it reflects both these setters and the insert done
            // by getloginMemberXmlNode.
            return open_member.selectTableString(db_member, open_member.IDX_UMM_MEM_UDID);
        }

        public void setNickname(String p_Nickname) {
            UMM_NICKNAME = p_Nickname;
            open_member.updateTable(db_member, open_member.IDX_UMM_NICKNAME, UMM_NICKNAME);
        }

        public String getNickname() {
            return open_member.selectTableString(db_member, open_member.IDX_UMM_NICKNAME);
        }


        public void setCurrSeq(String p_CurrSeq) {
            V_CURR_SEQ = p_CurrSeq;
            open_member.updateTable(db_member, open_member.IDX_V_CURR_SEQ, V_CURR_SEQ);
        }

        public String getCurrSeq() {
            return open_member.selectTableString(db_member, open_member.IDX_V_CURR_SEQ);
        }

        public void setInfomatinPolicyYn(String p_InfomatinPolicyYn) {
            V_INFOMATION_POLICY_YN = p_InfomatinPolicyYn;
            open_member.updateTable(db_member, open_member.IDX_V_INFOMATION_POLICY_YN, V_INFOMATION_POLICY_YN);
        }

        public String getInfomatinPolicyYn() {
            return open_member.selectTableString(db_member, open_member.IDX_V_INFOMATION_POLICY_YN);
        }

        public void set_V_FULL_AD_DISPLAY_SEC_TERM(String p_V_FULL_AD_DISPLAY_SEC_TERM) {
            V_FULL_AD_DISPLAY_SEC_TERM = p_V_FULL_AD_DISPLAY_SEC_TERM;
            open_member.updateTable(db_member, open_member.IDX_V_FULL_AD_DISPLAY_SEC_TERM, V_FULL_AD_DISPLAY_SEC_TERM);
        }

        public String get_V_FULL_AD_DISPLAY_SEC_TERM() {
            return open_member.selectTableString(db_member, open_member.IDX_V_FULL_AD_DISPLAY_SEC_TERM);
        }

        public void set_V_NICKNAME_MOD_POINT(int p_V_NICKNAME_MOD_POINT) {
            V_NICKNAME_MOD_POINT = p_V_NICKNAME_MOD_POINT;
            open_member.updateTable(db_member, open_member.IDX_V_NICKNAME_MOD_POINT, V_NICKNAME_MOD_POINT);
        }

        public int get_V_NICKNAME_MOD_POINT() {
            // The two int values use selectTableNumber; every other getter reads text with
            // selectTableString.
            return open_member.selectTableNumber(db_member, open_member.IDX_V_NICKNAME_MOD_POINT);
        }

        public void set_UMM_PUSH_TOKEN(String p_UMM_PUSH_TOKEN) {
            UMM_PUSH_TOKEN = p_UMM_PUSH_TOKEN;
            open_member.updateTable(db_member, open_member.IDX_UMM_PUSH_TOKEN, UMM_PUSH_TOKEN);
        }

        public String get_UMM_PUSH_TOKEN() {
            return open_member.selectTableString(db_member, open_member.IDX_UMM_PUSH_TOKEN);
        }

        public void set_UMM_PUSH_YN(String p_UMM_PUSH_YN) {
            UMM_PUSH_YN = p_UMM_PUSH_YN;
            open_member.updateTable(db_member, open_member.IDX_UMM_PUSH_YN, UMM_PUSH_YN);
        }

        public String get_UMM_PUSH_YN() {
            return open_member.selectTableString(db_member, open_member.IDX_UMM_PUSH_YN);
        }

        public void set_UMM_TOTAL_POINT(int p_UMM_TOTAL_POINT) {
            UMM_TOTAL_POINT = p_UMM_TOTAL_POINT;
            open_member.updateTable(db_member, open_member.IDX_UMM_TOTAL_POINT, UMM_TOTAL_POINT);
        }

        public int get_UMM_TOTAL_POINT() {
            return open_member.selectTableNumber(db_member, open_member.IDX_UMM_TOTAL_POINT);
        }
    }

    //페이스북광고 (전면광고)
    public static com.facebook.ads.InterstitialAd interstitialAd_Facebook = null;

    //Admob광고 (전면광곡)
    public static InterstitialAd interstitialAd_Admob = null;

    /**
     * Static, so it lasts for the whole process and is shared with any code that reads it; it
     * starts at 0 and nothing in this class changes it.
     */
    public static long interstitialAd_Last_View_Time = 0;


    /**
     * A non-static inner instance, so its methods reach this Application's base context and its
     * database fields.
     */
    public loginMember loginMember = null;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The guard keeps an existing instance if onCreate is entered again on the same object, so
        // preference-backed state is not reset.
        if(loginMember == null) {
            loginMember = new loginMember();
        }

        Log.i("TAG", "[Application class] : onCreate call");

        // The application context is used for the SDKs and the database helper so none of them
        // hold on to an Activity.
        Context context = getApplicationContext();

        // fcm
        FirebaseApp.initializeApp(context);

        //DB변수
        open_member = new DB_Member(context);
        // Opens or creates the database file once; the handle stays open for the life of the
        // process and is shared by every loginMember accessor and by getloginMemberXmlNode.
        db_member = open_member.getWritableDatabase();

        //카카오공유
        KakaoShareHelper.initKakaoSdk(context);
        // Logs the signing key hash as computed by the Kakao SDK utility.
        Log.d("KAKAO", "keyHash = "+ Utility.INSTANCE.getKeyHash(getApplicationContext()));

        //Admob광고 초기화
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Runs asynchronously once the ad SDK is ready; it only logs, and nothing here
                // waits for it.
                Log.d("ADMOB", "초기화 완료");
            }
        });

    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so the database handle
        // is not closed here and lives until the process ends.
        Log.i("TAG", "[Application class] : onTerminate call");
    }


    /**
     * Returns a device identifier when asked for "UDID": ANDROID_ID first, then a
     * DeviceUuidFactory UUID as fallback. For any other infoName the result stays an empty string.
     */
    private String getDeviceInfo(String infoName, TelephonyManager telephonyManager) {
        String resultString = "";

        if (infoName == "UDID") {
            String androidId = "";
            try {
                Context context = this.getApplicationContext();
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (SecurityException e) {
            }
            // Settings.Secure.getString may return null; turning it into an empty string lets the
            // equals check below run without a NullPointerException.
            if (androidId == null) {
                androidId = "";
            }
            resultString = androidId;

            // An empty id (absent, null or blocked by SecurityException) triggers the fallback. If
            // the factory throws, resultString stays empty and that empty id is what the server
            // receives.
            if (androidId.equals("")) {
                try {
                    DeviceUuidFactory uf = new DeviceUuidFactory(this.getBaseContext());
                    resultString = uf.getDeviceUuid().toString();
                }catch (Exception e){
                }
            }

            // A null result becomes "-" so the check URL never carries the text null.
            resultString = (resultString == null ? "-" : resultString);
        }

        return resultString;
    }


    /**
     * Clears the last result before a new check: error code -1, empty message, success false, plus
     * empty UDID and nickname written to the table. A request that fails early therefore cannot
     * leave a success flag from a previous run.
     */
    public void InitObject()
    {
        loginMember.setErrorCode(-1);
        loginMember.setErrorMessage("");
        loginMember.setSuccess(false);
        loginMember.setUDID("");
        loginMember.setNickname("");
    }


    /*
     * 로긴정보 추출
     */
    public String getloginMemberXmlNode() {
        // Runs a full device check and stores the reply. It returns "" on success, or "Exception :
        // " plus the message if any step throws: URL, network, parsing, number format or database.
        // The URL stream is opened on the calling thread, so on Android this must run off the main
        // thread, or the platform's network-on-main-thread exception ends up in the catch. After
        // parsing, the current sequence and info-policy values are read back from the table, so
        // the insert keeps those local values instead of overwriting them.
        try {

            // Must come first: it resets the preference results before any of them can be set from
            // the reply.
            InitObject();

            /*  get UDID    */
            TelephonyManager telephonyManager = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The local device id goes into UMM_MEM_UDID before the request; if the reply has no
            // UMM_MEM_UDID element, this id is what gets inserted.
            UMM_MEM_UDID = getDeviceInfo("UDID", telephonyManager);



            /*  Setting hmac value */
            String ContactStr = getString(R.string.app_domain) + "/ApiUggiyo/Member/DeviceCheckProc.aspx?udid=" + UMM_MEM_UDID + "&app_version=" + getCurrVersionCode() + "";
            // The HMAC covers the URL exactly as built, query included, and is then appended as
            // the last parameter. For udid=abc and version 12, createURLHmac receives the full
            // string ending in ?udid=abc&app_version=12, so any change to parameter order or
            // values changes the signature.
            String finalhash = CommUtil.createURLHmac(ContactStr);


            /* Make URL */
            URL AddressURL = new URL(ContactStr + "&hmac=" + finalhash);

            // Logs the full request URL, hmac included.
            Log.d("TAG", "CALL URL -----> " + ContactStr + "&hmac=" + finalhash);

            // elementName holds the latest tag name. The is_ flags mark which field the next TEXT
            // event belongs to, and at most one is true at a time.
            String elementName = "";
            int eventType = 0;
            boolean is_n4ErrorCode = false;
            boolean is_strErrorMessage = false;
            boolean is_isSuccess = false;

            boolean is_V_FULL_AD_DISPLAY_SEC_TERM = false;
            boolean is_V_NICKNAME_MOD_POINT = false;
            boolean is_UMM_MEM_UDID = false;
            boolean is_UMM_NICKNAME = false;
            boolean is_UMM_PUSH_TOKEN = false;
            boolean is_UMM_PUSH_YN = false;
            boolean is_UMM_TOTAL_POINT = false;


            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = xmlPullParserFactory.newPullParser();

            // A null encoding lets the pull parser detect the encoding from the XML declaration or
            // the stream itself.
            xpp.setInput(AddressURL.openStream(), null);
            eventType = xpp.getEventType();
            // Each pass handles one event, then xpp.next() moves on, until the whole reply has
            // been read.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        elementName = xpp.getName();

                        // Each known start tag turns on exactly one flag and clears the rest. An
                        // unrecognized tag leaves the flags unchanged, so text inside an unknown
                        // child of a known element still goes to that element's field.
                        if (elementName.compareTo("n4ErrorCode") == 0) {
                            is_n4ErrorCode = true;
                            is_strErrorMessage = false;
                            is_isSuccess = false;
                            is_V_FULL_AD_DISPLAY_SEC_TERM = false;
                            is_V_NICKNAME_MOD_POINT = false;
                            is_UMM_MEM_UDID = false;
                            is_UMM_NICKNAME = false;
                            is_UMM_PUSH_TOKEN = false;
                            is_UMM_PUSH_YN = false;
                            is_UMM_TOTAL_POINT = false;
                        }
                        else if (elementName.compareTo("strErrorMessage") == 0) {
                            is_n4ErrorCode = false;
                            is_strErrorMessage = true;
                            is_isSuccess = false;
                            is_V_FULL_AD_DISPLAY_SEC_TERM = false;
                            is_V_NICKNAME_MOD_POINT = false;
                            is_UMM_MEM_UDID = false;
                            is_UMM_NICKNAME = false;
                            is_UMM_PUSH_TOKEN = false;
                            is_UMM_PUSH_YN = false;
                            is_UMM_TOTAL_POINT = false;
                        }
                        else if (elementName.compareTo("isSuccess") == 0) {
                            is_n4ErrorCode = false;
                            is_strErrorMessage = false;
                            is_isSuccess = true;
                            is_V_FULL_AD_DISPLAY_SEC_TERM = false;
                            is_V_NICKNAME_MOD_POINT = false;
                            is_UMM_MEM_UDID = false;
                            is_UMM_NICKNAME = false;
                            is_UMM_PUSH_TOKEN = false;
                            is_UMM_PUSH_YN = false;
                            is_UMM_TOTAL_POINT = false;
                        }
                        else if (elementName.compareTo("V_FULL_AD_DISPLAY_SEC_TERM") == 0) {
                            is_n4ErrorCode = false;
                            is_strErrorMessage = false;
                            is_isSuccess = false;
                            is_V_FULL_AD_DISPLAY_SEC_TERM = true;
                            is_V_NICKNAME_MOD_POINT = false;
                            is_UMM_MEM_UDID = false;
                            is_UMM_NICKNAME = false;
                            is_UMM_PUSH_TOKEN = false;
                            is_UMM_PUSH_YN = false;
                            is_UMM_TOTAL_POINT = false;
                        }
                        else if (elementName.compareTo("V_NICKNAME_MOD_POINT") == 0) {
                            is_n4ErrorCode = false;
                            is_strErrorMessage = false;
                            is_isSuccess = false;
                            is_V_FULL_AD_DISPLAY_SEC_TERM = false;
                            is_V_NICKNAME_MOD_POINT = true;
                            is_UMM_MEM_UDID = false;
                            is_UMM_NICKNAME = false;
                            is_UMM_PUSH_TOKEN = false;
                            is_UMM_PUSH_YN = false;
                            is_UMM_TOTAL_POINT = false;
                        }
                        else if (elementName.compareTo("UMM_MEM_UDID") == 0) {
                            is_n4ErrorCode = false;
                            is_strErrorMessage = false;
                            is_isSuccess = false;
                            is_V_FULL_AD_DISPLAY_SEC_TERM = false;
                            is_V_NICKNAME_MOD_POINT = false;
                            is_UMM_MEM_UDID = true;
                            is_UMM_NICKNAME = false;
                            is_UMM_PUSH_TOKEN = false;
                            is_UMM_PUSH_YN = false;
                            is_UMM_TOTAL_POINT = false;
                        }
                        else if (elementName.compareTo("UMM_NICKNAME") == 0) {
                            is_n4ErrorCode = false;
                            is_strErrorMessage = false;
                            is_isSuccess = false;
                            is_V_FULL_AD_DISPLAY_SEC_TERM = false;
                            is_V_NICKNAME_MOD_POINT = false;
                            is_UMM_MEM_UDID = false;
                            is_UMM_NICKNAME = true;
                            is_UMM_PUSH_TOKEN = false;
                            is_UMM_PUSH_YN = false;
                            is_UMM_TOTAL_POINT = false;
                        }
                        else if (elementName.compareTo("UMM_PUSH_TOKEN") == 0) {
                            is_n4ErrorCode = false;
                            is_strErrorMessage = false;
                            is_isSuccess = false;
                            is_V_FULL_AD_DISPLAY_SEC_TERM = false;
                            is_V_NICKNAME_MOD_POINT = false;
                            is_UMM_MEM_UDID = false;
                            is_UMM_NICKNAME = false;
                            is_UMM_PUSH_TOKEN = true;
                            is_UMM_PUSH_YN = false;
                            is_UMM_TOTAL_POINT = false;
                        }
                        else if (elementName.compareTo("UMM_PUSH_YN") == 0) {
                            is_n4ErrorCode = false;
                            is_strErrorMessage = false;
                            is_isSuccess = false;
                            is_V_FULL_AD_DISPLAY_SEC_TERM = false;
                            is_V_NICKNAME_MOD_POINT = false;
                            is_UMM_MEM_UDID = false;
                            is_UMM_NICKNAME = false;
                            is_UMM_PUSH_TOKEN = false;
                            is_UMM_PUSH_YN = true;
                            is_UMM_TOTAL_POINT = false;
                        }
                        else if (elementName.compareTo("UMM_TOTAL_POINT") == 0) {
                            is_n4ErrorCode = false;
                            is_strErrorMessage = false;
                            is_isSuccess = false;
                            is_V_FULL_AD_DISPLAY_SEC_TERM = false;
                            is_V_NICKNAME_MOD_POINT = false;
                            is_UMM_MEM_UDID = false;
                            is_UMM_NICKNAME = false;
                            is_UMM_PUSH_TOKEN = false;
                            is_UMM_PUSH_YN = false;
                            is_UMM_TOTAL_POINT = true;
                        }

                        break;
                    // Text is routed by the one active flag. Text outside known elements, such as
                    // whitespace before the first one, meets all flags false and is dropped.
                    case XmlPullParser.TEXT:
                        if (is_n4ErrorCode) {
                            // Saved to preferences at once. Non-numeric text throws
                            // NumberFormatException, which ends the parse and skips the table
                            // insert, while values already written to preferences stay.
                            loginMember.setErrorCode(Integer.parseInt(xpp.getText()));
                        }
                        else if (is_strErrorMessage) {
                            loginMember.setErrorMessage(xpp.getText());
                        }
                        else if (is_isSuccess) {
                            // Only the exact text "True" sets success; "true" or "1" store false.
                            loginMember.setSuccess((xpp.getText().equals("True") ? true : false));
                        }
                        else if (is_V_FULL_AD_DISPLAY_SEC_TERM) {
                            // Stored as raw text, with no trimming or check.
                            V_FULL_AD_DISPLAY_SEC_TERM = xpp.getText();
                        }
                        else if (is_V_NICKNAME_MOD_POINT) {
                            // "10" parses to 10, but text such as " 10" throws and aborts the
                            // whole check before the insert.
                            V_NICKNAME_MOD_POINT = Integer.parseInt(xpp.getText());
                        }
                        else if (is_UMM_MEM_UDID) {
                            // The server's id replaces the locally computed one set before the
                            // request.
                            UMM_MEM_UDID = xpp.getText();
                        }
                        else if (is_UMM_NICKNAME) {
                            UMM_NICKNAME = xpp.getText();
                        }
                        else if (is_UMM_PUSH_TOKEN) {
                            UMM_PUSH_TOKEN = xpp.getText();
                        }
                        else if (is_UMM_PUSH_YN) {
                            UMM_PUSH_YN = xpp.getText();
                        }
                        else if (is_UMM_TOTAL_POINT) {
                            // Parsed like the nickname cost; a non-numeric value aborts the check
                            // before anything reaches the table.
                            UMM_TOTAL_POINT = Integer.parseInt(xpp.getText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        elementName = xpp.getName();
                        // Closing any known element clears all flags. Without this, the whitespace
                        // after </n4ErrorCode> would reach Integer.parseInt and throw, and
                        // whitespace after a string element would overwrite its value.
                        if (elementName.compareTo("n4ErrorCode") == 0
                                || elementName.compareTo("strErrorMessage") == 0
                                || elementName.compareTo("isSuccess") == 0

                                || elementName.compareTo("V_FULL_AD_DISPLAY_SEC_TERM") == 0
                                || elementName.compareTo("V_NICKNAME_MOD_POINT") == 0

                                || elementName.compareTo("UMM_MEM_UDID") == 0
                                || elementName.compareTo("UMM_NICKNAME") == 0

                                || elementName.compareTo("UMM_PUSH_TOKEN") == 0
                                || elementName.compareTo("UMM_PUSH_YN") == 0
                                || elementName.compareTo("UMM_TOTAL_POINT") == 0
                        ) {
                            is_n4ErrorCode = false;
                            is_strErrorMessage = false;
                            is_isSuccess = false;

                            is_V_FULL_AD_DISPLAY_SEC_TERM = false;
                            is_V_NICKNAME_MOD_POINT = false;

                            is_UMM_MEM_UDID = false;
                            is_UMM_NICKNAME = false;

                            is_UMM_PUSH_TOKEN = false;
                            is_UMM_PUSH_YN = false;
                            is_UMM_TOTAL_POINT = false;
                        }
                        break;
                }

                //다음 정보를 읽는다.
                eventType = xpp.next();
            }

            //현재의 SEQ번호 참조 (get from DB)
            V_CURR_SEQ = open_member.selectTableString(db_member, open_member.IDX_V_CURR_SEQ);

            //정보성수신 YN값 유지(get from DB)로 등록
            V_INFOMATION_POLICY_YN = open_member.selectTableString(db_member, open_member.IDX_V_INFOMATION_POLICY_YN);


            //DB input
            open_member.insertTable(
                    db_member, UMM_MEM_UDID, UMM_NICKNAME, V_CURR_SEQ
                    , V_INFOMATION_POLICY_YN, V_FULL_AD_DISPLAY_SEC_TERM, UMM_PUSH_TOKEN
                    , UMM_PUSH_YN, UMM_TOTAL_POINT, V_NICKNAME_MOD_POINT);

        } catch (Exception ex) {
            // Nothing is rolled back: fields parsed so far stay in memory, preferences keep what
            // was written, and the table holds the empty UDID and nickname from InitObject.
            return "Exception : " + ex.getMessage();
        }

        // An empty string means the request, parse and insert all finished; whether the server
        // accepted the device is read from getSuccess and getErrorCode.
        return "";
    }


    /*
     * 버전정보 추출
     */
    private int getCurrVersionCode() {
        // -1 is what the check URL carries as app_version when the package lookup fails.
        int versionCode = -1;

        try {
            // Looks up this app's own package with no extra flags; only the version code is used.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returning here keeps the -1 default, so the server sees app_version=-1.
            return -1;
        }

        return versionCode;
    }
}
