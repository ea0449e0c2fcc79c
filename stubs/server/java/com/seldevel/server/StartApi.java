package com.seldevel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Start-up paths of the server stand-in: exams, their courses, ads, app version and configuration,
 * question types, cache versions and the user's permissions.
 */
class StartApi {
    StartApi(final Server s) {
        // exams in groups: {etId, title, infoList: [{eiid, title, eiIco, isCentCourse}]}
        s.route("ExamInfo", c -> Server.ok(s.table("examGroups")));
        // the courses of the exam in the "examid" header
        s.route("CourseList", c -> Server.ok(s.rows("courses", "examId", c.examId())));
        // ads of a place, for the chosen exam (examId 0: every exam)
        s.route("AdListInfo", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.rows("ads", "place", c.num("place"))) {
                int exam = e.getAsJsonObject().get("examId").getAsInt();
                if (exam == 0 || exam == c.examId()) {
                    out.add(e);
                }
            }
            return Server.ok(out);
        });
        // the newest version; the app compares it with its own
        s.route("AppVersion", c -> Server.ok(s.data.get("appVersion")));
        s.route("MainConfig", c -> Server.ok(s.data.get("mainConfig")));
        s.route("QuestionType", c -> Server.ok(s.table("questionTypes")));
        // cache versions of the exam's buffered lists: {bufferKey, versions}
        s.route("BufferInfo", c -> Server.ok(s.rows("bufferInfo", "examId", c.examId())));
        s.route("UserPermissions", c -> {
            User u = c.user();
            return Server.ok(u == null ? new JsonArray() : u.permissions);
        });
        // plain web pages of the data file (ads, agreements, articles): {name, title, body}
        s.route("Page", c -> {
            JsonElement page = s.row("pages", "name", c.rest);
            return page == null ? null : "<html><head><meta charset=\"utf-8\"><title>"
                    + page.getAsJsonObject().get("title").getAsString() + "</title></head><body>"
                    + page.getAsJsonObject().get("body").getAsString() + "</body></html>";
        });
        s.route("liveVideoConfigEnum", c -> Server.ok(s.data.get("liveConfig")));
        // the newest version's package (downUrl of appVersion): a zip holding its version and log
        s.route("Files", c -> {
            JsonObject ver = s.data.getAsJsonObject("appVersion");
            if (!ver.get("downUrl").getAsString().endsWith("/Files/" + c.rest)) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((ver.get("appVerName").getAsString() + "\n" + ver.get("updateLog").getAsString())
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new Server.Raw("application/vnd.android.package-archive", out.toByteArray());
        });
    }
}
