// Stand-in for the app's backend servers, for local runs and tests: the "说吧" posts of an area, their comments,
// share counts and forwards to weibo, and the area list.
import java.util.*;

public class Say2 {
    static final String[] SAY2 = {"say2_id", "say2_class", "say2_areaid", "say2_userid", "say2_username", "say2_usersex",
            "say2_userheadimg", "say2_content", "say2_islocation", "say2_lat", "say2_lon", "say2_isimg", "say2_img",
            "say2_isvideo", "say2_video", "say2_isaudio", "say2_audio", "say2_commentcount", "say2_sharecount",
            "say2_iscomment", "say2_firstcommentname", "say2_firstcommentcontent", "say2_createtime"};

    static void routes(Map<String, Stub.Route> r) {
        r.put("GetAllArea", q -> {
            Stub.Xml x = new Stub.Xml("area_list");
            for (Map<String, String> a : State.rows("area")) x.rec("area_info", a, "area_id", "area_name", "area_lon", "area_lat", "area_cityid");
            return x.reply();
        });
        // Posts of areaId newer than sinceSay2Id (by time, then id; all of them for "0"), oldest first.
        r.put("GetSay2", q -> {
            Map<String, String> since = State.one("say2", "say2_id", q.p("sinceSay2Id"));
            Comparator<Map<String, String>> order = Comparator.comparing((Map<String, String> s) -> s.get("say2_createtime"))
                    .thenComparing(s -> State.num(s.get("say2_id")));
            List<Map<String, String>> l = new ArrayList<>();
            for (Map<String, String> s : State.find("say2", "say2_areaid", q.p("areaId")))
                if (since != null ? order.compare(s, since) > 0 : State.num(s.get("say2_id")) > State.num(q.p("sinceSay2Id"))) l.add(s);
            l.sort(order);
            Stub.Xml x = new Stub.Xml("say2_list");
            for (Map<String, String> s : l) x.rec("say2_info", full(s), SAY2);
            return x.reply();
        });
        // Comments of a post, newest first, page pageStart of pageCount.
        r.put("GetSay2Comment", q -> {
            List<Map<String, String>> l = comments(q.p("say2Id"));
            Collections.reverse(l);
            int n = (int) State.num(q.p("pageCount")), from = (int) State.num(q.p("pageStart")) * n;
            Stub.Xml x = new Stub.Xml("say2comment_list");
            for (int i = from; i < l.size() && i < from + n; i++)
                x.rec("say2comment_info", "say2comment_nickname", name(l.get(i).get("userId")),
                        "say2comment_content", l.get(i).get("content"), "say2comment_createtime", l.get(i).get("createtime"));
            return x.reply();
        });
        // type "1": the comment is also posted by each bound account in weiboUserIds.
        r.put("SendSay2Comment", q -> {
            Map<String, String> s = State.one("say2", "say2_id", q.p("say2Id"));
            if (s == null || q.p("content").isBlank() || State.one("user", "userId", q.p("userId")) == null) return Stub.Reply.no();
            State.add("say2comment", "id", State.id(), "say2_id", s.get("say2_id"), "userId", q.p("userId"),
                    "content", q.p("content"), "createtime", State.now());
            if (q.p("type").equals("1"))
                for (String a : State.ids(q.p("weiboUserIds")))
                    if (State.one("binding", "userId", q.p("userId"), "weibo_userid", a) != null)
                        Weibo.post(a, q.p("content") + " //" + s.get("say2_content"), null, null, null);
            return Stub.Reply.ok();
        });
        // type "0": forward the post to the bound accounts in weiboUserIds (each one shares it once more);
        // both types answer the counts.
        r.put("GetSay2ShareAndSCCount", q -> {
            Map<String, String> s = State.one("say2", "say2_id", q.p("say2Id"));
            Stub.Xml x = new Stub.Xml("counts");
            if (s == null) return x.reply();
            if (q.p("type").equals("0")) {
                int n = 0;
                for (String a : State.ids(q.p("weiboUserIds")))
                    if (State.one("binding", "weibo_userid", a) != null) {
                        boolean loc = s.get("say2_islocation").equals("1");
                        Weibo.post(a, s.get("say2_content"), s.get("say2_isimg").equals("1") ? s.get("say2_img") : null,
                                loc ? s.get("say2_lat") : null, loc ? s.get("say2_lon") : null);
                        n++;
                    }
                if (n == 0) return x.reply();
                s.put("say2_sharecount", String.valueOf(State.num(s.get("say2_sharecount")) + n));
            }
            return x.rec("sharecomment_info", "say2Id", s.get("say2_id"), "shareCount", s.get("say2_sharecount"),
                    "commentCount", String.valueOf(comments(s.get("say2_id")).size())).reply();
        });
        // A new post (multipart: WI_* fields, picture/video/audio files); WI_ISSENDWEIBO also posts it to weibo.
        r.put("GetClientWeiboInfo", q -> {
            if (q.p("WI_CONTENT").isBlank() || State.one("user", "userId", q.p("WI_USERID")) == null
                    || State.one("area", "area_id", q.p("WI_AREAID")) == null) return Stub.Reply.no();
            String id = State.id(), img = file(q, "WI_IMAGEPATH", "s" + id), video = file(q, "WI_VIDEOPATH", "v" + id),
                    audio = file(q, "WI_AUDIOPATH", "a" + id);
            boolean loc = q.p("WI_ISLOCATION").equals("1");
            State.add("say2", "say2_id", id, "say2_class", q.p("WI_CLASS").isBlank() ? "1" : q.p("WI_CLASS"),
                    "say2_areaid", q.p("WI_AREAID"), "say2_userid", q.p("WI_USERID"), "say2_content", q.p("WI_CONTENT"),
                    "say2_islocation", loc ? "1" : "0", "say2_lat", loc ? q.p("WI_LATITUDE") : "0", "say2_lon", loc ? q.p("WI_LONGITUDE") : "0",
                    "say2_isimg", img == null ? "0" : "1", "say2_img", img, "say2_isvideo", video == null ? "0" : "1", "say2_video", video,
                    "say2_isaudio", audio == null ? "0" : "1", "say2_audio", audio, "say2_sharecount", "0", "say2_createtime", State.now());
            if (!q.p("WI_ISSENDWEIBO").equals("0")) Weibo.postForm(q);
            return Stub.Reply.ok();
        });
    }

    /** Keeps an uploaded file as name + the file's extension and returns its URL; null when there is none. */
    static String file(Stub.Req q, String field, String name) {
        byte[] b = q.files.get(field);
        if (b == null) return null;
        String f = q.fileNames.get(field);
        return State.putFile(name + (f.contains(".") ? f.substring(f.lastIndexOf('.')) : ""), b);
    }

    /** A post with its author and comment fields filled in. */
    static Map<String, String> full(Map<String, String> s) {
        Map<String, String> m = new HashMap<>(s), u = State.one("user", "userId", s.get("say2_userid"));
        List<Map<String, String>> c = comments(s.get("say2_id"));
        m.put("say2_username", u == null ? "0" : u.get("nickName"));
        m.put("say2_usersex", u == null ? "0" : u.get("userSex"));
        m.put("say2_userheadimg", u == null ? "http://img.example/head/u_photo_0.png" : u.get("userHeadimg"));
        m.put("say2_commentcount", String.valueOf(c.size()));
        m.put("say2_iscomment", c.isEmpty() ? "0" : "1");
        m.put("say2_firstcommentname", c.isEmpty() ? "0" : name(c.get(0).get("userId")));
        m.put("say2_firstcommentcontent", c.isEmpty() ? "0" : c.get(0).get("content"));
        return m;
    }

    /** Comments of a post, oldest first. */
    static List<Map<String, String>> comments(String say2Id) {
        List<Map<String, String>> l = State.find("say2comment", "say2_id", say2Id);
        l.sort(Comparator.comparing((Map<String, String> c) -> c.get("createtime")).thenComparing(c -> State.num(c.get("id"))));
        return l;
    }

    static String name(String userId) {
        Map<String, String> u = State.one("user", "userId", userId);
        return u == null ? "0" : u.get("nickName");
    }
}
