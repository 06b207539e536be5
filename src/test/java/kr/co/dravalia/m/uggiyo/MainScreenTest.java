/*
 * Drives MainActivity and NoticeDetailActivity under Robolectric against the `server` object from
 * ServerTestBase, whose seed properties, members and notices each test arranges before starting a
 * screen and checks afterwards. Background work is never assumed finished: waitFor polls
 * conditions such as the activity's n4ThreadCnt reaching zero, a toast appearing or a new dialog
 * being shown. A fresh start shows the policy dialog first, so most tests pass through
 * startAndAgree before touching the notice line or the top banner. The bottom banner tests change
 * the ad seed and then build a new activity for each case.
 */
package kr.co.dravalia.m.uggiyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The main screen's jobs against the server stand-in: startup, policy, notice, banner, ads. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerTestBase {

    /**
     * The main argument is not read; the newest dialog shown in the test is returned, so this
     * relies on the policy dialog being the latest one when it is called.
     */
    private static AlertDialog policyDialog(MainActivity main) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firstStartShowsPolicyThenAgreeingLogsInAndSendsTheToken() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog policy = policyDialog(main);
        // The dialog's title and body must equal the seed's text.PERSONAL properties exactly,
        // character for character.
        assertEquals(server.seed.getProperty("text.PERSONAL.subject"), shadowOf(policy).getTitle().toString());
        assertEquals(server.seed.getProperty("text.PERSONAL.content"),
                ((TextView) policy.findViewById(R.id.updatetext)).getText().toString());

        // Agreeing starts login work on background threads, so the wait needs both no running
        // threads and a toast, because the greeting toast appears only once login has answered.
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.n4ThreadCnt == 0 && ShadowToast.shownToastCount() > 0);

        // After agreeing, the logged-in member carries the policy flag "Y" and this device's udid.
        assertEquals("Y", main.login.loginMember.getInfomatinPolicyYn());
        assertEquals(udid(), main.login.loginMember.getUDID());
        assertTrue(ShadowToast.showedToast("반갑습니다. 글/댓글을 등록하시면 별명 설정이 가능합니다. ^^*"));
        // The member record under this udid receives the push token only after an asynchronous
        // send, so the check polls instead of asserting once.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        waitFor(() -> token.equals(server.members.get(udid()).pushToken));
    }

    @Test
    public void aMemberWithANicknameIsGreetedByIt() {
        // Seeding a member with the same udid before startup makes login find an existing record,
        // so the greeting uses that nickname instead of the generic welcome.
        StubServer.Member member = new StubServer.Member(udid());
        member.nickname = "웃음왕";
        server.members.put(member.udid, member);

        startAndAgree();

        assertTrue(ShadowToast.showedToast("웃음왕님, 반갑습니다. ^^*"));
    }

    @Test
    public void leavingThePolicyByExitClosesTheScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The neutral button leaves the policy; the screen finishes and the policy flag stays the
        // empty string rather than becoming another value.
        policyDialog(main).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        waitFor(main::isFinishing);
        assertEquals("", main.login.loginMember.getInfomatinPolicyYn());
    }

    @Test
    public void thePolicyButtonShowsThePolicyAgain() {
        MainActivity main = startAndAgree();
        // The dialog left from startup is kept so the wait below can tell, by identity, when a
        // different dialog has been shown.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();

        main.new AndroidBridge().main_Button_Call("POLICY");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);

        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(server.seed.getProperty("text.PERSONAL.content"),
                ((TextView) again.findViewById(R.id.updatetext)).getText().toString());
        // The repeated showing is checked by its body and by its positive button label only;
        // agreeing again is not exercised here.
        assertEquals("확인", again.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void theNoticeLineOpensTheNewestNoticeWithItsText() {
        MainActivity main = startAndAgree();
        TextView line = main.findViewById(R.id.txtTopNotice);
        // The newest notice is the last entry of the server's list, and the top line shows its
        // title.
        StubServer.Article newest = server.notices.get(server.notices.size() - 1);
        assertEquals(newest.title, line.getText().toString());

        line.performClick();
        // getNextStartedActivity consumes the started intent, so it can be read only once.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The notice seq travels as a String extra, so the detail screen reads it with
        // getStringExtra.
        assertEquals(String.valueOf(newest.seq), opened.getStringExtra("detail_board_seq"));

        // The detail screen fetches the notice itself, so the wait for non-empty content comes
        // before checking the title, the date and the body.
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, opened).setup().get();
        TextView content = detail.findViewById(R.id.txtBoardContent);
        waitFor(() -> content.getText().length() > 0);
        assertEquals(newest.title, ((TextView) detail.findViewById(R.id.txtBoardTitle)).getText().toString());
        assertEquals(newest.date, ((TextView) detail.findViewById(R.id.txtRegDt)).getText().toString());
        assertEquals(newest.content, content.getText().toString());
    }

    @Test
    public void aNoticeTheServerDoesNotHoldClosesTheDetailWithTheError() {
        startAndAgree();
        // Seq "999" is expected to be absent from the server's notices, which makes the detail
        // screen finish with its error toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class)
                .putExtra("detail_board_seq", "999");
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();

        waitFor(detail::isFinishing);
        assertTrue(ShadowToast.showedToast("글 상세정보를 가져오는중 오류가 발생하였습니다."));
    }

    @Test
    public void theTopBannerShowsItsImageKeepsTheUnitIdsAndOpensItsLink() {
        MainActivity main = startAndAgree();
        ImageButton banner = main.findViewById(R.id.imgBtnBanner);
        // The banner image arrives asynchronously; an intrinsic width of 320 identifies the image
        // the server serves.
        waitFor(() -> banner.getDrawable() != null);
        assertEquals(320, banner.getDrawable().getIntrinsicWidth());
        // Both Facebook unit ids are stored in AppDB from the same top banner response; the
        // failing-banner test further down depends on the banner unit still being empty before
        // this response arrives.
        assertEquals("fb-full-unit", AppDB.get_V_FACEBOOK_FULL_UNIT_ID(main));
        assertEquals("fb-banner-unit", AppDB.get_V_FACEBOOK_BANNER_UNIT_ID(main));

        banner.performClick();
        // A click does not leave the app at once; it first shows a confirmation dialog whose
        // positive button starts the view intent.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("'웃긴 사진 커뮤니티' 페이지로 이동됩니다. 계속하시겠습니까?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The link points at the local server address that the tests run against.
        assertEquals("http://127.0.0.1:18080/community_board_list", opened.getDataString());
    }

    /**
     * ad.item names the banner network tried first, ad.hidden a network to skip and ad.max the
     * limit on moving to further networks; all three are seeded before a new activity is built so
     * startup reads them. The wait needs a child view in the area and tolerates one thread still
     * running.
     */
    private LinearLayout bannerAfterStart(String item, String hidden, String max) {
        server.seed.setProperty("ad.item", item);
        server.seed.setProperty("ad.hidden", hidden);
        server.seed.setProperty("ad.max", max);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout area = main.findViewById(R.id.llayout_admob);
        waitFor(() -> area.getChildCount() > 0 && main.n4ThreadCnt <= 1);
        return area;
    }

    @Test
    public void theBannerNetworkIsTheServersItemUnlessHidden() {
        // With ADFIT as the item and nothing hidden, the first child is an AdFit banner and the
        // area has a positive height.
        LinearLayout area = bannerAfterStart("ADFIT(애드핏)", "", "10");
        assertTrue(area.getChildAt(0) instanceof com.kakao.adfit.ads.ba.BannerAdView);
        assertTrue(area.getLayoutParams().height > 0);

        // Hiding the same network makes the screen place a Google AdView instead.
        area = bannerAfterStart("ADFIT(애드핏)", "ADFIT(애드핏)", "10");
        assertTrue(area.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(area.getLayoutParams().height > 0);
    }

    @Test
    public void aFailingBannerMovesOnToTheNextNetworkWithinMax() {
        // Facebook's banner unit id is empty until the top banner info stores it, so it fails.
        LinearLayout area = bannerAfterStart("FACEBOOK(페이스북)", "", "10");
        // With max 10 the failed Facebook banner gives way to the next network, which here is
        // AdFit.
        assertTrue(area.getChildAt(0) instanceof com.kakao.adfit.ads.ba.BannerAdView);
        assertTrue(area.getLayoutParams().height > 0);

        // With max 0 no move is allowed: the Facebook view stays as the only child, the area
        // collapses to height 0 and AdFit is never placed.
        area = bannerAfterStart("FACEBOOK(페이스북)", "", "0");
        assertTrue(area.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(0, area.getLayoutParams().height);
        assertFalse(area.getChildAt(0) instanceof com.kakao.adfit.ads.ba.BannerAdView);
    }
}
