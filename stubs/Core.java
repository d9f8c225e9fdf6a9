// Stand-in for the app's backend servers, for local runs and tests: versions, app users, weibo account binding,
// reminders, and the plain stand-ins for the Google location lookup and static maps.
import java.util.*;

public class Core {
    static final String[] USER = {"userId", "loginName", "loginPswd", "nickName", "cityID", "userHeadimg", "userRemark",
            "userSex", "userConstellation", "userAge"};

    static void routes(Map<String, Stub.Route> r) {
        r.put("UpdateVersion", q -> {
            Stub.Xml x = new Stub.Xml("version");
            List<Map<String, String>> newest = new ArrayList<>(State.rows("version"));
            Collections.reverse(newest); // the newest version first: the app reads only the first record
            newest.sort((a, b) -> Long.compare(State.num(b.get("version_num")), State.num(a.get("version_num"))));
            for (Map<String, String> v : newest)
                if (State.num(v.get("version_num")) > State.num(q.p("v_num")))
                    x.rec("version_info", v, "version_sn", "version_apksize", "version_apkurl", "version_apknotice", "version_forceupdate");
            return x.reply();
        });
        // Admin: publish a version (version_num, version_sn, version_apksize, version_apknotice, version_forceupdate)
        r.put("_stub/version", q -> {
            String sn = q.params.getOrDefault("version_sn", "1.1");
            State.add("version", "version_num", q.params.getOrDefault("version_num", "2"), "version_sn", sn,
                    "version_apksize", q.params.getOrDefault("version_apksize", "2.6"),
                    "version_apkurl", "https://www.update-server.example/apk/lingjuli_" + sn + ".apk",
                    "version_apknotice", q.params.getOrDefault("version_apknotice", "新版本"),
                    "version_forceupdate", q.params.getOrDefault("version_forceupdate", "0"));
            return Stub.Reply.ok();
        });
        r.put("UserLogin", q -> users(State.find("user", "loginName", q.p("UI_LOGINNAME"), "loginPswd", q.p("UI_LOGINPSWD"))));
        r.put("GetUserInfo", q -> users(State.find("user", "userId", q.p("UI_ID"))));
        r.put("UserForgetPswd", q -> State.one("user", "loginName", q.p("UI_LOGINNAME")) != null ? Stub.Reply.ok() : Stub.Reply.no());
        r.put("GetAllCity", q -> {
            Stub.Xml x = new Stub.Xml("city_list");
            for (Map<String, String> c : State.rows("city")) x.rec("city_info", c, "city_id", "city_name");
            return x.reply();
        });
        r.put("UserRegister", q -> {
            String result = "L003", id = "0", head = "http://img.example/head/u_photo_0.png";
            if (State.one("user", "loginName", q.p("UI_LOGINNAME")) != null) result = "L002";
            else if (!q.p("UI_LOGINNAME").isBlank() && !q.p("UI_LOGINPSWD").isBlank() && !q.p("UI_NICKNAME").isBlank()
                    && State.one("city", "city_id", q.p("UI_CITYID")) != null) {
                id = State.id();
                State.add("user", "userId", id, "loginName", q.p("UI_LOGINNAME"), "loginPswd", q.p("UI_LOGINPSWD"),
                        "nickName", q.p("UI_NICKNAME"), "cityID", q.p("UI_CITYID"), "userHeadimg", head, "userRemark", "0",
                        "userSex", "0", "userConstellation", "12", "userAge", "0", "imei", q.p("UI_IMEI"));
                result = "L001";
            }
            return new Stub.Xml("register").rec("user_info", "user_id", id, "user_headimg", head, "register_result", result).reply();
        });
        r.put("UpdateUserInfo", q -> {
            Map<String, String> u = State.one("user", "userId", q.p("UI_ID"));
            if (u == null) return users(List.of());
            if (!q.p("UI_NICKNAME").isBlank()) u.put("nickName", q.p("UI_NICKNAME"));
            u.put("userSex", q.p("UI_SEX"));
            u.put("userAge", q.p("UI_AGE"));
            u.put("userConstellation", q.p("UI_CONSTELLATION"));
            u.put("userRemark", q.p("UI_REMARK"));
            if (q.p("USERPHOTOTYPE").equals("1") && q.files.get("IMAGEPATH") != null)
                u.put("userHeadimg", State.putFile("p" + State.id() + ".jpg", q.files.get("IMAGEPATH")));
            if (q.p("USERPHOTOTYPE").equals("2")) u.put("userHeadimg", "http://img.example/head/" + q.p("SYSHEADIMG"));
            return users(List.of(u));
        });
        // The weibo sign-in page of the binding flow: an account name signs in to (or opens) that account.
        r.put("WeiBoShow.do", q -> {
            String user = q.p("userId"), cls = q.p("weiboId"), name = q.p("account").trim();
            Map<String, String> c = State.one("weiboclass", "weibo_classid", cls);
            if (State.one("user", "userId", user) == null || c == null) return Stub.Reply.html("<html><body>参数错误</body></html>");
            if (!q.p("me").equals("doBinding") || name.isEmpty())
                return Stub.Reply.html("<html><head><meta charset=\"UTF-8\"><title>" + c.get("weibo_classname") + "</title></head><body>"
                        + "<form action=\"WeiBoShow.do\" method=\"post\"><input type=\"hidden\" name=\"me\" value=\"doBinding\">"
                        + "<input type=\"hidden\" name=\"userId\" value=\"" + user + "\"><input type=\"hidden\" name=\"weiboId\" value=\"" + cls + "\">"
                        + "<input type=\"hidden\" name=\"imei\" value=\"" + Stub.Xml.clean(q.p("imei")) + "\">"
                        + c.get("weibo_classname") + "账号: <input type=\"text\" name=\"account\"> <input type=\"submit\" value=\"登录并授权\"></form></body></html>");
            Map<String, String> w = State.one("wuser", "weibo_classid", cls, "weibo_screenname", name);
            if (w == null) {
                Map<String, String> u = State.one("user", "userId", user), city = State.one("city", "city_id", u.get("cityID"));
                w = State.add("wuser", "weibo_userid", State.id(), "weibo_classid", cls, "weibo_screenname", Stub.Xml.clean(name),
                        "user_description", "0", "user_isverified", "0", "user_location", city == null ? "0" : city.get("city_name"),
                        "sex", u.get("userSex").equals("1") ? "0" : "1");
            }
            String wid = w.get("weibo_userid");
            State.rows("binding").removeIf(b -> b.get("userId").equals(user) && b.get("weibo_userid").equals(wid));
            State.add("binding", "id", State.id(), "userId", user, "weibo_userid", wid, "weibo_classid", cls);
            State.rows("remind").removeIf(m -> m.get("account").equals(wid));
            State.add("remind", "account", wid, "last", String.valueOf(State.next));
            return Stub.Reply.html("<html><head><meta charset=\"UTF-8\"></head><body>" + w.get("weibo_screenname")
                    + " 绑定成功<script>window.binding.getBindingStatus();</script></body></html>");
        });
        r.put("GetWeiboData", q -> {
            List<Map<String, String>> l = State.find("binding", "userId", q.p("userId"), "weibo_classid", q.p("weiboId"));
            l.sort((a, b) -> Long.compare(State.num(b.get("id")), State.num(a.get("id"))));
            Stub.Xml x = new Stub.Xml("weibo_data");
            for (Map<String, String> b : l) Weibo.data(x, b.get("weibo_userid"), b.get("userId"));
            return x.reply();
        });
        r.put("UpdateWeiboData", q -> {
            Stub.Xml x = new Stub.Xml("weibo_data");
            for (String id : State.ids(q.p("weiboIds"))) {
                Map<String, String> b = State.one("binding", "weibo_userid", id);
                if (b != null) Weibo.data(x, id, b.get("userId"));
            }
            return x.reply();
        });
        // The bound account's profile screen saves its nickname, description and (multipart IMAGEPATH) avatar.
        r.put("UpdateWeiboUserInfo", q -> {
            Stub.Xml x = new Stub.Xml("weibo_data");
            String id = q.p("weiboUserId");
            if (State.one("binding", "userId", q.p("userId"), "weibo_userid", id) == null) return x.reply();
            Map<String, String> w = Weibo.user(id);
            if (!q.p("weibo_screenname").isBlank()) w.put("weibo_screenname", q.p("weibo_screenname").trim());
            w.put("user_description", q.p("user_description"));
            if (q.files.get("IMAGEPATH") != null)
                w.put("head", State.putFile("w" + id + "_" + State.id() + ".png", q.files.get("IMAGEPATH")).replace(".png", ""));
            Weibo.data(x, id, q.p("userId"));
            return x.reply();
        });
        // New posts by followed accounts, comments on own posts and new followers since the last poll.
        r.put("GetNewsRemind", q -> {
            long weibo = 0, comments = 0, followers = 0;
            for (String a : State.ids(q.p("weiboUserIds"))) {
                Map<String, String> m = State.one("remind", "account", a);
                if (m == null) m = State.add("remind", "account", a, "last", String.valueOf(State.next));
                long last = State.num(m.get("last"));
                for (Map<String, String> p : State.rows("weibo"))
                    if (State.num(p.get("weibo_id")) >= last && State.one("follow", "from", a, "to", p.get("author")) != null) weibo++;
                for (Map<String, String> c : State.rows("comment")) {
                    Map<String, String> p = State.one("weibo", "weibo_id", c.get("weibo_id"));
                    if (State.num(c.get("wc_id")) >= last && p != null && p.get("author").equals(a) && !c.get("author").equals(a)) comments++;
                }
                for (Map<String, String> f : State.find("follow", "to", a)) if (State.num(f.get("id")) >= last) followers++;
                m.put("last", String.valueOf(State.next));
            }
            return new Stub.Xml("newsRemind").rec("newsRemind_info", "weibo", "" + weibo, "comments", "" + comments,
                    "dm", "0", "mentions", "0", "followers", "" + followers).reply();
        });
        r.put("CancelNewsRemind", q -> new Stub.Xml("newsRemind").rec("newsRemind_info", "cancel_result", "1").reply());
        // Google location lookup (http://www.google.com/loc/json): the data file's first area.
        r.put("json", q -> {
            // The request body is ignored, so every lookup gets the same point with a fixed
            // accuracy of 100. Google's lookup placed the device from the cell and Wi-Fi data it
            // was sent.
            Map<String, String> a = State.rows("area").get(0);
            return new Stub.Reply(200, "application/json", ("{\"location\":{\"latitude\":" + a.get("area_lat") + ",\"longitude\":"
                    + a.get("area_lon") + ",\"accuracy\":100.0}}").getBytes());
        });
        // Returns Stub.Reply.png() whatever the query asks for. Google Static Maps draws the map
        // that the query's center, zoom and size describe.
        r.put("staticmap", q -> Stub.Reply.png());
        // Sign-in, registration, the version check and the bind page are served over TLS only.
        for (String k : List.of("UserLogin", "UserRegister", "UpdateVersion", "WeiBoShow.do")) {
            Stub.Route plain = r.get(k);
            r.put(k, q -> q.tls ? plain.run(q) : Stub.Reply.no());
        }
    }

    static Stub.Reply users(List<Map<String, String>> l) {
        Stub.Xml x = new Stub.Xml("users");
        for (Map<String, String> u : l) x.rec("user_info", u, USER);
        return x.reply();
    }
}
