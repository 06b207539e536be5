/*
 * Exercises BoardRegActivity's upload, NicknameModPopupActivity's nickname change and its rewarded
 * ad under Robolectric, checking both the on-screen feedback and the server's post and member
 * records. Each test calls startAndAgree so that a logged-in member exists before the screen under
 * test is built. The upload gets its photo through GalleryProvider, registered under authority
 * "gallery.test", whose single-row cursor hands the activity the path of a temporary file.
 * popupWithPoints seeds the member's points before startup so that login reads them.
 */
package kr.co.dravalia.m.uggiyo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

/** A post upload, a nickname change and a rewarded ad, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PostAndPointsTest extends ServerTestBase {

    /** The gallery: one picked photo, whose file path is in the "_data" column. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates can see the path set by the
         * test; it must be assigned before the activity queries the URI.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * The uri, projection, selection and sort are ignored: every query returns one row whose
         * "_data" column holds the current path, which is null if none was set.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Every validation check below reads this, so each REG press must show a new dialog; otherwise
     * the previous message would be compared again.
     */
    private static String lastAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void anUploadChecksItsFieldsInOrderThenTheServerKeepsThePost() throws Exception {
        startAndAgree();
        BoardRegActivity reg = Robolectric.buildActivity(BoardRegActivity.class).setup().get();
        BoardRegActivity.AndroidBridge bridge = reg.new AndroidBridge();

        fromPage(() -> bridge.bottom_Button_Call("BACK"));
        assertEquals(reg.getString(R.string.alert_msg_activity_close), lastAlert());
        // BACK asks for confirmation; the negative button keeps the screen open so the REG checks
        // can follow.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // REG reports the first empty field in the order nickname, title, content, photo, so
        // filling one field at a time moves the alert on to the next.
        bridge.bottom_Button_Call("REG");
        assertEquals("별명을 입력하세요.", lastAlert());
        ((EditText) reg.findViewById(R.id.editNickname)).setText("새내기");
        bridge.bottom_Button_Call("REG");
        assertEquals("제목을 입력하세요.", lastAlert());
        ((EditText) reg.findViewById(R.id.editSubjectText)).setText("점심 메뉴");
        bridge.bottom_Button_Call("REG");
        assertEquals("내용을 입력하세요.", lastAlert());
        ((EditText) reg.findViewById(R.id.editContentText)).setText("또 김밥");
        bridge.bottom_Button_Call("REG");
        assertEquals("업로드할 사진을 선택하세요.", lastAlert());

        File photo = File.createTempFile("pick", ".png");
        // Copying a known image into a temporary file lets the test compare the uploaded bytes
        // with the file it picked.
        Files.copy(Paths.get("stubs/server/data/photos/2.png"), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        GalleryProvider.path = photo.getAbsolutePath();
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery.test");
        reg.findViewById(R.id.imgBtnAddPhoto).performClick();
        // Tapping add photo starts ACTION_PICK for a result; receiveResult returns a content URI
        // whose query, through GalleryProvider, yields the temporary path.
        Intent pick = shadowOf(reg).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));

        // With every field filled, REG uploads the post and the screen finishes once the server
        // has accepted it.
        bridge.bottom_Button_Call("REG");
        waitFor(reg::isFinishing);

        assertTrue(ShadowToast.showedToast("등록 완료, 관리자 승인 후 게시됩니다."));
        // The newest post is the last in the server's list; it is stored unapproved, with the same
        // bytes as the picked file.
        StubServer.Article post = server.posts.get(server.posts.size() - 1);
        assertEquals("점심 메뉴", post.title);
        assertEquals("또 김밥", post.content);
        assertFalse(post.approved);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), post.photo);
        // The nickname typed on the form is saved both on the server member and on the local login
        // member.
        assertEquals("새내기", server.members.get(udid()).nickname);
        assertEquals("새내기", reg.login.loginMember.getNickname());
    }

    private NicknameModPopupActivity popupWithPoints(int points) {
        // computeIfAbsent creates the member for this udid if none exists, and the points are set
        // before startup so login loads them.
        server.members.computeIfAbsent(udid(), StubServer.Member::new).points = points;
        startAndAgree();
        return Robolectric.buildActivity(NicknameModPopupActivity.class).setup().get();
    }

    @Test
    public void aNicknameChangeSpendsItsPoints() {
        // A change from 30 points leaves 20, so it costs 10; the server and the local member must
        // agree on the new total.
        NicknameModPopupActivity popup = popupWithPoints(30);
        ((EditText) popup.findViewById(R.id.edit_nickname)).setText("웃음왕");
        popup.findViewById(R.id.img_btn_ok).performClick();
        waitFor(popup::isFinishing);

        assertTrue(ShadowToast.showedToast("별명이 변경되었습니다."));
        assertEquals("웃음왕", server.members.get(udid()).nickname);
        assertEquals(20, server.members.get(udid()).points);
        assertEquals(20, popup.login.loginMember.get_UMM_TOTAL_POINT());
    }

    @Test
    public void aNicknameChangeIsRefusedWithTooFewPoints() {
        // With 5 points the change is refused: the popup stays open, the nickname stays the empty
        // string and the points are untouched.
        NicknameModPopupActivity popup = popupWithPoints(5);
        ((EditText) popup.findViewById(R.id.edit_nickname)).setText("웃음왕");
        popup.findViewById(R.id.img_btn_ok).performClick();
        waitFor(() -> ShadowToast.showedToast("포인트가 부족합니다."));

        assertFalse(popup.isFinishing());
        assertEquals("", server.members.get(udid()).nickname);
        assertEquals(5, server.members.get(udid()).points);
    }

    @Test
    public void aWatchedRewardedAdAddsItsPointsThroughTheServer() {
        NicknameModPopupActivity popup = popupWithPoints(0);
        // The rewarded ad loads asynchronously, so the click waits until mRewardedAd is set;
        // otherwise there would be nothing to show.
        waitFor(() -> popup.mRewardedAd != null);
        popup.findViewById(R.id.img_btn_video_view).performClick();
        // Watching the ad adds 10 through the server, taking 0 points to 10, and the popup's total
        // then reads "10 P".
        waitFor(() -> ShadowToast.showedToast("10 포인트가 지급되었습니다."));

        assertEquals(10, server.members.get(udid()).points);
        assertEquals("10 P", ((TextView) popup.findViewById(R.id.txt_total_point)).getText().toString());
    }
}
