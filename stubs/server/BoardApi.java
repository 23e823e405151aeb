/*
 * STAND-IN: the "recomment" group (message board) of the server stand-in (see StandInServer):
 * comment lists and floors, submit (with an optional picture) and delete, like, pin. Replies use
 * the program's own CommentBean and CommentFloor.
 */
package server;

import app.reader.CommentBean;
import app.reader.CommentFloor;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.status;

final class BoardApi {
    private final ServerState state;

    BoardApi(ServerState state) {
        this.state = state;
    }

    JsonObject handleComment(String name, StandInServer.Req req) {
        ServerState.User user = UserApi.session(state, req);
        if (user == null) return fail(3001, "登录已失效，请重新登录");
        switch (name) {
            case "comment":
                return req.num("type") == 0 ? comments(user, req.num("count")) : floor(user, req.num("fid"), req.num("count"));
            case "submit_comment":
                return req.num("type") == 0 ? submit(user, req) : delete(user, req.num("nid"));
            case "comment_like": {
                ServerState.Comment c = find(req.num("nid"));
                if (c == null) return status(0, "留言不存在");
                if (!c.likes.remove(user.id)) {
                    c.likes.add(user.id);
                    if (!c.userId.equals(user.id))
                        state.tell(state.userById(c.userId), user.displayName(), "赞了你的留言：" + c.content);
                }
                return status(1, String.valueOf(c.likes.size()));
            }
            case "top_comment": {
                ServerState.Comment c = find(req.num("nid"));
                ServerState.Comment main = c == null ? null : find(c.fid);
                if (main == null || !main.userId.equals(user.id)) return status(0, "只有楼主可以置顶回复");
                c.top = !c.top;
                return status(1, c.top ? "已置顶" : "已取消置顶");
            }
            default:
                return fail(404, "没有这个接口：recomment/" + name);
        }
    }

    private ServerState.Comment find(int nid) {
        for (ServerState.Comment c : state.comments) if (c.nid == nid) return c;
        return null;
    }

    private List<ServerState.Comment> repliesOf(int fid) {
        List<ServerState.Comment> list = new ArrayList<>();
        for (ServerState.Comment c : state.comments) if (c.fid == fid) list.add(c);
        return list;
    }

    /** Top-level comments, pinned first, then newest first; the first carries count and notice. */
    private JsonObject comments(ServerState.User user, int offset) {
        List<ServerState.Comment> main = repliesOf(0);
        main.sort(Comparator.comparing((ServerState.Comment c) -> !c.top).thenComparing(c -> -c.nid));
        List<CommentBean> page = new ArrayList<>();
        for (int i = offset; i < main.size() && page.size() < UserApi.PAGE; i++) {
            ServerState.Comment c = main.get(i);
            ServerState.User owner = state.userById(c.userId);
            CommentBean b = new CommentBean();
            b.nid = c.nid;
            b.count = main.size();
            b.noticeContent = state.settings.boardNotice;
            b.isTop = c.top;
            b.floorName = "#" + c.nid;
            b.content = c.content;
            b.date = c.date;
            b.picUrl = c.picUrl;
            b.replyCount = repliesOf(c.nid).size();
            b.favCount = c.likes.size();
            b.ifIfavThis = c.likes.contains(user.id);
            b.userId = c.userId;
            if (owner != null) {
                b.userName = owner.userName;
                b.userNick = owner.displayName();
                b.userAvator = owner.avatar;
                b.userSex = owner.sex;
                b.userLevel = owner.level();
            }
            page.add(b);
        }
        if (page.isEmpty()) return fail(204, offset == 0 ? "还没有人留言，来写第一条吧" : "没有更多留言了");
        return ok(page);
    }

    /** A floor: the main comment, then its replies (pinned first, then oldest first). */
    private JsonObject floor(ServerState.User user, int fid, int offset) {
        ServerState.Comment main = find(fid);
        if (main == null || main.fid != 0) return fail(3001, "这条留言已被删除");
        List<ServerState.Comment> all = repliesOf(fid);
        all.sort(Comparator.comparing((ServerState.Comment c) -> !c.top).thenComparing(c -> c.nid));
        all.add(0, main);
        List<CommentFloor> page = new ArrayList<>();
        for (int i = offset; i < all.size() && page.size() < UserApi.PAGE; i++) {
            ServerState.Comment c = all.get(i);
            ServerState.User owner = state.userById(c.userId);
            CommentFloor f = new CommentFloor();
            f.commentId = c.nid;
            f.top = c.top;
            f.mineFlMain = main.userId.equals(user.id) && c != main;
            f.flMain = c.userId.equals(main.userId);
            f.userId = c.userId;
            f.content = c.content;
            f.date = c.date;
            f.picUrl = c.picUrl;
            f.favCount = c.likes.size();
            f.favThis = c.likes.contains(user.id);
            if (owner != null) {
                f.userName = owner.userName;
                f.nickName = owner.displayName();
                f.avatar = owner.avatar;
            }
            page.add(f);
        }
        if (page.isEmpty()) return fail(204, "没有更多回复了");
        return ok(page);
    }

    private JsonObject submit(ServerState.User user, StandInServer.Req req) {
        String content = req.str("content").trim();
        if (content.length() < 5) return status(0, "留言内容太少了");
        int fid = req.num("fid");
        ServerState.Comment main = fid == 0 ? null : find(fid);
        if (fid != 0 && (main == null || main.fid != 0)) return status(0, "这条留言已被删除");
        ServerState.Comment c = new ServerState.Comment();
        c.nid = state.nextId++;
        c.fid = fid;
        c.userId = user.id;
        c.content = content;
        c.date = ServerState.now();
        c.info = req.str("info");
        byte[] picture = req.files.get("pic_file");
        if (req.num("add_pic") == 1) {
            if (picture == null || picture.length == 0) return status(0, "没有收到图片");
            c.picUrl = state.storeFile("comment_" + c.nid + "_" + req.str("pic_file_md5") + ".png", picture, req.filesUrl);
        }
        state.comments.add(c);
        String replyTo = req.str("replyUserId");
        ServerState.User notified = state.userById(replyTo.isEmpty() && main != null ? main.userId : replyTo);
        if (notified != null && notified != user)
            state.tell(notified, user.displayName(), "回复了你的留言：" + content);
        return status(1, fid == 0 ? "留言已发表" : "回复已发表");
    }

    /** The author may delete a comment, and the floor's owner any reply in it; a main comment takes its replies along. */
    private JsonObject delete(ServerState.User user, int nid) {
        ServerState.Comment c = find(nid);
        if (c == null) return status(0, "留言不存在");
        ServerState.Comment main = c.fid == 0 ? null : find(c.fid);
        if (!c.userId.equals(user.id) && (main == null || !main.userId.equals(user.id)))
            return status(0, "只能删除自己的留言");
        state.comments.remove(c);
        state.comments.removeAll(repliesOf(c.nid));
        return status(1, "已删除");
    }
}
