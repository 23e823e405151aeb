/*
 * STAND-IN: the state of the server stand-in (see StandInServer): users and their sessions, SMS
 * codes, messages, wishes, comments, feedback, reports and the app's settings. It is kept in
 * memory and, when a file is given, written there as JSON after every request and read back on
 * start.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ServerState {
    int nextUserId = 10001;
    int nextId = 1;
    final Map<String, User> users = new HashMap<>();
    /** "purpose:phone" -> the code last sent there. */
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Wish> wishes = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    final List<String[]> reports = new ArrayList<>();
    final List<String[]> bugReports = new ArrayList<>();
    /** device id -> the number of starts reported (app_info type 2). */
    final Map<String, Integer> deviceStarts = new HashMap<>();
    /** Stored files by name, Base64. */
    final Map<String, String> files = new HashMap<>();
    final Settings settings = new Settings();

    private transient File file;

    /** The app's settings that app_info hands out; edit them in the state file. */
    static final class Settings {
        String latestVersion = "1.0";
        String latestVersionInfo = "";
        String downloadUrl = "";
        boolean forceUpdate = false;
        String noticeTitle = "_0";
        String noticeContent = "_0";
        /** Shown above the message board when not "_0". */
        String boardNotice = "_0";
        /** When not empty, app_info answers 1188 with this text and the app closes. */
        String blockedMessage = "";
        String commentUrl = "https://www.reader-site.example/PureReader/home/comment";
        String libraryUrl = "https://www.reader-site.example/PureReader/home/library";
        int signCoins = 10;
        List<String[]> wishTags = new ArrayList<>(Arrays.asList(
                new String[]{"1", "功能", "#42A5F5"}, new String[]{"2", "界面", "#AB47BC"},
                new String[]{"3", "阅读", "#66BB6A"}, new String[]{"4", "其他", "#FFA726"}));
    }

    static final class User {
        String id, userName, passwdHash, token = "_0";
        String nick = "_0", sign = "_0", qq = "_0", phone = "_0", email = "_0", birth = "_0",
                constellation = "_0", city = "_0", avatar = "_0";
        int sex;
        long coin;
        String signDate = "";
        boolean prvPanel, prvReadTime, autoSync;
        /** The last uploaded UserDataBean JSON, or null. */
        String syncData;
        final List<Message> messages = new ArrayList<>();
        int messagesRead;

        int level() {
            return (int) Math.min(10, 1 + coin / 100);
        }

        String displayName() {
            return "_0".equals(nick) ? userName : nick;
        }
    }

    static final class Message {
        String content, date, sender;
    }

    static final class Wish {
        int fid, status;
        String userId, content, tags, date, appVer, replyContent = "_0";
        final Set<String> sameDemand = new LinkedHashSet<>();
    }

    static final class Comment {
        int nid, fid;
        boolean top;
        String userId, content, date, picUrl = "_0", info;
        final Set<String> likes = new LinkedHashSet<>();
    }

    static final class Feedback {
        int fid;
        String userId, content, date, ver;
    }

    static ServerState load(File file) throws IOException {
        ServerState state = file != null && file.isFile()
                ? StandInServer.GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), ServerState.class)
                : new ServerState();
        state.file = file;
        return state;
    }

    void save() throws IOException {
        if (file == null) return;
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.write(file.toPath(), StandInServer.GSON.toJson(this).getBytes(StandardCharsets.UTF_8));
    }

    byte[] file(String name) {
        String data = files.get(name);
        return data == null ? null : Base64.getDecoder().decode(data);
    }

    /** Stores a file and gives the URL the app loads it from. */
    String storeFile(String name, byte[] bytes, String filesUrl) {
        files.put(name, StandInServer.base64(bytes));
        return filesUrl + name;
    }

    User userById(String id) {
        return users.get(id);
    }

    User userByNameOrPhone(String account) {
        for (User u : users.values())
            if (account.equals(u.userName) || (!"_0".equals(u.phone) && account.equals(u.phone))) return u;
        return null;
    }

    void tell(User to, String sender, String content) {
        if (to == null) return;
        Message m = new Message();
        m.content = content;
        m.sender = sender;
        m.date = now();
        to.messages.add(m);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
