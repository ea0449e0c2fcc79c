package com.seldevel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Live class paths: timetables, classes and their stages, lessons with state, play type, price and
 * teacher, teacher info, live and replay addresses, and the small files those addresses name.
 * <p>
 * {@code liveTypes} is one tree by {@code ltfid}: a course's timetable groups (ltfid 0), the
 * classes in a group, the stages of a class. {@code liveLessons} belong to a stage (ltid); their
 * times are {@code startMinutes}/{@code endMinutes} counted from the moment of the request, so
 * their state (replay, live, about to start, not started) holds however long the server runs;
 * {@code sources} names the replay's qualities (none: the replay is not ready).
 */
class LiveApi {
    private static final int FILE_SIZE = 4096;
    private final Server s;
    private final AtomicInteger lookLogs = new AtomicInteger();

    LiveApi(final Server s) {
        this.s = s;
        // the course's timetable: its groups, each with its classes
        s.route("ClassAllList", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.rows("liveTypes", "courseid", c.num("courseid"))) {
                if (e.getAsJsonObject().get("ltfid").getAsInt() == 0) {
                    out.add(withTypes(e.getAsJsonObject()));
                }
            }
            return Server.ok(out);
        });
        // each class of the course with its nearest lesson (the next one not ended, else the last)
        s.route("ClassAllBasicLatelyList", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject cls : classes(c.num("courseid"))) {
                JsonObject lesson = nearest(lessonsOfClass(cls.get("ltid").getAsInt()));
                if (lesson != null) {
                    JsonObject live = new JsonObject();
                    live.add("ltid", cls.get("ltid"));
                    live.add("lvState", lesson.get("lvState"));
                    live.add("lvStart", lesson.get("lvStart"));
                    live.add("lvEnd", lesson.get("lvEnd"));
                    out.add(live);
                }
            }
            return Server.ok(out);
        });
        // the course's next lesson not ended (none: no title)
        s.route("NextBasicInfo", c -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject cls : classes(c.num("courseid"))) {
                all.addAll(lessonsOfClass(cls.get("ltid").getAsInt()));
            }
            JsonObject next = nearest(all);
            return Server.ok(next == null || next.get("lvState").getAsInt() == 1 ? new JsonObject() : next);
        });
        // a class with its stages
        s.route("MyClassAllInfo", c -> {
            JsonObject cls = s.row("liveTypes", "ltid", c.num("ltid"));
            return cls == null ? Server.fail("班级不存在") : Server.ok(withTypes(cls));
        });
        // the lessons of a stage, in order
        s.route("LiveVideoBaseList", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject lesson : lessons(c.num("ltid"))) {
                out.add(lesson);
            }
            return Server.ok(out);
        });
        s.route("TeacherInfo", c -> {
            JsonObject teacher = s.row("teachers", "tid", c.num("tid"));
            return teacher == null ? Server.fail("老师不存在") : Server.ok(teacher);
        });
        // entering the live room (play type 2): a token for the room and a viewing record
        s.route("LivePlayUrl", c -> {
            JsonObject lesson = lesson(c.num("lid"));
            if (lesson == null) {
                return Server.fail("直播不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("access_token", UUID.randomUUID().toString());
            o.addProperty("liveLookLogId", lookLogs.incrementAndGet());
            return Server.ok(o);
        });
        // the live stream and its chat room (other play types)
        s.route("LivePlayByAly", c -> {
            JsonObject lesson = lesson(c.num("lid"));
            if (lesson == null) {
                return Server.fail("直播不存在");
            }
            JsonObject chat = s.data.getAsJsonObject("liveChat");
            JsonObject o = new JsonObject();
            o.add("lcAppId", chat.get("lcAppId"));
            o.add("lcAppKey", chat.get("lcAppKey"));
            o.addProperty("lcRommid", "room" + lesson.get("lid").getAsInt());
            o.addProperty("rtmp", "{host}/LiveFile/" + lesson.get("lid").getAsInt() + ".flv");
            return Server.ok(o);
        });
        s.route("ZbVdeoUrl", c -> replay(c.num("lid")));
        s.route("ZbVideoUrlByAly", c -> replay(c.num("lid")));
        // the stream and replay files the addresses above name, FILE_SIZE bytes each
        s.route("LiveFile", c -> {
            if (!named(c.rest)) {
                return null;
            }
            byte[] name = c.rest.getBytes(StandardCharsets.UTF_8);
            byte[] bytes = new byte[FILE_SIZE];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = name[i % name.length];
            }
            return new Server.Raw(c.rest.endsWith(".flv") ? "video/x-flv" : "video/mp4", bytes);
        });
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** A timetable group or class with the rows below it as its typeList. */
    private JsonObject withTypes(JsonObject type) {
        JsonObject o = type.deepCopy();
        o.add("typeList", s.rows("liveTypes", "ltfid", type.get("ltid").getAsInt()));
        return o;
    }

    /** A lesson as the app reads it: its times from now and its state (1: ended, the replay). */
    private static JsonObject show(JsonObject row, long now) {
        JsonObject o = row.deepCopy();
        o.remove("startMinutes");
        o.remove("endMinutes");
        o.remove("sources");
        long end = now + row.get("endMinutes").getAsLong() * 60000L;
        o.addProperty("lvStart", format(now + row.get("startMinutes").getAsLong() * 60000L));
        o.addProperty("lvEnd", format(end));
        o.addProperty("lvState", end < now ? 1 : 0);
        return o;
    }

    /** The classes of the course's timetable groups. */
    private List<JsonObject> classes(int courseid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement group : s.rows("liveTypes", "courseid", courseid)) {
            if (group.getAsJsonObject().get("ltfid").getAsInt() == 0) {
                for (JsonElement cls : s.rows("liveTypes", "ltfid", group.getAsJsonObject().get("ltid").getAsInt())) {
                    out.add(cls.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private List<JsonObject> lessons(int stage) {
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.rows("liveLessons", "ltid", stage)) {
            out.add(show(e.getAsJsonObject(), now));
        }
        out.sort((a, b) -> Integer.compare(a.get("lvOrder").getAsInt(), b.get("lvOrder").getAsInt()));
        return out;
    }

    private List<JsonObject> lessonsOfClass(int cls) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement stage : s.rows("liveTypes", "ltfid", cls)) {
            out.addAll(lessons(stage.getAsJsonObject().get("ltid").getAsInt()));
        }
        return out;
    }

    /** The lesson that starts first among those not ended, else the one that ended last; null if none. */
    private static JsonObject nearest(List<JsonObject> lessons) {
        JsonObject next = null;
        JsonObject last = null;
        for (JsonObject l : lessons) {
            String start = l.get("lvStart").getAsString();
            if (l.get("lvState").getAsInt() == 0) {
                if (next == null || start.compareTo(next.get("lvStart").getAsString()) < 0) {
                    next = l;
                }
            } else if (last == null || start.compareTo(last.get("lvStart").getAsString()) > 0) {
                last = l;
            }
        }
        return next != null ? next : last;
    }

    private JsonObject lesson(int lid) {
        JsonObject row = s.row("liveLessons", "lid", lid);
        return row == null ? null : show(row, System.currentTimeMillis());
    }

    /** The replay: its qualities as sourceList (and as JSON text in sourceJson; empty: not ready). */
    private JsonObject replay(int lid) {
        JsonObject row = s.row("liveLessons", "lid", lid);
        if (row == null) {
            return Server.fail("直播不存在");
        }
        JsonArray sources = new JsonArray();
        for (JsonElement q : row.getAsJsonArray("sources")) {
            JsonObject source = new JsonObject();
            source.add("sourceType", q);
            source.addProperty("vUrl", "{host}/LiveFile/" + lid + "_" + q.getAsString() + ".mp4");
            sources.add(source);
        }
        JsonObject o = new JsonObject();
        o.addProperty("access_token", UUID.randomUUID().toString());
        o.addProperty("playbackUrl", "");
        o.addProperty("sourceJson", sources.size() == 0 ? "" : Server.GSON.toJson(sources));
        o.add("sourceList", sources);
        return Server.ok(o);
    }

    /** Whether a lesson's stream or replay is called so. */
    private boolean named(String file) {
        for (JsonElement e : s.table("liveLessons")) {
            JsonObject row = e.getAsJsonObject();
            int lid = row.get("lid").getAsInt();
            if (file.equals(lid + ".flv")) {
                return true;
            }
            for (JsonElement q : row.getAsJsonArray("sources")) {
                if (file.equals(lid + "_" + q.getAsString() + ".mp4")) {
                    return true;
                }
            }
        }
        return false;
    }
}
