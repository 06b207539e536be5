/*
 * Fills the local DB_Scrap table directly, then opens ScrapListActivity and checks its paging, row
 * taps, deletes and bottom menu. The table is opened before each test, and rows are inserted as
 * seq i with "title i", so the order on screen is easy to read. The list loads on a background
 * thread counted by n4ThreadCnt, and tests wait for that count to reach zero after opening the
 * screen or pressing more. The last row built by the adapter holds the more button.
 */
package kr.co.dravalia.m.uggiyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The scrap list: paging, opening, deleting, and its bottom menu. */
@RunWith(RobolectricTestRunner.class)
public class ScrapListTest extends ServerTestBase {

    /**
     * Used to insert and count rows directly, bypassing the screen.
     */
    private DB_Scrap scraps;
    private SQLiteDatabase db;

    @Before
    public void openTable() {
        scraps = new DB_Scrap(RuntimeEnvironment.getApplication());
        db = scraps.getWritableDatabase();
    }

    private void scrap(int count) {
        // Inserts rows in ascending order, so the highest number is the newest and appears first
        // in the list.
        for (int i = 1; i <= count; i++) scraps.insertTable(db, "seq" + i, "title " + i);
    }

    private static ScrapListActivity open() {
        ScrapListActivity list = Robolectric.buildActivity(ScrapListActivity.class).setup().get();
        // Waits for the first page to finish loading before any checks run.
        waitFor(() -> list.n4ThreadCnt == 0);
        return list;
    }

    private static View row(ScrapListActivity list, int position) {
        ListView view = list.findViewById(R.id.listContent);
        // Builds a new view for the position from the adapter, so the test does not depend on
        // which rows the ListView has laid out.
        return view.getAdapter().getView(position, null, view);
    }

    private static View moreButton(ScrapListActivity list) {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.listContent)).getAdapter();
        // The more button is looked up in the view for the last position; the checks expect it
        // visible only while rows remain to load.
        return adapter.getView(adapter.getCount() - 1, null, null).findViewById(R.id.imgBtnMore);
    }

    @Test
    public void listsNewestFirstFiftyAPageAndMoreLoadsTheRest() {
        // With 51 rows the first page holds the 50 newest, title 51 down to title 2; more then
        // adds title 1 and hides the button.
        scrap(51);
        ScrapListActivity list = open();
        assertEquals(50, list.adapter.getCount());
        assertEquals("title 51", ((TextView) row(list, 0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.VISIBLE, moreButton(list).getVisibility());

        moreButton(list).performClick();
        waitFor(() -> list.n4ThreadCnt == 0);
        assertEquals(51, list.adapter.getCount());
        assertEquals("title 1", list.adapter.getItem(50).strTitle);
        assertEquals(View.GONE, moreButton(list).getVisibility());
    }

    @Test
    public void afterADeleteMoreLoadsTheRowsThatMovedUpAndTheRest() {
        // With 101 rows the first page shows titles 101 to 52, and deleting title 101 leaves 49.
        // More then loads from offset 49 of the remaining 100 rows, titles 51 to 2, for 99 in all.
        // Paging by page number would start at title 50 and skip title 51.
        scrap(101);
        ScrapListActivity list = open();
        row(list, 0).findViewById(R.id.imgBtnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.adapter.getCount() == 49);

        moreButton(list).performClick();
        waitFor(() -> list.n4ThreadCnt == 0);
        assertEquals(99, list.adapter.getCount());
        assertEquals("title 51", list.adapter.getItem(49).strTitle);
        assertEquals(View.VISIBLE, moreButton(list).getVisibility());

        moreButton(list).performClick();
        waitFor(() -> list.n4ThreadCnt == 0);
        assertEquals(100, list.adapter.getCount());
        assertEquals("title 1", list.adapter.getItem(99).strTitle);
        assertEquals(View.GONE, moreButton(list).getVisibility());
    }

    @Test
    public void aRowOpensItsPostWithTheMenuHidden() {
        scrap(2);
        ScrapListActivity list = open();
        // With two rows listed newest first, row 1 is seq1.
        row(list, 1).performClick();

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(JokePhotoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("seq1", opened.getStringExtra("detail_board_seq"));
        // The post opens in JokePhotoActivity with bottom_hidden "Y".
        assertEquals("Y", opened.getStringExtra("bottom_hidden"));
    }

    @Test
    public void deleteAsksThenRemovesTheRowAndAfterTheLastClosesTheScreen() {
        scrap(2);
        ScrapListActivity list = open();
        // Row 0 is seq2; the delete asks first, and only the positive button removes it.
        row(list, 0).findViewById(R.id.imgBtnDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("삭제하시겠습니까?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.adapter.getCount() == 1);
        assertEquals(1, scraps.selectTableTotalCount(db));
        // selectTableNumber returns -1 once seq2 is gone from the table.
        assertEquals(-1, scraps.selectTableNumber(db, scraps.IDX_USL_SORT_NO, "seq2"));
        assertTrue(ShadowToast.showedToast("삭제되었습니다."));

        // Deleting the last row shows a dialog instead of a toast, and its positive button
        // finishes the screen.
        row(list, 0).findViewById(R.id.imgBtnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.adapter.getCount() == 0);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("모든 항목이 삭제되었습니다.", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(list::isFinishing);
    }

    @Test
    public void withNoScrapsTheScreenSaysSoAndCloses() {
        // With an empty table the screen closes with a toast and shows no list.
        ScrapListActivity list = Robolectric.buildActivity(ScrapListActivity.class).setup().get();
        waitFor(list::isFinishing);
        assertTrue(ShadowToast.showedToast("스크랩된 항목이 없습니다."));
    }

    @Test
    public void refreshReopensTheListAndBackCloses() {
        scrap(1);
        ScrapListActivity list = open();
        // REFRESH starts a new ScrapListActivity and finishes the current one.
        list.new AndroidBridge().bottom_Button_Call("REFRESH");
        assertEquals(ScrapListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());

        ScrapListActivity other = open();
        // BACK finishes the screen directly, without a confirmation dialog.
        other.new AndroidBridge().bottom_Button_Call("BACK");
        assertTrue(other.isFinishing());
    }
}
