// Stand-in for the app's backend servers, for local runs and tests: the weibo side (accounts, posts, comments,
// follows, favourites, blocks) answered from State's tables wuser, weibo, comment, follow, fav, block, binding.
import java.util.*;

public class Weibo {
    static void routes(Map<String, Stub.Route> r) {
        // Square: posts newer than sinceId on the timelines of the bound accounts (own posts and those of followed accounts).
        r.put("GetSquareWeiboInfo", q -> {
            Stub.Xml x = new Stub.Xml("weibo_list");
            List<String> mine = State.ids(q.p("weiboUserIds"));
            for (Map<String, String> p : newest(State.rows("weibo"))) {
                if (State.num(p.get("weibo_id")) <= State.num(q.p("sinceId"))) continue;
                for (String a : mine)
                    if (user(a) != null && (p.get("author").equals(a) || State.one("follow", "from", a, "to", p.get("author")) != null)) {
                        if (State.one("block", "account", a, "b_userid", p.get("author")) == null) post(x, p, a);
                        break;
                    }
            }
            return x.reply();
        });
        // Timeline of each account: its own posts and those of the accounts it follows (getType "0": newer than sinceId).
        r.put("GetMyWeiboInfo", q -> {
            Stub.Xml x = new Stub.Xml("weibo_list");
            for (String a : State.ids(q.p("weiboUserIds")))
                for (Map<String, String> p : newest(State.rows("weibo")))
                    if ((p.get("author").equals(a) || State.one("follow", "from", a, "to", p.get("author")) != null)
                            && (!q.p("getType").equals("0") || State.num(p.get("weibo_id")) > State.num(q.p("sinceId")))) post(x, p, a);
            return x.reply();
        });
        r.put("UpdateSquareWeiboInfo", q -> {
            Stub.Xml x = new Stub.Xml("weibo_list");
            Map<String, String> p = State.one("weibo", "weibo_id", q.p("weiboId"));
            if (p != null && user(q.p("weiboUserId")) != null) post(x, p, q.p("weiboUserId"));
            return x.reply();
        });
        // type = the state before: "0" adds the favourite, "1" removes it.
        r.put("UpdateWeiboFavorited", q -> {
            String a = q.p("weiboUserId"), id = q.p("weiboId");
            if (user(a) == null || State.one("weibo", "weibo_id", id) == null) return Stub.Reply.no();
            State.rows("fav").removeIf(f -> f.get("account").equals(a) && f.get("weibo_id").equals(id));
            if (!q.p("type").equals("1")) State.add("fav", "account", a, "weibo_id", id);
            return Stub.Reply.ok();
        });
        r.put("GetFavorites", q -> {
            Stub.Xml x = new Stub.Xml("weibo_list");
            for (String a : State.ids(q.p("weiboUserIds")))
                for (Map<String, String> p : newest(State.rows("weibo")))
                    if (State.one("fav", "account", a, "weibo_id", p.get("weibo_id")) != null) post(x, p, a);
            return x.reply();
        });
        // Comments of a post, newest first, 20 a page.
        r.put("GetSquareCommentByWeibo", q -> {
            Stub.Xml x = new Stub.Xml("squarecomment_list");
            List<Map<String, String>> l = State.find("comment", "weibo_id", q.p("weiboId"));
            l.sort((a, b) -> Long.compare(State.num(b.get("wc_id")), State.num(a.get("wc_id"))));
            int from = (int) State.num(q.p("pageStart")) * 20;
            for (Map<String, String> c : l.subList(Math.min(from, l.size()), Math.min(from + 20, l.size())))
                x.rec("squarecomment_info", "squarecomment_cid", c.get("wc_id"), "squarecomment_content", c.get("wc_content"),
                        "squarecomment_createtime", c.get("wc_createtime"), "squarecomment_uid", c.get("author"),
                        "squarecomment_uname", user(c.get("author")).get("weibo_screenname"));
            return x.reply();
        });
        // content arrives URL-encoded once more than the form encoding. A reply (cid) goes to the comment's post.
        r.put("SendSquareComment", q -> {
            Map<String, String> c = State.one("comment", "wc_id", q.p("cid"));
            String a = q.p("weiboUserId"), id = c != null ? c.get("weibo_id") : q.p("weiboId"), text = Stub.Req.dec(q.p("content"));
            if (user(a) == null || State.one("weibo", "weibo_id", id) == null || text.isBlank()) return Stub.Reply.no();
            comment(id, a, text, c == null ? "0" : c.get("wc_id"));
            if (q.p("isForward").equals("1")) forward(id, a, text);
            return Stub.Reply.ok();
        });
        r.put("SendSquareForward", q -> {
            String a = q.p("weiboUserId"), id = q.p("weiboId"), text = Stub.Req.dec(q.p("content"));
            if (user(a) == null || State.one("weibo", "weibo_id", id) == null) return Stub.Reply.no();
            forward(id, a, text.isBlank() ? "转发微博" : text);
            if (q.p("isComment").equals("1") && !text.isBlank()) comment(id, a, text, "0");
            return Stub.Reply.ok();
        });
        r.put("GetWeiboUserInfo", q -> {
            Stub.Xml x = new Stub.Xml("weibo_data");
            if (user(q.p("uid")) != null) data(x, q.p("uid"), "0");
            return x.reply();
        });
        // Comments by others on each account's posts (getType "0": newer than sinceId). weibo_id is the post.
        r.put("GetCommentsToUser", q -> {
            Stub.Xml x = new Stub.Xml("comment_list");
            for (String a : State.ids(q.p("weiboUserIds")))
                for (Map<String, String> c : State.rows("comment")) {
                    Map<String, String> p = State.one("weibo", "weibo_id", c.get("weibo_id")), u = user(c.get("author"));
                    if (p == null || !p.get("author").equals(a) || c.get("author").equals(a)
                            || q.p("getType").equals("0") && State.num(c.get("wc_id")) <= State.num(q.p("sinceId"))) continue;
                    x.rec("comment_info", "weibo_userid", a, "weibo_id", c.get("weibo_id"), "wc_id", c.get("wc_id"),
                            "wc_content", c.get("wc_content"), "wc_createtime", c.get("wc_createtime"), "wc_u_id", c.get("author"),
                            "wc_u_name", u.get("weibo_screenname"), "wc_u_headimg", head(u), "wc_u_isverified", u.get("user_isverified"),
                            "wc_u_location", u.get("user_location"), "wc_u_description", u.get("user_description"),
                            "wc_u_friendscount", follows(c.get("author")), "wc_u_statuscount", posts(c.get("author")),
                            "wc_u_followerscount", fans(c.get("author")), "wc_u_favouritecount", favs(c.get("author")));
                }
            return x.reply();
        });
        // Accounts each account follows; wf_u_isfriend "1" when they follow back.
        r.put("GetFollow", q -> {
            Stub.Xml x = new Stub.Xml("ff_list");
            for (String a : State.ids(q.p("weiboUserIds")))
                for (Map<String, String> f : State.find("follow", "from", a)) ff(x, a, f.get("to"));
            return x.reply();
        });
        // ttType "1": friends (both follow), "0": fans not followed back.
        r.put("GetFF", q -> {
            Stub.Xml x = new Stub.Xml("ff_list");
            boolean friends = q.p("ttType").equals("1");
            for (String a : State.ids(q.p("weiboUserIds")))
                for (Map<String, String> f : State.find("follow", friends ? "from" : "to", a)) {
                    String o = f.get(friends ? "to" : "from");
                    if (friends == (State.one("follow", "from", o, "to", a) != null && State.one("follow", "from", a, "to", o) != null)) ff(x, a, o);
                }
            return x.reply();
        });
        r.put("DelFollow", q -> State.rows("follow").removeIf(f -> f.get("from").equals(q.p("weiboUserId"))
                && f.get("to").equals(q.p("weiboUserIdF"))) ? Stub.Reply.ok() : Stub.Reply.no());
        r.put("AddFollow", q -> {
            String a = q.p("weiboUserId"), o = q.p("weiboUserIdF");
            if (user(a) == null || user(o) == null || a.equals(o)) return Stub.Reply.no();
            if (State.one("follow", "from", a, "to", o) == null) State.add("follow", "id", State.id(), "from", a, "to", o);
            return Stub.Reply.ok();
        });
        r.put("GetBlock", q -> {
            Stub.Xml x = new Stub.Xml("block_list");
            for (String a : State.ids(q.p("weiboUserIds")))
                for (Map<String, String> b : State.find("block", "account", a)) {
                    String o = b.get("b_userid");
                    Map<String, String> u = user(o);
                    x.rec("block_info", "weibo_userid", a, "weibo_typeid", user(a).get("weibo_classid"), "b_userid", o,
                            "b_username", u.get("weibo_screenname"), "b_heanimg", head(u), "b_isverified", u.get("user_isverified"),
                            "b_location", u.get("user_location"), "b_description", u.get("user_description"),
                            "b_friendscount", follows(o), "b_statusedcount", posts(o), "b_followerscount", fans(o), "b_favouritescount", favs(o));
                }
            return x.reply();
        });
        r.put("DelBlock", q -> State.rows("block").removeIf(b -> b.get("account").equals(q.p("WEIBO_USERID"))
                && b.get("b_userid").equals(q.p("B_USERID"))) ? Stub.Reply.ok() : Stub.Reply.no());
        // https, multipart: the WI_* set; posted to each bound account in WI_ISSENDWEIBO.
        r.put("SendWeibo", q -> !q.p("WI_CONTENT").isBlank() && postForm(q) > 0 ? Stub.Reply.ok() : Stub.Reply.no());
    }

    /** Posts WI_CONTENT (+ WI_IMAGEPATH file, + WI_LATITUDE/WI_LONGITUDE when WI_ISLOCATION is "1", + WI_VIDEOPATH and
     *  WI_AUDIOPATH files) as each account in WI_ISSENDWEIBO that WI_USERID has bound. Returns how many posts were made. */
    public static int postForm(Stub.Req q) {
        String img = null;
        if (q.p("WI_ISIMAGE").equals("1") && q.files.get("WI_IMAGEPATH") != null)
            img = State.putFile("w" + State.id() + ".jpg", q.files.get("WI_IMAGEPATH"));
        String video = Say2.file(q, "WI_VIDEOPATH", "wv" + State.id()), audio = Say2.file(q, "WI_AUDIOPATH", "wa" + State.id());
        boolean loc = q.p("WI_ISLOCATION").equals("1");
        int n = 0;
        for (String a : State.ids(q.p("WI_ISSENDWEIBO")))
            if (State.one("binding", "userId", q.p("WI_USERID"), "weibo_userid", a) != null) {
                Map<String, String> p = post(a, q.p("WI_CONTENT"), img, loc ? q.p("WI_LATITUDE") : null, loc ? q.p("WI_LONGITUDE") : null);
                p.put("weibo_isvideo", video == null ? "0" : "1");
                p.put("weibo_videourl", video);
                p.put("weibo_isaudio", audio == null ? "0" : "1");
                p.put("weibo_audiourl", audio);
                n++;
            }
        return n;
    }

    /** Adds a post by a weibo account (img: picture URL or null; lat/lon null when not located). */
    public static Map<String, String> post(String account, String content, String img, String lat, String lon) {
        return State.add("weibo", "weibo_id", State.id(), "author", account, "weibo_content", content,
                "weibo_isimg", img == null ? "0" : "1", "weibo_imgurl_s", img, "weibo_imgurl_m", img,
                "weibo_islocation", lat == null ? "0" : "1", "weibo_lat", lat, "weibo_lon", lon,
                "weibo_createtime", State.now(), "weibo_src", "零距离", "fwd", "0");
    }

    static void forward(String id, String account, String text) {
        Map<String, String> o = State.one("weibo", "weibo_id", id);
        post(account, text, null, null, null).put("fwd", o.get("fwd").equals("0") ? id : o.get("fwd"));
    }

    static void comment(String id, String account, String text, String reply) {
        State.add("comment", "wc_id", State.id(), "weibo_id", id, "author", account, "wc_content", text,
                "wc_createtime", State.now(), "reply", reply);
    }

    static Map<String, String> user(String id) { return State.one("wuser", "weibo_userid", id); }

    /** Avatar URL: the app fetches it without its last segment plus ".png"; the last char '0' means female.
     *  An uploaded avatar (field head, "http://files.example/name" of name.png) replaces the default one. */
    static String head(Map<String, String> u) {
        return u.getOrDefault("head", "http://img.example/head/" + u.get("weibo_userid") + "/50/w" + u.get("weibo_userid")) + "/" + u.get("sex");
    }

    static String follows(String id) { return "" + State.find("follow", "from", id).size(); }
    static String fans(String id) { return "" + State.find("follow", "to", id).size(); }
    static String posts(String id) { return "" + State.find("weibo", "author", id).size(); }
    static String favs(String id) { return "" + State.find("fav", "account", id).size(); }

    static List<Map<String, String>> newest(List<Map<String, String>> l) {
        List<Map<String, String>> s = new ArrayList<>(l);
        s.sort((a, b) -> Long.compare(State.num(b.get("weibo_id")), State.num(a.get("weibo_id"))));
        return s;
    }

    /** A data_info record of a weibo account, bound by userId ("0" when none). weibo_follow carries the followers and
     *  weibo_fans the followed accounts: the bound-accounts list shows them so (粉丝 / 关注). */
    static void data(Stub.Xml x, String id, String userId) {
        Map<String, String> u = user(id), c = State.one("weiboclass", "weibo_classid", u.get("weibo_classid"));
        x.rec("data_info", "user_id", userId, "weibo_classid", u.get("weibo_classid"), "weibo_classname", c.get("weibo_classname"),
                "weibo_userid", id, "weibo_follow", fans(id), "weibo_fans", follows(id), "weibo_profile", posts(id),
                "weibo_screenname", u.get("weibo_screenname"), "user_headimgurl", head(u), "user_description", u.get("user_description"),
                "user_isverified", u.get("user_isverified"), "user_location", u.get("user_location"), "user_synstatus", "1");
    }

    static void ff(Stub.Xml x, String a, String o) {
        Map<String, String> u = user(o);
        String status = "0";
        for (Map<String, String> p : newest(State.find("weibo", "author", o))) { status = p.get("weibo_content"); break; }
        boolean friend = State.one("follow", "from", o, "to", a) != null && State.one("follow", "from", a, "to", o) != null;
        x.rec("ff_info", "weibo_userid", a, "weibo_id", user(a).get("weibo_classid"), "wf_u_id", o, "wf_u_name", u.get("weibo_screenname"),
                "wf_u_headimg", head(u), "wf_u_isverified", u.get("user_isverified"), "wf_u_location", u.get("user_location"),
                "wf_u_description", u.get("user_description"), "wf_u_friendscount", follows(o), "wf_u_statuscount", posts(o),
                "wf_u_followerscount", fans(o), "wf_u_favouritecount", favs(o), "wf_u_status", status, "wf_u_isfriend", friend ? "1" : "0");
    }

    /** A weibo_info record of post p as seen by account a. */
    static void post(Stub.Xml x, Map<String, String> p, String a) {
        Map<String, String> u = user(p.get("author")), f = State.one("weibo", "weibo_id", p.get("fwd")), me = user(a);
        Map<String, String> fu = f == null ? null : user(f.get("author")), c = State.one("weiboclass", "weibo_classid", me.get("weibo_classid"));
        Map<String, String> fv = f == null ? Map.of() : f;
        x.rec("weibo_info", "weibo_weibouserid", u.get("weibo_userid"), "weibo_weibouserheadurlhttp", head(u),
                "weibo_weibousername", u.get("weibo_screenname"), "weibo_weibouserverified", u.get("user_isverified"),
                "weibo_id", p.get("weibo_id"), "weibo_content", p.get("weibo_content"), "weibo_isimg", p.get("weibo_isimg"),
                "weibo_imgurl_s", p.get("weibo_imgurl_s"), "weibo_imgurl_m", p.get("weibo_imgurl_m"),
                "weibo_islocation", p.get("weibo_islocation"), "weibo_lat", p.get("weibo_lat"), "weibo_lon", p.get("weibo_lon"),
                "weibo_isvideo", p.get("weibo_isvideo"), "weibo_videourl", p.get("weibo_videourl"),
                "weibo_isaudio", p.get("weibo_isaudio"), "weibo_audiourl", p.get("weibo_audiourl"),
                "weibo_isforward", f == null ? "0" : "1", "weibo_f_user", fu == null ? "0" : fu.get("weibo_screenname"),
                "weibo_f_content", fv.get("weibo_content"), "weibo_f_isimg", fv.get("weibo_isimg"),
                "weibo_f_imgurl_s", fv.get("weibo_imgurl_s"), "weibo_f_imgurl_m", fv.get("weibo_imgurl_m"),
                "weibo_f_createtime", fv.get("weibo_createtime"), "weibo_f_src", fv.get("weibo_src"),
                "weibo_f_num", f == null ? "0" : fnum(f), "weibo_f_commentnum", f == null ? "0" : cnum(f),
                "weibo_createtime", p.get("weibo_createtime"), "weibo_src", p.get("weibo_src"), "weibo_fnum", fnum(p), "weibo_cnum", cnum(p),
                "weibo_userid", a, "weibo_isfavorited", State.one("fav", "account", a, "weibo_id", p.get("weibo_id")) == null ? "0" : "1",
                "weibo_weiboclassid", me.get("weibo_classid"), "weibo_weiboclassname", c.get("weibo_classname"));
    }

    static String fnum(Map<String, String> p) { return "" + State.find("weibo", "fwd", p.get("weibo_id")).size(); }
    static String cnum(Map<String, String> p) { return "" + State.find("comment", "weibo_id", p.get("weibo_id")).size(); }
}
