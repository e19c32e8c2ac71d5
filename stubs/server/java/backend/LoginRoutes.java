package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/** Login, log-out, password, feedback and account cancellation. */
final class LoginRoutes {
    static final java.util.List<String> feedbacks = new java.util.ArrayList<>();

    private LoginRoutes() {
    }

    static void register(StubServer s) {
        s.route("login/login", req -> {
            for (Store.User user : s.store.users) {
                if (user.account.equals(req.str("account")) && !user.unregistered) {
                    if (!user.password.equals(req.str("password"))) throw new Fail("密码错误");
                    Map<String, Object> account = new LinkedHashMap<>();
                    account.put("userId", user.id);
                    account.put("userName", user.name);
                    account.put("officeHDID", user.officeHDID);
                    account.put("officeName", user.officeName);
                    account.put("HDID", user.HDID);
                    account.put("isMonitorManager", user.isMonitorManager);
                    account.put("isShopManager", user.isShopManager);
                    account.put("isShopMember", user.isShopMember);
                    return account;
                }
            }
            throw new Fail("账号不存在");
        });
        s.route("login/deviceUnbind", req -> null);
        s.route("login/changePassword", req -> {
            Store.User user = known(s, req.str("userId"));
            if (!user.password.equals(req.str("oldPassword"))) throw new Fail("原密码错误");
            user.password = req.str("newPassword");
            return null;
        });
        s.route("login/feedBack", req -> {
            known(s, req.str("userId"));
            feedbacks.add(req.str("content"));
            return null;
        });
        s.route("login/unregister", req -> {
            known(s, req.str("userId")).unregistered = true;
            return null;
        });
    }

    private static Store.User known(StubServer s, String userId) {
        Store.User user = s.store.user(String.valueOf(userId));
        if (user == null || user.unregistered) throw new Fail("用户不存在");
        return user;
    }
}
