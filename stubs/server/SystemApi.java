/*
 * STAND-IN: the "system" and "feedback" groups of the server stand-in (see StandInServer):
 * app_info (type 0 settings, 1 version check for About, 2 start report), bug_report, and
 * feedback submit / history / delete. Replies use the program's own AppInfoBean,
 * WishListTagBean and FeedbackHistoryBean.
 */
package server;

import app.reader.AppInfoBean;
import app.reader.FeedbackHistoryBean;
import app.reader.WishListTagBean;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.status;

/**
 * Answers system and feedback requests by name with JSON replies built from the shared
 * ServerState. For app_info, a non-empty blocked message gives 1188 first; otherwise type 0
 * returns settings, type 1 compares versions with newer, and any other type counts a start for the
 * device. handleFeedback rejects a request without a session user, then stores feedback, lists
 * that user's entries newest first in pages skipping "count" of them, or removes a matching entry.
 */
final class SystemApi {
    private final ServerState state;

    SystemApi(ServerState state) {
        this.state = state;
    }

    JsonObject handle(String name, StandInServer.Req req) {
        ServerState.Settings s = state.settings;
        switch (name) {
            case "app_info":
                if (!s.blockedMessage.isEmpty()) return fail(1188, s.blockedMessage);
                switch (req.num("type")) {
                    case 0: return ok(appInfo(req));
                    case 1:
                        if (newer(s.latestVersion, req.str(StandInServer.F_VERSION)))
                            return status(1012, s.latestVersionInfo + "|" + s.latestVersion + "|" + s.downloadUrl);
                        return status(1013, "当前已是最新版本");
                    default:
                        state.deviceStarts.merge(req.str(StandInServer.F_DEVICE), 1, Integer::sum);
                        return status(1, "ok");
                }
            case "bug_report":
                state.bugReports.add(new String[]{req.str(StandInServer.F_USER_ID), req.str("crash_log"), req.str("re_mark"), ServerState.now()});
                System.out.println("[bug_report] " + req.str("re_mark") + "\n" + req.str("crash_log"));
                return status(1, "错误报告已提交，感谢反馈");
            default:
                return fail(404, "没有这个接口：system/" + name);
        }
    }

    private AppInfoBean appInfo(StandInServer.Req req) {
        ServerState.Settings s = state.settings;
        boolean update = newer(s.latestVersion, req.str(StandInServer.F_VERSION));
        AppInfoBean b = new AppInfoBean();
        b.version = s.latestVersion;
        b.updateInfo = update ? s.latestVersionInfo : "_0";
        b.nowVerUpdateInfo = "_0";
        b.downloadUrl = s.downloadUrl;
        b.forceUpdate = update && s.forceUpdate;
        b.ignoredUpdate = false;
        b.commentUrl = s.commentUrl;
        b.libraryUrl = s.libraryUrl;
        b.enablePure = true;
        b.enableLibrary = true;
        b.disableLibraryContent = "_0";
        b.enableSign = true;
        b.noticeTitle = s.noticeTitle;
        b.noticeContent = s.noticeContent;
        b.noticeMark = String.valueOf((s.noticeTitle + s.noticeContent).hashCode());
        b.showNotice = !"_0".equals(s.noticeContent);
        b.wishListTag = new ArrayList<>();
        for (String[] t : s.wishTags) {
            WishListTagBean tag = new WishListTagBean();
            tag.id = Integer.parseInt(t[0]);
            tag.name = t[1];
            tag.color = t[2];
            b.wishListTag.add(tag);
        }
        return b;
    }

    /** Whether version a is newer than b, comparing dotted numbers. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    JsonObject handleFeedback(String name, StandInServer.Req req) {
        ServerState.User user = UserApi.session(state, req);
        if (user == null) return fail(3001, "登录已失效，请重新登录");
        switch (name) {
            case "feedback_submit": {
                if (req.str("content").trim().isEmpty()) return status(0, "请填写反馈内容");
                ServerState.Feedback f = new ServerState.Feedback();
                f.fid = state.nextId++;
                f.userId = user.id;
                f.content = req.str("content");
                f.date = ServerState.now();
                f.ver = req.str(StandInServer.F_VERSION);
                state.feedbacks.add(f);
                return status(1, "反馈已提交，感谢你的建议");
            }
            case "feedback_history": {
                List<FeedbackHistoryBean> page = new ArrayList<>();
                int offset = req.num("count"), seen = 0;
                for (int i = state.feedbacks.size() - 1; i >= 0 && page.size() < UserApi.PAGE; i--) {
                    ServerState.Feedback f = state.feedbacks.get(i);
                    if (!f.userId.equals(user.id) || seen++ < offset) continue;
                    FeedbackHistoryBean b = new FeedbackHistoryBean();
                    b.fid = f.fid;
                    b.content = f.content;
                    b.date = f.date;
                    b.ver = f.ver;
                    b.shotUrl = "_0";
                    b.replyContent = "_0";
                    b.replyDate = "_0";
                    page.add(b);
                }
                if (page.isEmpty()) return fail(204, offset == 0 ? "你还没有反馈过问题" : "没有更多了");
                return ok(page);
            }
            case "feedback_delete":
                for (ServerState.Feedback f : state.feedbacks)
                    if (f.fid == req.num("fid") && f.userId.equals(user.id)) {
                        state.feedbacks.remove(f);
                        return status(1, "反馈已撤回");
                    }
                return status(0, "反馈不存在");
            default:
                return fail(404, "没有这个接口：feedback/" + name);
        }
    }
}
