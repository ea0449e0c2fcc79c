package com.seldevel.server;

import java.util.UUID;

/**
 * Account paths of the server stand-in: log in, the session token, the user's profile.
 */
class AccountApi {
    AccountApi(final Server s) {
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
    }
}
