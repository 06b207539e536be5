/* Stand-in for the Kakao SDK, which is not served here: only the members this app calls. */
package com.kakao.sdk.template.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A feed message; the app fills only its content, and the other parts stay empty. */
public class FeedTemplate {
    private final Content content;

    public FeedTemplate(Content content, Object itemContent, Object social, Object buttons, Object buttonTitle) {
        this.content = content;
    }

    /** The template as the JSON that is handed to KakaoTalk or the web sharer. */
    public String toJson() {
        try {
            JSONObject link = new JSONObject()
                    .put("web_url", content.link.webUrl)
                    .put("mobile_web_url", content.link.mobileWebUrl);
            JSONObject body = new JSONObject()
                    .put("title", content.title)
                    .put("image_url", content.imageUrl)
                    .put("link", link)
                    .put("description", content.description);
            return new JSONObject().put("object_type", "feed").put("content", body).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
