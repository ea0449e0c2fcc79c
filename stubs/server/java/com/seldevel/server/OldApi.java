package com.seldevel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the older video screens: catalog lists, authority check, video info, video files.
 * <p>
 * Their answers carry the older envelope ({@code Status} 1, {@code ErrCode} 0 when all is well).
 * The videos ("oldVideos") belong to a course ("oldCourses": name, teacher and the folder its
 * files are named by) and a video type. The user is the operid the web page handed over (a uid);
 * paid videos of a type may be watched by a user who holds a permission row whose appType is the
 * type's appkey (video type 0: 1, video type 2: 3).
 */
class OldApi {
    private final Server s;

    OldApi(final Server s) {
        this.s = s;

        // a page of a course's videos of a type, of a chapter (sectid -1: all)
        s.route("CataLogList", c -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : s.rows("oldVideos", "courseid", c.num("courseid"))) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("videoType").getAsInt() == c.num("videotype")
                        && (c.num("sectid") == -1 || v.get("sectid").getAsInt() == c.num("sectid"))) {
                    all.add(v);
                }
            }
            int size = Math.max(1, c.num("pagesize"));
            int page = Math.max(1, c.num("page"));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                list.add(listItem(all.get(i)));
            }
            JsonObject data = new JsonObject();
            data.addProperty("RowCount", all.size());
            data.addProperty("PageSize", size);
            data.addProperty("NowPage", page);
            data.addProperty("MaxPage", (all.size() + size - 1) / size);
            data.add("List", list);
            return answer(0, "", data);
        });
        s.route("Verification", c -> authorized(c.str("operid"), c.num("appkey"))
                ? answer(0, "", "200") : answer(1, "无观看权限", ""));
        // a video with its addresses; a paid one only for a user with authority (else ErrCode 2)
        s.route("VideoInfoByOperid", c -> {
            JsonObject v = s.row("oldVideos", "vid", c.num("vid"));
            if (v == null) {
                return answer(1, "视频不存在", null);
            }
            if (v.get("isCharge").getAsInt() == 1 && !authorized(c.str("operid"), appkey(v.get("videoType").getAsInt()))) {
                return answer(2, "此视频为收费视频", null);
            }
            JsonObject info = listItem(v);
            info.addProperty("videoUrl", "{host}/OldVideo/" + file(v, ""));
            info.addProperty("videoUrl_LD", "{host}/OldVideo/" + file(v, "_ld"));
            return answer(0, "", info);
        });
        // the video files (a few kilobytes here)
        s.route("OldVideo", c -> {
            for (JsonElement e : s.table("oldVideos")) {
                JsonObject v = e.getAsJsonObject();
                if (c.rest.equals(file(v, "")) || c.rest.equals(file(v, "_ld"))) {
                    byte[] bytes = new byte[64 * 1024];
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = (byte) (v.get("vid").getAsInt() + i);
                    }
                    return new Server.Raw("video/mp4", bytes);
                }
            }
            return null;
        });
    }

    private static int appkey(int videoType) {
        return videoType == 0 ? 1 : videoType == 2 ? 3 : 0;
    }

    private boolean authorized(String operid, int appkey) {
        User u;
        try {
            u = s.users.get(Integer.parseInt(operid));
        } catch (NumberFormatException e) {
            return false;
        }
        if (u != null) {
            synchronized (u.permissions) {
                for (JsonElement p : u.permissions) {
                    if (p.getAsJsonObject().get("appType").getAsInt() == appkey) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** A video in VideoListBean's names (VideoInfoBean adds the addresses). */
    private JsonObject listItem(JsonObject v) {
        JsonObject course = s.row("oldCourses", "courseid", v.get("courseid").getAsInt());
        JsonObject o = new JsonObject();
        for (String f : new String[]{"vid", "courseid", "sectid", "section", "videoOrder", "isCharge", "videoExplain"}) {
            o.add(f, v.get(f));
        }
        o.add("course", course.get("course"));
        o.add("teacherName", course.get("teacherName"));
        o.addProperty("briefExplain", v.get("videoExplain").getAsString());
        o.addProperty("videoImg", "");
        o.addProperty("insertTime", "2017-03-01 08:00:00");
        return o;
    }

    /** The file of a video, under its course's folder name (e.g. "cjkjsw/cjkjsw_3001_ld.mp4"). */
    private String file(JsonObject v, String quality) {
        String dir = s.row("oldCourses", "courseid", v.get("courseid").getAsInt()).get("dir").getAsString();
        return dir + "/" + dir + "_" + v.get("vid").getAsInt() + quality + ".mp4";
    }

    private static JsonObject answer(int errCode, String errMsg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", 1);
        o.addProperty("ErrCode", errCode);
        o.addProperty("ErrMsg", errMsg);
        o.addProperty("Ver", "1");
        o.add("Data", data instanceof JsonElement ? (JsonElement) data : Server.GSON.toJsonTree(data));
        return o;
    }
}
