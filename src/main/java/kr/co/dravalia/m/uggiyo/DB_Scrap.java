package kr.co.dravalia.m.uggiyo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kr.co.dravalia.m.uggiyo.DataObject.ScrapListData;

/**
 * Scrap list: many rows, one per saved post, ordered by USL_SORT_NO.
 */
public class DB_Scrap extends SQLiteOpenHelper {

    //제일 앞의 USL_SORT_NO 는 INTEGER PRIMARY KEY 라서 NULL 로 넣으면 자동으로 1씩 증가됨

    private  static final String TABLE_NAME = "UGY_SCRAP_LIST";

    //새 칼럼 추가할때 마지막에 여기 수정해야됨
    public static final  int n4NewVersion = 1;                 //DB 버전 (스키마 변경 시 증가, 업그레이드 시 테이블 재생성)
    /**
     * Must match the length of COLUMN_NAME and COLUMN_TYPE; the loops and the cursor reads in
     * selectTableArray depend on it.
     */
    private  static final int COLUMN_LENGTH = 3;
    private static final String[] COLUMN_NAME = {
            "USL_SORT_NO",
            "USL_BOARD_SEQ",
            "USL_TITLE",
    };

    private static final String[] COLUMN_TYPE = {
            "INTEGER PRIMARY KEY",
            "TEXT",
            "TEXT"
    };

    /**
     * The SELECT in selectTableArray lists the columns in COLUMN_NAME order, so these indexes are
     * also the cursor column positions.
     */
    public final int IDX_USL_SORT_NO = 0;               //sorting 번호
    public final int IDX_USL_BOARD_SEQ = 1;             //원글번호
    public final int IDX_USL_TITLE = 2;                 //글제목

    //생성자
    public DB_Scrap(Context context){
        // Raising n4NewVersion makes onUpgrade drop the table and every saved scrap with it.
        super(context, TABLE_NAME, null, n4NewVersion);
        Log.d("DB_TEST", "DB_Open call...........");
    }

    //테이블이 없을때 새로 생성한다. (테이블을 새로 생성하는 onCreate)
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DB_TEST", "onCreate call...........");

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

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    //데이터 삽입(INSERT) - Default (정렬번호 자동 증가)
    public void insertTable(SQLiteDatabase db, String v_board_seq, String v_title) {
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
        // NULL into an INTEGER PRIMARY KEY makes SQLite choose the key, one above the current
        // largest. The newest scrap then sorts first in the DESC page query.
        runSQL = runSQL + "NULL";
        runSQL = runSQL + ", ?";
        runSQL = runSQL + ", ?";
        runSQL = runSQL + ");";

        // USL_BOARD_SEQ has no unique constraint. Inserting the same seq twice gives two rows, and
        // update or delete by seq then hits both.
        db.execSQL(runSQL, new Object[]{String.valueOf(v_board_seq), String.valueOf(v_title)});
    }

    //데이터 삽입(INSERT) - 기존 데이터 모두 삭제 후 지정된 정렬번호로 삽입
    public void insertTable(SQLiteDatabase db, String v_sort_no, String v_board_seq, String v_title) {
        // This overload empties the whole table, leaving only the row given here.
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
        runSQL = runSQL + ");";

        // The sort number is bound as text. SQLite stores numeric text as an integer key; text
        // that is not an integer fails with a datatype mismatch.
        db.execSQL(runSQL, new Object[]{String.valueOf(v_sort_no), String.valueOf(v_board_seq), String.valueOf(v_title)});
    }

    //데이터 가져오기(SELECT) - 한줄 (int 버전)
    public int selectTableNumber(SQLiteDatabase db, int n4column, String v_board_seq) {
        //n4column 에는 가져올 칼럼이 들어감, v_board_seq 에는 글번호가 들어감
        //n4column 가져올수 있는 항목은 맨위의 idx값 (OK)
        //v_board_seq 가 ""이면 조건 안들어감 (OK)
        //결과가 1줄만 가져오는거 OK

        Cursor c = null;
        try {
            //조건 만들기
            String[] runArgs = null;

            //데이터 로드
            String runSQL = "SELECT " + COLUMN_NAME[n4column] + " FROM " + TABLE_NAME;

            // v_board_seq must not be null, since equals would throw. "" drops the filter and
            // returns the first row of the whole table.
            if (!v_board_seq.equals("")) {
                runSQL = runSQL + " WHERE " + COLUMN_NAME[IDX_USL_BOARD_SEQ] + " = ?";
                runArgs = new String[]{v_board_seq};
            }
            runSQL = runSQL + ";";

            c = db.rawQuery(runSQL, runArgs);

            if (c.getCount() == 0){     //데이터 하나도 없는경우
                // -1 means no row for that seq, or an empty table.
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

    //데이터 가져오기(SELECT) - 한줄 (String 버전)
    public String selectTableString(SQLiteDatabase db, int n4column, String v_board_seq) {
        //n4column 에는 가져올 칼럼이 들어감, v_board_seq 에는 글번호가 들어감
        //n4column 가져올수 있는 항목은 맨위의 idx값 (OK)
        //v_board_seq 가 ""이면 조건 안들어감 (OK)
        //결과가 1줄만 가져오는거 OK

        Cursor c = null;
        try {
            //조건 만들기
            String[] runArgs = null;

            //데이터 로드
            String runSQL = "SELECT " + COLUMN_NAME[n4column] + " FROM " + TABLE_NAME;

            if (!v_board_seq.equals("")) {
                runSQL = runSQL + " WHERE " + COLUMN_NAME[IDX_USL_BOARD_SEQ] + " = ?";
                runArgs = new String[]{v_board_seq};
            }
            runSQL = runSQL + ";";

            c = db.rawQuery(runSQL, runArgs);

            if (c.getCount() == 0){     //데이터 하나도 없는경우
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

    //데이터 가져오기(SELECT) - 여러줄가져오기 (Custom ArrayAdapter 버전)
    public List<ScrapListData> selectTableArray(SQLiteDatabase db, int v_page_size, int v_page_no) {
        //v_page_size 에는 한 페이지당 가져올 개수가 들어감
        //v_page_no 에는 몇 페이지인지 들어감 (1부터 시작)
        //정렬번호 역순으로 해당 페이지 데이터만 가져옴

        int n4offset = (v_page_no - 1) * v_page_size;
        Cursor dCursor = null;
        try {
            String runSQL = "SELECT ";
            for (int i=0; i<COLUMN_LENGTH; i++) {
                if (i == 0) {
                    runSQL = runSQL + COLUMN_NAME[i];
                } else {
                    runSQL = runSQL + ", " + COLUMN_NAME[i];
                }
            }
            runSQL = runSQL + " FROM " + TABLE_NAME;
            // Auto-assigned sort numbers grow with each insert, so DESC lists the newest scraps
            // first.
            runSQL = runSQL + " ORDER BY " + COLUMN_NAME[IDX_USL_SORT_NO] + " DESC";
            // Size 20 and page 3 give LIMIT 20 OFFSET 40, rows 41 to 60 from the newest.
            runSQL = runSQL + " LIMIT " + v_page_size + " OFFSET " + n4offset + ";";

            dCursor = db.rawQuery(runSQL, null);

            if (dCursor.getCount() == 0) {
                // A page past the end gives an empty list, never null.
                return new ArrayList<ScrapListData>();
            } else {
                dCursor.moveToFirst();

                List<ScrapListData> data = new ArrayList<ScrapListData>();
                while (!dCursor.isAfterLast()) {
                    // getInt and getString use the IDX constants as cursor positions; this holds
                    // only while the SELECT keeps COLUMN_NAME order.
                    data.add(new ScrapListData( dCursor.getInt(IDX_USL_SORT_NO)
                                              , dCursor.getString(IDX_USL_BOARD_SEQ)
                                              , dCursor.getString(IDX_USL_TITLE)
                            )
                    );
                    dCursor.moveToNext();
                }
                return data;

            }

        } finally {
            if (dCursor != null) {
                dCursor.close();
            }
        }
    }

    //데이터 가져오기(SELECT) - 총 개수 가져오기
    public int selectTableTotalCount(SQLiteDatabase db) {
        Cursor d_count_cursor = null;
        try {
            String runSQL = "SELECT COUNT(*)";
            runSQL = runSQL + " FROM " + TABLE_NAME;

            d_count_cursor = db.rawQuery(runSQL, null);      //로드된데이터 담음

            if (d_count_cursor.getCount() == 0) {          //데이터가 하나도 없는 경우
                return 0;
            } else {                                        //데이터가 있는 경우
                d_count_cursor.moveToFirst();
                return d_count_cursor.getInt(0);
            }
        } finally {
            if (d_count_cursor != null) {
                d_count_cursor.close();
            }
        }
    }

    //테이블 데이터 수정(UPDATE) - 지정된 글의 지정된 칼럼 변경 - 변할 데이터가 String일때
    public void updateTable(SQLiteDatabase db, int n4column, String v_value, String v_board_seq) {
        //n4column 에는 수정할 칼럼이 들어감, v_value 에는 넣을 값이 들어감, v_board_seq 에는 글번호가 들어감
        //n4column 가져올수 있는 항목은 맨위의 idx값 (OK)

        String runSQL;
        // Changes every row with that seq, and none if the seq isn't stored. n4column must be one
        // of the IDX values.
        runSQL = "UPDATE " + TABLE_NAME + " SET " + COLUMN_NAME[n4column] + " = ?";
        runSQL = runSQL + " WHERE " + COLUMN_NAME[IDX_USL_BOARD_SEQ] + " = ?;";

        db.execSQL(runSQL, new Object[]{String.valueOf(v_value), String.valueOf(v_board_seq)});
    }

    //테이블 데이터 수정(UPDATE) - 지정된 글의 지정된 칼럼 변경 - 변할 데이터가 int일때
    public void updateTable(SQLiteDatabase db, int n4column, int v_value, String v_board_seq) {
        //n4column 에는 수정할 칼럼이 들어감, v_value 에는 넣을 값이 들어감, v_board_seq 에는 글번호가 들어감
        //n4column 가져올수 있는 항목은 맨위의 idx값 (OK)

        String runSQL;
        // The int is put in as a literal; only the seq is bound.
        runSQL = "UPDATE " + TABLE_NAME + " SET " + COLUMN_NAME[n4column] + " = " + v_value + "";
        runSQL = runSQL + " WHERE " + COLUMN_NAME[IDX_USL_BOARD_SEQ] + " = ?;";

        db.execSQL(runSQL, new Object[]{String.valueOf(v_board_seq)});
    }

    //데이터 삭제(DELETE) - 지정된 글번호의 데이터 삭제
    public void deleteTable(SQLiteDatabase db, String v_board_seq) {
        // Removes every row with that seq. The other sort numbers are not renumbered, and if the
        // largest was removed, the next auto insert can reuse it.
        String runSQL = "DELETE FROM " + TABLE_NAME;
        runSQL = runSQL + " WHERE " + COLUMN_NAME[IDX_USL_BOARD_SEQ] + " = ?;";
        db.execSQL(runSQL, new Object[]{String.valueOf(v_board_seq)});
    }
}
