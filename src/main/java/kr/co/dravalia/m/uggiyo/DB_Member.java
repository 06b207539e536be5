package kr.co.dravalia.m.uggiyo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Holds one member row at most: insertTable empties the table first, and the select and update
 * methods read or change every row with no WHERE. The database file is named after the table.
 */
public class DB_Member extends SQLiteOpenHelper {

    private  static final String TABLE_NAME = "UGY_MEMBER_MST";

    //새 칼럼 추가할때 마지막에 여기 수정해야됨
    public static final  int n4NewVersion = 14;                 //DB 버전 (스키마 변경 시 증가, 업그레이드 시 테이블 재생성)
    /**
     * Must equal the length of COLUMN_NAME and COLUMN_TYPE, since every loop indexes both arrays
     * up to it. A new column needs an entry in both arrays, a new IDX constant and a higher
     * n4NewVersion.
     */
    private  static final int COLUMN_LENGTH = 9;
    private static final String[] COLUMN_NAME = {
            "UMM_MEM_UDID",             //UDID
            "UMM_NICKNAME",             //닉네임
            "V_CURR_SEQ",               //가장 최신글
            "V_INFOMATION_POLICY_YN",   //정보제공 동의 여부
            "V_FULL_AD_DISPLAY_SEC_TERM", //전면광고 보여주는 기준 초
            "UMM_PUSH_TOKEN",            //파베토큰
            "UMM_PUSH_YN",               //푸시사용여부
            "UMM_TOTAL_POINT",           //총적립금
            "V_NICKNAME_MOD_POINT"      //닉네임수정비용
    };

    private static final String[] COLUMN_TYPE = {
            "TEXT PRIMARY KEY",     //UDID
            "TEXT",                 //닉네임
            "TEXT",                 //가장 최신글
            "TEXT",                 //정보제공 동의 여부
            "TEXT",                 //전면광고 보여주는 기준 초
            "TEXT",                 //파베토큰
            "TEXT",                 //푸시사용여부
            "INTEGER",              //총적립금
            "INTEGER"              //닉네임수정비용
    };

    /**
     * IDX values are positions in COLUMN_NAME and are passed as index to the select and update
     * methods. Reordering COLUMN_NAME changes what each index reads.
     */
    public final int IDX_UMM_MEM_UDID = 0;               //UDID
    public final int IDX_UMM_NICKNAME = 1;               //닉네임
    public final int IDX_V_CURR_SEQ = 2;               //가장 최신글
    public final int IDX_V_INFOMATION_POLICY_YN = 3;               //정보제공 동의 여부
    public final int IDX_V_FULL_AD_DISPLAY_SEC_TERM = 4; //전면광고 보여주는 기준 초
    public final int IDX_UMM_PUSH_TOKEN = 5;             //파베토큰
    public final int IDX_UMM_PUSH_YN = 6;                //푸시사용여부
    public final int IDX_UMM_TOTAL_POINT = 7;            //총적립금
    public final int IDX_V_NICKNAME_MOD_POINT = 8;       //닉네임수정비용

    //생성자
    public DB_Member(Context context){
        // When n4NewVersion is above the stored version, onUpgrade runs and drops the table.
        // Nickname, token and points are then gone until insertTable runs again.
        super(context, TABLE_NAME, null, n4NewVersion);
        Log.d("DB_TEST", "DB_Open call...........");
    }

    //테이블이 없을때 새로 생성한다. (테이블을 새로 생성하는 onCreate)
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DB_TEST", "onCreate call...........");

        // Builds "CREATE TABLE UGY_MEMBER_MST (UMM_MEM_UDID TEXT PRIMARY KEY, UMM_NICKNAME TEXT,
        // ... V_NICKNAME_MOD_POINT INTEGER);". Only the first column has no leading comma.
        String runSQL = "CREATE TABLE " + TABLE_NAME + " (";
        for (int i=0; i<COLUMN_LENGTH; i++) {
            if (i==0) {
                runSQL = runSQL + COLUMN_NAME[i] + " " + COLUMN_TYPE[i];
            } else {
                runSQL = runSQL + ", " + COLUMN_NAME[i] + " " + COLUMN_TYPE[i];
            }
        }
        runSQL = runSQL + ");";
        db.execSQL(runSQL);
    }

    //SQLiteDatabase의 버전이 업그레이드 될때 테이블을 삭제하고 새로 생성한다.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DB_TEST", "onUpgrade call...........old : " + oldVersion + ", new : " + newVersion);

        // Stored rows are not migrated; every version change starts from an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    //데이터 삽입(INSERT) - 기존 데이터는 모두 삭제
    public void insertTable(SQLiteDatabase db, String v_mem_udid, String v_nickname, String v_curr_seq, String v_infomation_policy_yn, String v_full_ad_display_sec_term, String v_push_token, String v_push_yn, int v_total_point, int v_nickname_mod_point) {
        // Clearing first keeps the table at a single row, which the unfiltered selects and updates
        // rely on.
        db.execSQL("DELETE FROM " + TABLE_NAME + ";");
        String runSQL = "INSERT INTO " + TABLE_NAME + " (";
        for (int i=0; i<COLUMN_LENGTH; i++) {
            if (i == 0) {
                runSQL = runSQL + COLUMN_NAME[i];
            } else {
                runSQL = runSQL + ", " + COLUMN_NAME[i];
            }
        }
        runSQL = runSQL + ")";

        runSQL = runSQL + " VALUES(";
        runSQL = runSQL + "?";
        runSQL = runSQL + ", ?";
        runSQL = runSQL + ", ?";
        runSQL = runSQL + ", ?";
        runSQL = runSQL + ", ?";
        runSQL = runSQL + ", ?";
        runSQL = runSQL + ", ?";
        // The two int values are written into the SQL as literals. Only the seven string values
        // are bound, so the "?" count must stay equal to the array length.
        runSQL = runSQL + ", " + v_total_point + "";
        runSQL = runSQL + ", " + v_nickname_mod_point + "";
        runSQL = runSQL + ");";

        // A null String argument passes through String.valueOf as the text "null", not as SQL
        // NULL.
        db.execSQL(runSQL, new Object[]{
                String.valueOf(v_mem_udid),
                String.valueOf(v_nickname),
                String.valueOf(v_curr_seq),
                String.valueOf(v_infomation_policy_yn),
                String.valueOf(v_full_ad_display_sec_term),
                String.valueOf(v_push_token),
                String.valueOf(v_push_yn)
        });
    }

    //데이터 가져오기(SELECT) - 한줄
    public int selectTableNumber(SQLiteDatabase db, int index) {
        Cursor c = null;
        try {
            //데이터 로드
            // index must be 0..8, or COLUMN_NAME throws ArrayIndexOutOfBoundsException.
            String runSQL = "SELECT " + COLUMN_NAME[index] + " FROM " + TABLE_NAME + ";";

            c = db.rawQuery(runSQL, null);

            if (c.getCount() == 0){     //데이터 하나도 없는경우
                // -1 means no row, so a stored -1 can't be told apart from an empty table.
                return -1;
            } else {                    //데이터가 있는경우
                c.moveToFirst();
                return c.getInt(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
    //데이터 가져오기(SELECT) - 한줄
    public String selectTableString(SQLiteDatabase db, int index) {
        Cursor c = null;
        try {
            //데이터 로드
            String runSQL = "SELECT " + COLUMN_NAME[index] + " FROM " + TABLE_NAME + ";";

            c = db.rawQuery(runSQL, null);

            if (c.getCount() == 0){     //데이터 하나도 없는경우
                // Empty table gives ""; a column holding SQL NULL comes back as null from
                // getString.
                return "";
            } else {                    //데이터가 있는경우
                c.moveToFirst();
                return c.getString(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    //테이블 데이터 수정(UPDATE) - 모두 변경
    public void updateTable(SQLiteDatabase db, int index, String v_value) {
        // Changes every row, which is the single row; on an empty table nothing is written.
        String runSQL = "UPDATE " + TABLE_NAME + " SET " + COLUMN_NAME[index] + " = ?;";
        db.execSQL(runSQL, new Object[]{String.valueOf(v_value)});
    }

    //테이블 데이터 수정(UPDATE) - 모두 변경
    public void updateTable(SQLiteDatabase db, int index, int v_value) {
        // The int is put into the SQL as a literal, not bound.
        String runSQL = "UPDATE " + TABLE_NAME + " SET " + COLUMN_NAME[index] + " = " + v_value + ";";
        db.execSQL(runSQL);
    }

}
