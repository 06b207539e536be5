/*
 * Checks how the app turns server answers into data, against either the shared StubServer or a
 * one-off HttpServer that returns a fixed status and body. The login test seeds a member on the
 * StubServer and reads the filled member row from the application object. The other tests drive
 * RootNormalActivity.createXmlPaser and its node getters, with no server, a 404, or a hand-written
 * XML body. Both server kinds bind the same port, so each test starts at most one of them.
 */
package kr.co.dravalia.m.uggiyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** How the app reads the server's answers: the login into the member row, and createXmlPaser. */
@RunWith(RobolectricTestRunner.class)
public class ServerAnswerRulesTest {

    /**
     * Set only by answer(); it binds StubServer.DEFAULT_PORT, so it can't run in the same test as
     * stub.
     */
    private HttpServer fixed;
    private StubServer stub;

    @After
    public void stop() {
        // Either field may still be null, because a test starts only the server it needs, or none.
        // stop(0) closes at once without waiting for open exchanges.
        if (fixed != null) fixed.stop(0);
        if (stub != null) stub.stop();
    }

    /** A server at app_domain that answers every path with the given status and body. */
    private void answer(int status, String body) throws IOException {
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", StubServer.DEFAULT_PORT), 0);
        fixed.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so Korean text in a
            // body is sent whole. Headers must be sent before the body is written.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        fixed.start();
    }

    @Test
    public void theLoginFillsTheMemberRowFromTheAnswer() throws IOException {
        stub = StubServer.start(StubServer.DEFAULT_PORT);
        LoginInfo login = (LoginInfo) RuntimeEnvironment.getApplication();
        String udid = ServerTestBase.udid();
        // The member is keyed by the udid that the login sends, so it has to exist before
        // getloginMemberXmlNode runs below.
        StubServer.Member member = stub.members.computeIfAbsent(udid, StubServer.Member::new);
        member.nickname = "졸린곰";
        member.points = 42;
        member.pushToken = "tok";

        // On success the call returns an empty string; when no server answers it returns text
        // starting "Exception : ".
        assertEquals("", login.getloginMemberXmlNode());

        LoginInfo.loginMember row = login.loginMember;
        assertEquals(0, row.getErrorCode());
        assertTrue(row.getSuccess());
        assertEquals(udid, row.getUDID());
        assertEquals("졸린곰", row.getNickname());
        // The test doesn't seed these two values, so they come from the server's login answer
        // rather than from the member set above.
        assertEquals("60", row.get_V_FULL_AD_DISPLAY_SEC_TERM());
        assertEquals(10, row.get_V_NICKNAME_MOD_POINT());
        assertEquals("tok", row.get_UMM_PUSH_TOKEN());
        assertEquals("Y", row.get_UMM_PUSH_YN());
        assertEquals(42, row.get_UMM_TOTAL_POINT());
    }

    @Test
    public void aLoginThatReachesNoServerLeavesTheResetState() {
        // No server is started in this test, so the login request can't connect.
        LoginInfo login = (LoginInfo) RuntimeEnvironment.getApplication();

        assertTrue(login.getloginMemberXmlNode().startsWith("Exception : "));
        assertEquals(-1, login.loginMember.getErrorCode());
        assertEquals("", login.loginMember.getUDID());
    }

    private static RootNormalActivity activity() {
        // create() alone is enough for the parser calls; the value is typed as RootNormalActivity
        // because createXmlPaser and the getters are declared there.
        return Robolectric.buildActivity(ImageWebActivity.class).create().get();
    }

    @Test
    public void createXmlPaserFlattensFieldsAndListRows() throws IOException {
        // TOTAL appears twice and the third LIST row has only an ID. This body gives hashXmlInfo
        // TOTAL "2", where the later value wins, and no ID, because IDs inside LIST stay in the
        // rows. It gives three rows, {ID 1, NM 가}, {ID 2, NM 나} and {ID 3}, and
        // getNodeXmlArrayNumber("ID") reads one number from each row.
        answer(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><R><n4ErrorCode>0</n4ErrorCode><TOTAL>1</TOTAL><TOTAL>2</TOTAL>"
                + "<LIST><ID>1</ID><NM>가</NM><ID>2</ID><NM>나</NM><ID>3</ID></LIST></R>");
        RootNormalActivity activity = activity();
        RootNormalActivity.XmlPaseResult result = activity.createXmlPaser("/list.xml", "x=1", "GET");

        assertEquals(0, result.n4ErrorCode);
        assertEquals("2", result.hashXmlInfo.get("TOTAL"));
        assertNull(result.hashXmlInfo.get("ID"));
        assertEquals(3, result.hashXmlList.size());
        assertEquals("가", result.hashXmlList.get(0).get("NM"));
        assertEquals("나", result.hashXmlList.get(1).get("NM"));
        assertEquals("[1, 2, 3]", activity.getNodeXmlArrayNumber("ID", result).toString());
        assertEquals(2, activity.getNodeXmlNumber("TOTAL", result));
    }

    @Test
    public void createXmlPaserReportsFailuresAsErrorCodes() throws IOException {
        RootNormalActivity activity = activity();
        // Nothing listens on the port yet, so this asserts the connection-failure code and no
        // list.
        RootNormalActivity.XmlPaseResult refused = activity.createXmlPaser("/a.xml", "", "GET");
        assertEquals(-100, refused.n4ErrorCode);
        assertNull(refused.hashXmlList);

        // The server starts only after the activity is built, and the code and message are tied to
        // the 404 status.
        answer(404, "missing");
        RootNormalActivity.XmlPaseResult missing = activity.createXmlPaser("/a.xml", "", "POST");
        assertEquals(-95, missing.n4ErrorCode);
        assertEquals("URL 접근중 오류가 발생하였습니다. (404)", missing.strErrorMessage);
    }

    @Test
    public void aMissingNumberReadsAsMinusOneAndClosesTheScreen() throws IOException {
        answer(200, "<R><n4ErrorCode>0</n4ErrorCode><NM>x</NM></R>");
        RootNormalActivity activity = activity();
        RootNormalActivity.XmlPaseResult result = activity.createXmlPaser("/a.xml", "", "GET");

        // NM holds "x", which isn't a number, so the getter returns -1. An absent name read as a
        // string gives "".
        assertEquals(-1, activity.getNodeXmlNumber("NM", result));
        assertEquals("", activity.getNodeXmlString("ABSENT", result));
        // Asserted after both reads, so this checks only that one of them closed the activity.
        assertTrue(activity.isFinishing());
    }
}
