package com.seldevel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Account paths of the server stand-in: image and SMS codes, register, log in, the session token,
 * password, phone and profile changes, the portrait upload (an OSS-style bucket this server
 * keeps), WeChat binding state and app feedback.
 */
class AccountApi {
    /**
     * Upload settings GetToken hands out. The OSS client puts an object to a plain host's endpoint
     * as {endpoint}/{key} (the host stands for the bucket); the app's keys start with "upload/".
     */
    static final String BUCKET = "uploads";
    static final String KEYS = "upload";

    private final SecureRandom random = new SecureRandom();
    /** image code by the app's codeKey, and by the number its image is served under */
    private final Map<String, String> imageCodes = new ConcurrentHashMap<>();
    private final Map<Integer, String> images = new ConcurrentHashMap<>();
    /** last SMS code sent to each phone */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** uploaded objects by key */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** app feedback: {uid, grade, gradeTitle, content, contact} */
    final JsonArray feedback = new JsonArray();

    AccountApi(final Server s) {
        // a new code for the app's codeKey; Data is the number its image is served under
        s.route("ImageCode", c -> {
            String code = digits(4);
            int id = images.size() + 1;
            images.put(id, code);
            imageCodes.put(c.str("codeKey"), code);
            s.log("ImageCode " + c.str("codeKey") + ": " + code);
            return Server.ok(id);
        });
        s.route("ImageCodeURL", c -> {
            String code = images.get(Integer.valueOf(c.rest));
            return code == null ? null : new Server.Raw("image/png", draw(code));
        });
        // needs the image code of codeKey; the SMS code goes to the log
        s.route("SendSmsCode", c -> {
            String img = imageCodes.get(c.str("codeKey"));
            if (img == null || !img.equalsIgnoreCase(c.str("imgCode"))) {
                return Server.fail("图片验证码错误");
            }
            String code = digits(6);
            smsCodes.put(c.str("phone"), code);
            s.log("SMS " + c.str("phone") + ": " + code);
            return Server.ok(null);
        });
        s.route("VerifySmsCode", c -> smsOk(c.str("phone"), c.str("smsCode"))
                ? Server.ok(null) : Server.fail("短信验证码错误"));
        // Data: the new uid
        s.route("RegisterUser", c -> {
            String phone = c.str("phone");
            if (!smsOk(phone, c.str("smsCode"))) {
                return Server.fail("短信验证码错误");
            }
            if (s.userByPhone(phone) != null) {
                return Server.fail("该手机号已注册");
            }
            smsCodes.remove(phone);
            return Server.ok(s.addUser(phone, c.str("password")).uid);
        });
        // phone + md5 password; each login gives the account a new token
        s.route("UserLogin", c -> {
            User u = s.userByPhone(c.str("phone"));
            if (u == null || !u.password.equalsIgnoreCase(c.str("password"))) {
                return Server.fail("账号或密码错误");
            }
            u.token = UUID.randomUUID().toString();
            return Server.ok(u);
        });
        // the account's current token; the app compares it with the one it stored
        s.route("UserToken", c -> {
            User u = c.user();
            return u == null ? Server.fail("用户不存在") : Server.ok(u.token);
        });
        s.route("UserExtend", c -> {
            User u = c.user();
            return u == null ? Server.fail("用户不存在") : Server.ok(u);
        });
        // the account of a phone (before a password reset)
        s.route("UserInfo", c -> {
            User u = s.userByPhone(c.str("phone"));
            if (u == null) {
                return Server.fail("该手机号未注册");
            }
            JsonObject data = new JsonObject();
            data.addProperty("uid", u.uid);
            return Server.ok(data);
        });
        s.route("ResetPassword", c -> {
            User u = c.user();
            if (u == null || !u.phone.equals(c.str("phone")) || !smsOk(u.phone, c.str("smsCode"))) {
                return Server.fail("短信验证码错误");
            }
            smsCodes.remove(u.phone);
            u.password = c.str("password");
            return Server.ok(null);
        });
        s.route("UpdatePassword", c -> {
            User u = c.user();
            if (u == null || !u.password.equalsIgnoreCase(c.str("password"))) {
                return Server.fail("原密码错误");
            }
            u.password = c.str("newPassword");
            return Server.ok(null);
        });
        // the code was sent to the new phone
        s.route("UpdatePhone", c -> {
            User u = c.user();
            String phone = c.str("newPhone");
            if (u == null || !smsOk(phone, c.str("smsCode"))) {
                return Server.fail("短信验证码错误");
            }
            if (s.userByPhone(phone) != null) {
                return Server.fail("该手机号已注册");
            }
            smsCodes.remove(phone);
            u.phone = phone;
            return Server.ok(null);
        });
        s.route("UpdateNickName", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            u.nickName = c.str("nickName");
            return Server.ok(null);
        });
        s.route("UpdateSexType", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            u.sexType = c.num("sexType");
            return Server.ok(null);
        });
        s.route("UpdateAddress", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            u.name = c.str("name");
            u.province = c.str("province");
            u.city = c.str("city");
            u.address = c.str("address");
            return Server.ok(null);
        });
        // upload settings: the endpoint is this server by a dotless name (the app keeps it as it is
        // when serverHost has no dot), and the objects come back at imgHost/key
        s.route("GetToken", c -> {
            if (c.user() == null) {
                return Server.fail("用户不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("accessKeyId", "local");
            data.addProperty("accessKeySecret", "local");
            data.addProperty("securityToken", UUID.randomUUID().toString());
            data.addProperty("bucketName", BUCKET);
            data.addProperty("dirName", KEYS + "/portrait/" + c.user().uid + "/");
            data.addProperty("endpoint", "http://localhost:" + s.port());
            data.addProperty("regionId", "local");
            data.addProperty("serverHost", "localhost");
            data.addProperty("imgHost", "{host}");
            return Server.ok(data);
        });
        // the uploaded objects: PUT keeps the bytes, GET gives them back
        s.route(KEYS, c -> {
            String key = KEYS + "/" + c.rest;
            if ("PUT".equals(c.method)) {
                objects.put(key, c.body);
                s.log("PUT " + key + ": " + c.body.length + " bytes");
                c.exchange.getResponseHeaders().add("ETag", "\"" + UUID.randomUUID() + "\"");
                c.exchange.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
                return new Server.Raw("text/plain", new byte[0]);
            }
            byte[] bytes = objects.get(key);
            if (bytes == null) {
                return null;
            }
            s.log("GET " + key);
            return new Server.Raw("image/jpeg", bytes);
        });
        s.route("UpdatePortrait", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            u.portrait = c.str("portrait");
            return Server.ok(null);
        });
        // by uid: ErrMsg "" when WeChat is bound; by unionid: the bound account.
        // Nothing bound: Status 0 with ErrMsg "无返回数据", as the app reads it
        s.route("IsBinded", c -> {
            User u = c.user();
            if (u == null) {
                for (User each : s.users.values()) {
                    if (!c.str("unionid").isEmpty() && c.str("unionid").equals(each.unionid)) {
                        u = each;
                    }
                }
            }
            if (u == null || u.unionid == null) {
                JsonObject none = Server.ok(null);
                none.addProperty("ErrMsg", "无返回数据");
                return none;
            }
            return Server.ok(c.str("unionid").isEmpty() ? null : u);
        });
        s.route("Relieve", c -> {
            User u = c.user();
            if (u == null || u.unionid == null) {
                return Server.fail("未绑定微信");
            }
            u.unionid = null;
            return Server.ok(null);
        });
        s.route("AppFeedback", c -> {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"uid", "grade", "gradeTitle", "content", "contact"}) {
                row.addProperty(key, c.str(key));
            }
            synchronized (feedback) {
                feedback.add(row);
            }
            s.log("AppFeedback " + row);
            return Server.ok(null);
        });
    }

    private boolean smsOk(String phone, String code) {
        String sent = smsCodes.get(phone);
        return sent != null && sent.equals(code);
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** 3x5 pixel digits, one row a string */
    private static final String[] GLYPHS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** The code drawn as dark digits on a light background, each glyph pixel 6x6. */
    static byte[] draw(String code) throws java.io.IOException {
        int scale = 6;
        BufferedImage img = new BufferedImage(code.length() * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, 0xEEF2F7);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = GLYPHS[code.charAt(i) - '0'];
            for (int p = 0; p < 15; p++) {
                if (glyph.charAt(p) == '1') {
                    int x0 = (1 + i * 4 + p % 3) * scale;
                    int y0 = (1 + p / 3) * scale;
                    for (int dx = 0; dx < scale; dx++) {
                        for (int dy = 0; dy < scale; dy++) {
                            img.setRGB(x0 + dx, y0 + dy, 0x1F3A93);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
