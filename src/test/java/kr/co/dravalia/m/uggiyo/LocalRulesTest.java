/*
 * Checks the local rules that the screens rest on, with no activity and no app server: the input
 * filters, area names and email check in CommUtil, its URL HMAC, its dp and pixel sums and view
 * sizing helpers, its image download and resize, the defaults in AppDB and the two tables
 * DB_Member and DB_Scrap. The class runs at the xxhdpi qualifier, where the density is 3.0, so
 * every size helper scales by 3.0 / 1.5 = 2 and the expected numbers are double or half the
 * inputs. Each test works on the application context directly, and the image test starts a small
 * HTTP server of its own on a free port.
 */
package kr.co.dravalia.m.uggiyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

/** The rules the jobs rest on: CommUtil, AppDB, DB_Member and DB_Scrap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class LocalRulesTest {

    /**
     * Application context used for preferences, databases and the density of the xxhdpi setting.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static boolean accepts(android.text.InputFilter filter, String typed) {
        // An InputFilter returns null to keep the typed text as it is, so null means accepted.
        return filter.filter(typed, 0, typed.length(), new SpannableString(""), 0, 0) == null;
    }

    @Test
    public void inputFiltersTakeWholeChunksOfTheirAlphabetOnly() {
        assertTrue(accepts(CommUtil.filterAlphaNum, "abc123"));
        // One space in the chunk rejects the whole chunk, not just that character.
        assertFalse(accepts(CommUtil.filterAlphaNum, "abc 1"));
        assertFalse(accepts(CommUtil.filterAlphaNum, "가"));
        // Both single jamo and full syllables pass the Korean filter.
        assertTrue(accepts(CommUtil.filterKor, "ㄱ가힣"));
        assertFalse(accepts(CommUtil.filterKor, "가a"));
        assertFalse(accepts(CommUtil.filterKor, "1"));
    }

    @Test
    public void areaNamesAndNumbersAndTheEmailCheck() {
        assertEquals("서울", CommUtil.getArearString(0));
        assertEquals("부산", CommUtil.getArearString(16));
        // Index 17 is past the last area, 16, and gives an empty name rather than throwing.
        assertEquals("", CommUtil.getArearString(17));
        assertEquals(2, CommUtil.getSelectionArearNo("경기도"));
        assertEquals(16, CommUtil.getSelectionArearNo("해외"));
        // An unknown name falls back to index 0, the same as the first area.
        assertEquals(0, CommUtil.getSelectionArearNo("화성"));

        assertTrue(CommUtil.checkEmail("admin@mail.example"));
        assertTrue(CommUtil.checkEmail("a.b+c@x-y.co.kr"));
        // A domain with no dot is refused.
        assertFalse(CommUtil.checkEmail("admin@localhost"));
        assertFalse(CommUtil.checkEmail("no-at.example"));
    }

    @Test
    public void theUrlHmacIsBase64OfHmacSha1WithALineEnd() throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("YOUR_HMAC_SECRET_KEY".getBytes("UTF-8"), "HmacSHA1"));
        // Builds the expected value independently: Base64 of the HMAC-SHA1 digest of the UTF-8
        // URL, followed by a newline.
        String expected = Base64.getEncoder().encodeToString(mac.doFinal("http://x/a?b=1".getBytes("UTF-8"))) + "\n";

        assertEquals(expected, CommUtil.createURLHmac("http://x/a?b=1"));
        // An HMAC-SHA1 digest is 20 bytes, 28 Base64 characters, plus the newline gives 29 for any
        // input.
        assertEquals(29, CommUtil.createURLHmac("").length());
    }

    @Test
    public void dpAndPixelConversionsScaleFromOnePointFive() {
        // At density 3.0, 30 px is 30 × 3 / 1.5 = 60, and the reverse turns 60 back into 30.
        assertEquals(60, CommUtil.DPFromPixel(context, 30));
        assertEquals(30, CommUtil.PixelFromDP(context, 60));
    }

    @Test
    public void viewSizeMarginAndPaddingHelpersScaleAllButMatchAndWrap() {
        LinearLayout parent = new LinearLayout(context);
        TextView text = new TextView(context);
        parent.addView(text, new LinearLayout.LayoutParams(10, 10));
        // Width 100 doubles to 200, while WRAP_CONTENT (-2) is kept as it is rather than scaled to
        // -4.
        CommUtil.SetViewSize(context, text, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        assertEquals(200, text.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text.getLayoutParams().height);

        CommUtil.SetViewMargin(context, text, 10, 20, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        LinearLayout.LayoutParams margins = (LinearLayout.LayoutParams) text.getLayoutParams();
        assertEquals(20, margins.leftMargin);
        assertEquals(40, margins.topMargin);
        // MATCH_PARENT (-1) also passes through unchanged, and 0 stays 0.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, margins.rightMargin);
        assertEquals(0, margins.bottomMargin);

        LinearLayout weighted = new LinearLayout(context);
        parent.addView(weighted, new LinearLayout.LayoutParams(0, 10, 1f));
        CommUtil.SetViewMargin(context, weighted, 0, 0, 0, 10);
        // Changing the margins keeps the existing params, so the weight of 1 survives while the
        // bottom margin becomes 20.
        assertEquals(1f, ((LinearLayout.LayoutParams) weighted.getLayoutParams()).weight, 0f);
        assertEquals(20, ((LinearLayout.LayoutParams) weighted.getLayoutParams()).bottomMargin);

        RelativeLayout inRelative = new RelativeLayout(context);
        RelativeLayout box = new RelativeLayout(context);
        inRelative.addView(box, new RelativeLayout.LayoutParams(5, 5));
        CommUtil.SetViewMargin(context, box, 5, 0, 0, 0);
        // The helper also handles RelativeLayout params: 5 becomes 10.
        assertEquals(10, ((RelativeLayout.LayoutParams) box.getLayoutParams()).leftMargin);

        View padded = new View(context);
        CommUtil.SetViewPadding(context, padded, 10, 0, 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        assertEquals(20, padded.getPaddingLeft());
        assertEquals(10, padded.getPaddingRight());
        // Padding follows the same rule: 10 gives 20, 5 gives 10 and WRAP_CONTENT stays.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, padded.getPaddingBottom());
    }

    @Test
    public void anImageAnsweredWithoutALengthStillLoads() throws Exception {
        // The file is read relative to the working directory, so the test must run from the
        // project root.
        byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/photos/2.png"));
        // Port 0 lets the system pick a free port, read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes the built-in server send the body chunked, with no
            // Content-Length header for the download to rely on.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            Bitmap image = CommUtil.getImageFromURL("http://127.0.0.1:" + server.getAddress().getPort() + "/2.png");
            // A full download decodes to the same width as the file decoded locally.
            assertEquals(BitmapFactory.decodeByteArray(png, 0, png.length).getWidth(), image.getWidth());
        } finally {
            // The server is stopped even when the check fails, so no port stays bound.
            server.stop(0);
        }
    }

    @Test
    public void resizeKeepsTheAspectAtTheGivenWidth() {
        Bitmap resized = CommUtil.resizeBitmapImage(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888), 400);
        // Width 800 to 400 halves both sides: 600 becomes 300.
        assertEquals(400, resized.getWidth());
        assertEquals(300, resized.getHeight());
        // It enlarges as well: 100 × 75 at width 200 gives 75 × 2 = 150.
        assertEquals(150, CommUtil.resizeBitmapImage(Bitmap.createBitmap(100, 75, Bitmap.Config.ARGB_8888), 200).getHeight());
    }

    @Test
    public void appDbGivesItsDefaultsUntilSetThenTheValues() {
        // Before any set, the guide flags read N and the view type and unit ids read empty.
        assertEquals("N", AppDB.get_PHOTO_SORT_GUIDE_YN(context));
        assertEquals("N", AppDB.get_PHOTO_RANDOM_GUIDE_YN(context));
        assertEquals("", AppDB.get_PHOTO_VIEW_TYPE(context));
        assertEquals("", AppDB.get_V_FACEBOOK_FULL_UNIT_ID(context));
        assertEquals("", AppDB.get_V_FACEBOOK_BANNER_UNIT_ID(context));

        AppDB.set_PHOTO_SORT_GUIDE_YN(context, "Y");
        AppDB.set_PHOTO_VIEW_TYPE(context, "RANDOM");
        AppDB.set_V_FACEBOOK_BANNER_UNIT_ID(context, "b");
        assertEquals("Y", AppDB.get_PHOTO_SORT_GUIDE_YN(context));
        // Setting one guide flag leaves the other at N.
        assertEquals("N", AppDB.get_PHOTO_RANDOM_GUIDE_YN(context));
        assertEquals("RANDOM", AppDB.get_PHOTO_VIEW_TYPE(context));
        assertEquals("b", AppDB.get_V_FACEBOOK_BANNER_UNIT_ID(context));
    }

    @Test
    public void theMemberTableKeepsOneRowWithItsColumns() {
        DB_Member members = new DB_Member(context);
        SQLiteDatabase db = members.getWritableDatabase();
        // An empty table gives an empty string for text columns and -1 for number columns.
        assertEquals("", members.selectTableString(db, members.IDX_UMM_MEM_UDID));
        assertEquals(-1, members.selectTableNumber(db, members.IDX_UMM_TOTAL_POINT));
        members.updateTable(db, members.IDX_UMM_NICKNAME, "none");
        // Updating an empty table adds nothing, so the nickname still reads empty.
        assertEquals("", members.selectTableString(db, members.IDX_UMM_NICKNAME));

        members.insertTable(db, "u1", "a", "1", "N", "60", "t1", "Y", 5, 10);
        members.insertTable(db, "u2", "b", "2", "Y", "30", "t2", "N", 7, 20);
        // After two inserts every read returns the second row's values.
        assertEquals("u2", members.selectTableString(db, members.IDX_UMM_MEM_UDID));
        assertEquals("b", members.selectTableString(db, members.IDX_UMM_NICKNAME));
        assertEquals("2", members.selectTableString(db, members.IDX_V_CURR_SEQ));
        assertEquals("Y", members.selectTableString(db, members.IDX_V_INFOMATION_POLICY_YN));
        assertEquals("30", members.selectTableString(db, members.IDX_V_FULL_AD_DISPLAY_SEC_TERM));
        assertEquals("t2", members.selectTableString(db, members.IDX_UMM_PUSH_TOKEN));
        assertEquals("N", members.selectTableString(db, members.IDX_UMM_PUSH_YN));
        assertEquals(7, members.selectTableNumber(db, members.IDX_UMM_TOTAL_POINT));
        assertEquals(20, members.selectTableNumber(db, members.IDX_V_NICKNAME_MOD_POINT));

        // Number and text updates land on that same row.
        members.updateTable(db, members.IDX_UMM_TOTAL_POINT, 9);
        members.updateTable(db, members.IDX_UMM_NICKNAME, "c");
        assertEquals(9, members.selectTableNumber(db, members.IDX_UMM_TOTAL_POINT));
        assertEquals("c", members.selectTableString(db, members.IDX_UMM_NICKNAME));
    }

    @Test
    public void theScrapTablePagesCountsFindsAndDeletes() {
        DB_Scrap scraps = new DB_Scrap(context);
        SQLiteDatabase db = scraps.getWritableDatabase();
        // Rows s1 to s5 are added in order, so s3 ends up with sort number 3.
        for (int i = 1; i <= 5; i++) scraps.insertTable(db, "s" + i, "t" + i);

        assertEquals(5, scraps.selectTableTotalCount(db));
        // Pages of 2 are taken newest first: page 1 is s5 and s4, page 3 is the lone s1 and page 4
        // is empty.
        assertEquals("[s5, s4]", seqs(scraps.selectTableArray(db, 2, 1)));
        assertEquals("[s1]", seqs(scraps.selectTableArray(db, 2, 3)));
        assertEquals("[]", seqs(scraps.selectTableArray(db, 2, 4)));
        assertEquals(3, scraps.selectTableNumber(db, scraps.IDX_USL_SORT_NO, "s3"));
        assertEquals("t4", scraps.selectTableString(db, scraps.IDX_USL_TITLE, "s4"));
        // A seq that is not stored gives -1.
        assertEquals(-1, scraps.selectTableNumber(db, scraps.IDX_USL_SORT_NO, "nope"));

        scraps.updateTable(db, scraps.IDX_USL_TITLE, "new", "s4");
        assertEquals("new", scraps.selectTableString(db, scraps.IDX_USL_TITLE, "s4"));
        // Deleting s3 leaves 4 rows, and s3 can no longer be found.
        scraps.deleteTable(db, "s3");
        assertEquals(4, scraps.selectTableTotalCount(db));
        assertEquals(-1, scraps.selectTableNumber(db, scraps.IDX_USL_SORT_NO, "s3"));

        // The insert that takes an explicit sort number leaves a single row in the table, with
        // sort number 9.
        scraps.insertTable(db, "9", "s9", "only");
        assertEquals(1, scraps.selectTableTotalCount(db));
        assertEquals(9, scraps.selectTableNumber(db, scraps.IDX_USL_SORT_NO, ""));
    }

    private static String seqs(java.util.List<kr.co.dravalia.m.uggiyo.DataObject.ScrapListData> rows) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Keeps only the board seq of each row, in the order returned, so page order can be
        // compared as one string.
        for (kr.co.dravalia.m.uggiyo.DataObject.ScrapListData row : rows) out.add(row.strBoardSeq);
        return out.toString();
    }
}
