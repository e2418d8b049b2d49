// A user's own profile, part of the backend stand-in: the avatar (commons/userAvatar) and the
// feedback sent from the settings (commons/addFeedback), for dealers and operators alike.
package com.melrinix.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatar is a file the Qiniu stand-in holds (an upload); commons/my answers it from then on.
 * Feedback is kept in {@link #feedback} (content, feedbackType, the sender's phone, time) and logged
 * as "Feedback from PHONE (TYPE): CONTENT", where the platform's staff read it.
 */
final class ProfileRoutes {
    private final BackendServer s;
    final List<JsonObject> feedback = new ArrayList<>();

    ProfileRoutes(BackendServer s) {
        this.s = s;
        s.route("POST", "commons/userAvatar", false, this::avatar);
        s.route("POST", "commons/addFeedback", false, this::addFeedback);
    }

    private Object avatar(BackendServer.Call c) throws BackendServer.ApiError {
        String url = c.need("userAvatar", "头像"), base = s.fileUrl("");
        if (!url.startsWith(base) || !s.files.files.containsKey(url.substring(base.length()))) {
            throw new BackendServer.ApiError(400, "400", "头像图片未上传, 请重新选择");
        }
        c.user.avatar = url;
        return null;
    }

    private Object addFeedback(BackendServer.Call c) throws BackendServer.ApiError {
        JsonObject f = new JsonObject();
        f.addProperty("content", c.need("content", "您的意见或建议"));
        f.addProperty("feedbackType", c.b("feedbackType") == null ? "SUGGESTION" : c.b("feedbackType"));
        f.addProperty("phone", c.user.phone);
        f.addProperty("time", System.currentTimeMillis());
        feedback.add(f);
        s.say("Feedback from " + c.user.phone + " (" + BackendServer.str(f, "feedbackType") + "): " + BackendServer.str(f, "content"));
        return null;
    }
}
