/*
 * Part of the server stand-in (stubs/server): the plain HTML pages that the app's WebViews load,
 * made from the server's data. Each page calls the "AppWebView" bridge of the screen that shows
 * it, where that bridge has the method. The member is the udid that the WebView's user agent
 * carries after the app's marker.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.StubServer.Article;

final class Pages {

    private static final String MARKER = ";UGGIYO_APP;";
    /** Whether the bridge of the screen that shows the page (none in a browser) has method m. */
    private static final String HAS = "function has(m){return window.AppWebView!==undefined&&typeof AppWebView[m]==='function';}";
    /** Asks the screen for its banner and, when the term allows, an interstitial, once a page loads. */
    private static final String AD = "if(has('reload_Ad_Banner'))AppWebView.reload_Ad_Banner();";

    private Pages() {
    }

    /** Answers path when it is one of the pages; false when it is not. */
    static boolean serve(StubServer s, HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        String udid = memberOf(ex);
        switch (path) {
            case "/ApiUggiyo/Member/Login_Redirect.aspx":
                ex.getResponseHeaders().set("Location", q.getOrDefault("ret_url", "/"));
                StubServer.send(ex, 302, "text/plain; charset=utf-8", new byte[0]);
                return true;
            case "/board_info":
                html(ex, boardInfo(s, udid, q, host(ex)));
                return true;
            case "/community_board_list":
                html(ex, communityBoard(s, udid, StubServer.multipart(ex, body)));
                return true;
            case "/App_UI/Notice_List.aspx": {
                StringBuilder sb = new StringBuilder("<h3>공지사항</h3>");
                for (int i = s.notices.size() - 1; i >= 0; i--) {
                    Article notice = s.notices.get(i);
                    sb.append(item("AppWebView.Board_Detail_Call('" + notice.seq + "')", notice.title, notice.date));
                }
                html(ex, sb.toString());
                return true;
            }
            case "/ApiUggiyo/Board/Board_Search_Html.aspx":
                html(ex, search(s, q.getOrDefault("keyword", "").trim()));
                return true;
            case "/my_board_list": {
                StringBuilder sb = new StringBuilder("<h3>내가 올린 글</h3>");
                for (Article post : own(s.posts, udid)) {
                    sb.append(item(open(post.seq), post.title, post.approved ? "게시됨" : "승인 대기"));
                }
                html(ex, sb.toString());
                return true;
            }
            case "/my_comment_list": {
                StringBuilder sb = new StringBuilder("<h3>내 댓글</h3>");
                for (Article comment : own(s.comments, udid)) {
                    Article post = StubServer.find(s.posts, String.valueOf(comment.seq));
                    sb.append(item(open(comment.seq), comment.content, post == null ? "" : post.title));
                }
                html(ex, sb.toString());
                return true;
            }
            case "/picture_mod": {
                StringBuilder sb = new StringBuilder("<h3>내 사진</h3>");
                for (Article post : own(s.posts, udid)) {
                    sb.append("<img src=\"/photos/").append(post.seq).append("\" width=\"45%\" onclick=\"")
                            .append(open(post.seq)).append("\">");
                }
                html(ex, sb.toString());
                return true;
            }
            default:
                if (path.startsWith("/photos/")) {
                    Article post = StubServer.find(s.posts, path.substring("/photos/".length()));
                    if (post == null) return false;
                    StubServer.send(ex, 200, "image/png", post.photo);
                    return true;
                }
                return false;
        }
    }

    /** One post, newest or random without a seq; the page's bottom buttons move between posts. */
    private static String boardInfo(StubServer s, String udid, Map<String, String> q, String host) {
        List<Article> visible = new ArrayList<>();
        for (Article post : s.posts) {
            if (post.approved || post.udid.equals(udid)) visible.add(post);
        }
        String viewType = q.getOrDefault("view_type", "CURR");
        String mode = viewType.equals("RANDOM") ? "RANDOM" : "CURR";
        String seq = q.getOrDefault("seq", "");
        Article post;
        if (visible.isEmpty()) {
            post = null;
        } else if (!seq.isEmpty()) {
            post = StubServer.find(visible, seq);
        } else if (viewType.equals("RANDOM")) {
            post = visible.get(new Random().nextInt(visible.size()));
        } else {
            post = visible.get(visible.size() - 1);
        }
        if (post == null) return "<p>글을 찾을 수 없습니다.</p>";

        StubServer.Member member = s.members.get(udid);
        boolean first = member != null && member.viewedPosts.add(post.seq);
        int at = visible.indexOf(post);
        String link = host + "/board_info?seq=" + post.seq + "&view_type=CURR";
        String photo = host + "/photos/" + post.seq;

        StringBuilder sb = new StringBuilder();
        sb.append("<h3>").append(StubServer.escape(post.title)).append("</h3>")
                .append("<p>").append(StubServer.escape(post.nickname)).append(" · ").append(post.date).append("</p>")
                .append("<img src=\"/photos/").append(post.seq).append("\" width=\"100%\" onclick=\"if(has('zoom_In_Out_Image'))AppWebView.zoom_In_Out_Image(PHOTO)\">")
                .append("<p>").append(StubServer.escape(post.content)).append("</p>")
                .append("<p id=\"links\">")
                .append(bridgeLink("copy_Clipboard_Link_Url", "AppWebView.copy_Clipboard_Link_Url(LINK)", "링크 복사"))
                .append(bridgeLink("shareToKakao", "AppWebView.shareToKakao(TITLE, CONTENT, PHOTO, LINK)", "카카오톡"))
                .append(bridgeLink("share_Sns_Proc", "AppWebView.share_Sns_Proc('SNS', TITLE + ' ' + LINK)", "공유"))
                .append(bridgeLink("show_Nickname_Mod", "AppWebView.show_Nickname_Mod()", "별명 변경")).append("</p>");
        for (Article comment : s.comments) {
            if (comment.seq == post.seq) {
                sb.append("<p>").append(StubServer.escape(comment.nickname)).append(": ").append(StubServer.escape(comment.content)).append("</p>");
            }
        }
        sb.append("<script>").append(HAS)
                .append("var TITLE=").append(js(post.title)).append(",CONTENT=").append(js(post.content))
                .append(",PHOTO=").append(js(photo)).append(",LINK=").append(js(link)).append(";")
                .append("var TARGETS={PREV:").append(js(at + 1 < visible.size() ? String.valueOf(visible.get(at + 1).seq) : ""))
                .append(",NEXT:").append(js(at > 0 ? String.valueOf(visible.get(at - 1).seq) : ""))
                .append(",NEW:").append(js(String.valueOf(visible.get(visible.size() - 1).seq)))
                .append(",END:").append(js(String.valueOf(visible.get(0).seq))).append("};")
                .append("window.WebService={")
                .append("bottom_Button_Call:function(b){")
                .append("if(b==='REFRESH'){location.replace('/board_info?seq=").append(post.seq).append("&view_type=").append(mode).append("');return;}")
                .append("if(b==='RANDOM'){location.href='/board_info?seq=&view_type=RANDOM';return;}")
                .append("var seq=TARGETS[b];")
                .append("if(seq===undefined)return;")
                .append("if(seq===''||seq==='").append(post.seq).append("'){AppWebView.show_Toast_Message(0,b==='PREV'?'처음 글입니다.':'마지막 글입니다.',false);return;}")
                .append("location.href='/board_info?seq='+seq+'&view_type=").append(mode).append("';},")
                .append("history_Back:function(close){if(!close&&history.length>1){history.back();}else{AppWebView.close_Activity();}}};")
                .append("document.querySelectorAll('#links a').forEach(function(a){if(!has(a.dataset.call))a.remove();});")
                .append("if(has('set_Ref_Data'))AppWebView.set_Ref_Data(").append(js(first ? "Y" : "N")).append(",").append(js(String.valueOf(post.seq)))
                .append(",TITLE);").append(AD).append("</script>");
        return sb.toString();
    }

    /** The approved posts, and a form whose photo post is kept as BoardReg.aspx keeps one. */
    private static String communityBoard(StubServer s, String udid, Map<String, byte[]> form) {
        StringBuilder sb = new StringBuilder("<h3>커뮤니티</h3>");
        if (!form.isEmpty()) {
            Map<String, String> q = new HashMap<>();
            q.put("udid", udid);
            q.put("title", text(form.get("title")));
            q.put("content", text(form.get("content")));
            Map<String, String> answer = s.boardReg(q, form.get("uploadedfile"));
            sb.append("<p>").append(answer.get("n4ErrorCode").equals("0")
                    ? "등록 완료, 관리자 승인 후 게시됩니다." : StubServer.escape(answer.get("strErrorMessage"))).append("</p>");
        }
        for (int i = s.posts.size() - 1; i >= 0; i--) {
            Article post = s.posts.get(i);
            if (post.approved) {
                sb.append("<p><a href=\"/board_info?seq=").append(post.seq).append("&view_type=CURR\">")
                        .append(StubServer.escape(post.title)).append("</a> ").append(StubServer.escape(post.nickname)).append("</p>");
            }
        }
        sb.append("<form method=\"post\" enctype=\"multipart/form-data\" action=\"/community_board_list\">")
                .append("<input name=\"title\" placeholder=\"제목\"><br><textarea name=\"content\" placeholder=\"내용\"></textarea><br>")
                .append("<input type=\"file\" name=\"uploadedfile\" accept=\"image/*\"><br><button type=\"submit\">올리기</button></form>")
                .append("<script>").append(HAS).append(AD).append("</script>");
        return sb.toString();
    }

    private static String search(StubServer s, String keyword) {
        StringBuilder sb = new StringBuilder("<form action=\"/ApiUggiyo/Board/Board_Search_Html.aspx\">")
                .append("<input name=\"keyword\" value=\"").append(StubServer.escape(keyword)).append("\" placeholder=\"검색어\">")
                .append("<button type=\"submit\">검색</button></form>");
        if (keyword.isEmpty()) return sb.toString();
        int found = 0;
        for (int i = s.posts.size() - 1; i >= 0; i--) {
            Article post = s.posts.get(i);
            if (post.approved && (post.title.contains(keyword) || post.content.contains(keyword))) {
                sb.append(item(open(post.seq), post.title, post.nickname));
                found++;
            }
        }
        if (found == 0) sb.append("<p>검색 결과가 없습니다.</p>");
        return sb.toString();
    }

    private static List<Article> own(List<Article> articles, String udid) {
        List<Article> own = new ArrayList<>();
        for (int i = articles.size() - 1; i >= 0; i--) {
            if (!udid.isEmpty() && articles.get(i).udid.equals(udid)) own.add(articles.get(i));
        }
        return own;
    }

    private static String open(int seq) {
        return "AppWebView.view_Joke_Photo_Activity('" + seq + "')";
    }

    /** A link that calls the bridge; the page's script drops it when the bridge lacks method. */
    private static String bridgeLink(String method, String call, String label) {
        return "<a href=\"#\" data-call=\"" + method + "\" style=\"margin-right:1em\" onclick=\"" + call + ";return false\">" + label + "</a>";
    }

    private static String item(String onclick, String title, String note) {
        return "<p><a href=\"#\" onclick=\"" + onclick + ";return false\">" + StubServer.escape(title) + "</a> "
                + StubServer.escape(note) + "</p>";
    }

    /** The udid after the app's marker in the user agent, or "". */
    static String memberOf(HttpExchange ex) {
        String agent = ex.getRequestHeaders().getFirst("User-Agent");
        if (agent == null || !agent.contains(MARKER)) return "";
        return StubServer.parseQuery(agent.substring(agent.indexOf(MARKER) + MARKER.length())).getOrDefault("udid", "");
    }

    private static String host(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    private static String text(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /** A JavaScript string literal that is safe inside a script element. */
    static String js(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c == '<' || c == '>' || c == '&') sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static void html(HttpExchange ex, String content) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>"
                + "<body style=\"font-family: sans-serif\">" + content + "</body></html>";
        StubServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
