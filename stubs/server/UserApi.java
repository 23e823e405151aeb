/*
 * STAND-IN: the "user" group of the server stand-in (see StandInServer): register, find account,
 * login (account and password, SMS code, QQ / WeChat), logout, user_info, sign-in, report,
 * user_modify, user_message, user_wish and user_sync. Replies use the program's own beans.
 */
package server;

import app.reader.AccountInfoBean;
import app.reader.UserMessageBean;
import app.reader.UserNameplate;
import app.reader.UserWishListBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.status;

final class UserApi {
    static final int PAGE = 20;
    private final ServerState state;
    private final Random random = new Random();

    UserApi(ServerState state) {
        this.state = state;
    }

    JsonObject handle(String name, StandInServer.Req req) {
        switch (name) {
            case "user_register": return register(req);
            case "user_find_account": return findAccount(req);
            case "user_login": return login(req);
        }
        ServerState.User user = session(state, req);
        if (user == null) return fail(3001, "登录已失效，请重新登录");
        switch (name) {
            case "user_logout":
                user.token = "_0";
                return status(1, "已退出登录");
            case "user_info": return ok(nameplate(user));
            case "user_sign": return sign(user);
            case "user_report":
                state.reports.add(new String[]{user.id, req.str("type"), req.str("report_user_id"), req.str("fid"), ServerState.now()});
                return status(1, "举报成功，我们会尽快处理");
            case "user_modify": return modify(user, req);
            case "user_message": return messages(user, req.num("count"));
            case "user_wish": return wish(user, req);
            case "user_sync": return sync(user, req);
            default: return fail(404, "没有这个接口：user/" + name);
        }
    }

    /** The user whose id and token came with the request, or null. */
    static ServerState.User session(ServerState state, StandInServer.Req req) {
        ServerState.User user = state.userById(req.str(StandInServer.F_USER_ID));
        return user != null && !"_0".equals(user.token) && user.token.equals(req.str(StandInServer.F_TOKEN)) ? user : null;
    }

    // ===== Accounts =====

    private JsonObject sendCode(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        state.smsCodes.put(purpose + ":" + phone, code);
        // Prints the code to standard output and sends no text message, so no phone receives it
        // here; the real server's SMS-code steps deliver the code to the phone.
        System.out.println("[SMS] to " + phone + " (" + purpose + "): " + code);
        return status(1, "验证码已发送");
    }

    private boolean takeCode(String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        if (code.isEmpty() || !code.equals(state.smsCodes.get(key))) return false;
        state.smsCodes.remove(key);
        return true;
    }

    private JsonObject register(StandInServer.Req req) {
        String phone = req.str("phone");
        if (phone.isEmpty()) return status(0, "请输入手机号");
        if (state.userByNameOrPhone(phone) != null) return status(0, "该手机号已注册");
        if (req.num("type") == 0) return sendCode("register", phone);
        String userName = req.str("user_name");
        if (userName.isEmpty() || req.str("passwd").isEmpty()) return status(0, "请输入用户名和密码");
        if (state.userByNameOrPhone(userName) != null) return status(0, "该用户名已被使用");
        if (!takeCode("register", phone, req.str("sms_code"))) return status(0, "验证码错误");
        ServerState.User user = new ServerState.User();
        user.id = String.valueOf(state.nextUserId++);
        user.userName = userName;
        user.passwdHash = hash(req.str("passwd"));
        user.phone = phone;
        user.nick = orUnset(req.str("nick"));
        user.sign = orUnset(req.str("sign"));
        user.qq = orUnset(req.str("qq"));
        state.users.put(user.id, user);
        state.tell(user, "系统", "欢迎你，" + user.displayName() + "！");
        return status(1, "注册成功，请登录");
    }

    private JsonObject findAccount(StandInServer.Req req) {
        String phone = req.str("phone");
        ServerState.User user = phone.isEmpty() ? null : state.userByNameOrPhone(phone);
        if (user == null) return status(0, "该手机号未绑定任何账号");
        if (req.num("type") == 0) return sendCode("find", phone);
        if (req.str("passwd").isEmpty()) return status(0, "请输入新密码");
        if (!takeCode("find", phone, req.str("sms_code"))) return status(0, "验证码错误");
        user.passwdHash = hash(req.str("passwd"));
        user.token = "_0";
        return status(1, "密码已重置，请重新登录");
    }

    /** Types: 0 account and password, 1 send a login code, 2 phone and code, 3 QQ, 4 WeChat. */
    private JsonObject login(StandInServer.Req req) {
        ServerState.User user;
        switch (req.num("type")) {
            case 0:
                user = state.userByNameOrPhone(req.str("user_name"));
                if (user == null) return fail(3001, "账号不存在");
                if (!user.passwdHash.equals(hash(req.str("passwd")))) return fail(3001, "账号或密码错误");
                break;
            case 1:
                if (state.userByNameOrPhone(req.str("phone")) == null) return status(0, "该手机号未注册");
                return sendCode("login", req.str("phone"));
            case 2:
                user = state.userByNameOrPhone(req.str("phone"));
                if (user == null || !takeCode("login", req.str("phone"), req.str("sms_code")))
                    return fail(3001, "验证码错误");
                break;
            default:
                // No account here is bound to a QQ or WeChat identity.
                return fail(3001, "该第三方账号尚未绑定，请先注册并登录");
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        AccountInfoBean info = new AccountInfoBean();
        info.userId = user.id;
        info.token = user.token;
        info.userBean = nameplate(user);
        info.msg = "欢迎回来，" + user.displayName();
        return ok(info);
    }

    UserNameplate nameplate(ServerState.User u) {
        UserNameplate n = new UserNameplate();
        n.userName = u.userName;
        n.avatar = u.avatar;
        n.nick = u.nick;
        n.signature = u.sign;
        n.sex = u.sex;
        n.phone = u.phone;
        n.email = u.email;
        n.birth = u.birth;
        n.constellation = u.constellation;
        n.qq = u.qq;
        n.city = u.city;
        n.msgCount = u.messages.size() - u.messagesRead;
        n.coin = u.coin;
        n.level = u.level();
        n.wishFirst = "";
        for (ServerState.Wish w : state.wishes)
            if (w.userId.equals(u.id)) {
                n.wishFirst = w.content;
                break;
            }
        n.signUp = ServerState.today().equals(u.signDate);
        n.signUpText = "今日已签到，书币 " + u.coin;
        n.noSignUpText = "签到领 " + state.settings.signCoins + " 书币";
        n.timeRankingText = "等级 Lv." + u.level();
        n.prvUserPanel = u.prvPanel;
        n.prvUserReadTime = u.prvReadTime;
        n.autoSync = u.autoSync;
        return n;
    }

    private JsonObject sign(ServerState.User user) {
        if (ServerState.today().equals(user.signDate)) return status(0, "今天已经签到过了");
        user.signDate = ServerState.today();
        user.coin += state.settings.signCoins;
        return status(1, "签到成功，书币 +" + state.settings.signCoins);
    }

    private JsonObject modify(ServerState.User user, StandInServer.Req req) {
        switch (req.num("type")) {
            case 4001: {
                byte[] picture = req.files.get("avator_file");
                if (picture == null || picture.length == 0) return status(0, "没有收到头像图片");
                user.avatar = state.storeFile("avatar_" + user.id + "_" + req.str("avator_name") + ".png", picture, req.filesUrl);
                return status(1, "头像已更新");
            }
            case 4002: {
                String name = req.str("user_name").trim();
                if (name.isEmpty()) return status(0, "用户名不能为空");
                ServerState.User other = state.userByNameOrPhone(name);
                if (other != null && other != user) return status(0, "该用户名已被使用");
                user.userName = name;
                return status(1, "用户名已修改");
            }
            case 4017:
                if (!user.passwdHash.equals(hash(req.str("f_passwd")))) return status(0, "原密码错误");
                if (req.str("passwd").isEmpty()) return status(0, "请输入新密码");
                user.passwdHash = hash(req.str("passwd"));
                return status(1, "密码已修改");
            case 4022:
                user.autoSync = "1".equals(req.str("sync_value"));
                return status(1, user.autoSync ? "已开启自动同步" : "已关闭自动同步");
            case 4023:
                user.prvPanel = "1".equals(req.str("value"));
                return status(1, "设置已保存");
            case 4024:
                user.prvReadTime = "1".equals(req.str("value"));
                return status(1, "设置已保存");
            default:
                return status(0, "不支持的修改类型 " + req.str("type"));
        }
    }

    /** Newest first, a page from offset; fetching marks all as read. */
    private JsonObject messages(ServerState.User user, int offset) {
        List<UserMessageBean> page = new ArrayList<>();
        for (int i = user.messages.size() - 1 - offset; i >= 0 && page.size() < PAGE; i--) {
            ServerState.Message m = user.messages.get(i);
            UserMessageBean bean = new UserMessageBean();
            bean.content = m.content;
            bean.date = m.date;
            bean.sender = m.sender;
            page.add(bean);
        }
        user.messagesRead = user.messages.size();
        if (page.isEmpty()) return fail(204, offset == 0 ? "暂无消息" : "没有更多消息了");
        return ok(page);
    }

    // ===== Wish list: 0 mine, 1 plaza, 2 edit, 3 delete, 6 add, 7 "same demand" toggle =====

    private JsonObject wish(ServerState.User user, StandInServer.Req req) {
        int type = req.num("type");
        if (type == 0 || type == 1) return wishes(user, type == 0, req.num("count"));
        if (type == 6) {
            if (req.str("content").trim().isEmpty() || req.str("tags").isEmpty()) return status(0, "请填写心愿内容和标签");
            ServerState.Wish w = new ServerState.Wish();
            w.fid = state.nextId++;
            w.userId = user.id;
            w.content = req.str("content");
            w.tags = req.str("tags");
            w.date = ServerState.now();
            w.appVer = req.str(StandInServer.F_VERSION);
            state.wishes.add(w);
            return status(1, "心愿已提交");
        }
        ServerState.Wish w = null;
        for (ServerState.Wish x : state.wishes) if (x.fid == req.num("fid")) w = x;
        if (w == null) return status(0, "心愿不存在");
        switch (type) {
            case 2:
                if (!w.userId.equals(user.id)) return status(0, "只能修改自己的心愿");
                if (w.status > 1) return status(0, "此心愿已不能修改");
                w.content = req.str("content");
                w.tags = req.str("tags");
                return status(1, "心愿已修改");
            case 3:
                if (!w.userId.equals(user.id)) return status(0, "只能删除自己的心愿");
                state.wishes.remove(w);
                return status(1, "心愿已删除");
            case 7:
                if (w.userId.equals(user.id)) return status(0, "你不可以操作自己的心愿");
                if (!w.sameDemand.remove(user.id)) {
                    w.sameDemand.add(user.id);
                    state.tell(state.userById(w.userId), user.displayName(), "与你有同样的心愿：" + w.content);
                }
                return status(1, "已操作");
            default:
                return status(0, "不支持的操作类型 " + type);
        }
    }

    private JsonObject wishes(ServerState.User user, boolean mine, int offset) {
        List<ServerState.Wish> listed = new ArrayList<>();
        int[] counts = new int[4];
        for (ServerState.Wish w : state.wishes)
            if (!mine || w.userId.equals(user.id)) {
                listed.add(w);
                if (w.status >= 0 && w.status < 4) counts[w.status]++;
            }
        Collections.reverse(listed);
        List<UserWishListBean> page = new ArrayList<>();
        for (int i = offset; i < listed.size() && page.size() < PAGE; i++) {
            ServerState.Wish w = listed.get(i);
            ServerState.User owner = state.userById(w.userId);
            UserWishListBean b = new UserWishListBean();
            b.fid = w.fid;
            b.wishContent = w.content;
            b.tags = w.tags;
            b.date = w.date;
            b.appVer = w.appVer;
            b.achieveStatus = w.status;
            b.replyContent = w.replyContent;
            b.equalDemand = w.sameDemand.size();
            b.ifIequalDemand = w.sameDemand.contains(user.id);
            b.userId = w.userId;
            if (owner != null) {
                b.userName = owner.userName;
                b.userNick = owner.nick;
                b.userAvator = owner.avatar;
                b.userSex = owner.sex;
                b.userLevel = owner.level();
            }
            b.status0 = counts[0];
            b.status1 = counts[1];
            b.status2 = counts[2];
            b.status3 = counts[3];
            page.add(b);
        }
        if (page.isEmpty()) return fail(204, offset == 0 ? (mine ? "你还没有许过心愿" : "还没有人许愿") : "没有更多了");
        return ok(page);
    }

    // ===== Sync: type 1 upload the UserDataBean JSON, type 2 download it =====

    private JsonObject sync(ServerState.User user, StandInServer.Req req) {
        if (req.num("type") == 1) {
            String data = req.str("data");
            try {
                JsonParser.parseString(data).getAsJsonObject();
            } catch (RuntimeException e) {
                return status(0, "同步数据格式错误");
            }
            user.syncData = data;
            return status(1, "上传数据成功");
        }
        if (user.syncData == null) return fail(204, "云端还没有你的数据");
        return ok(JsonParser.parseString(user.syncData));
    }

    private static String orUnset(String s) {
        return s.trim().isEmpty() ? "_0" : s;
    }

    static String hash(String passwd) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(passwd.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
