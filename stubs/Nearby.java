// Stand-in for the app's backend servers, for local runs and tests: "我的周边" — locating, food categories,
// restaurants (list, details, reviews, favourites), banks, and the two weather.com.cn feeds.
import java.nio.charset.StandardCharsets;
import java.util.*;

public class Nearby {
    static final String[] LIST = {"hotel_num", "hotel_id", "hotle_name", "hotle_dotime", "hotle_address", "hotle_distance",
            "hotle_direction", "hotle_image", "hotle_stopcar", "hotle_paycard", "hotle_outeat", "hotle_rebate", "hotle_rat"},
        INFO = {"hotel_id", "hotle_name", "hotle_consume", "hotle_address", "hotle_dotime", "hotle_tel", "hotle_classname",
            "hotle_commentnum", "hotle_content", "hotle_recommendations", "hotle_stopcar", "hotle_paycard", "hotle_outeat",
            "hotle_rebate", "hotle_rat", "hotle_taste", "hotle_setting", "hotle_service", "hotle_lon", "hotle_lat", "hotle_image"},
        FAV = {"hotel_id", "hotle_name", "hotle_stopcar", "hotle_paycard", "hotle_outeat", "hotle_rebate", "hotle_address",
            "hotle_tel", "hotle_dotime", "hotle_rat", "hotle_lon", "hotle_lat"},
        COMMENT = {"user_name", "comment_reqtime", "comment_rat", "comment_content", "comment_consume", "comment_taste",
            "comment_setting", "comment_service"},
        BANK = {"bankClassName", "bankType", "bankName", "bankAddr", "bankTel", "bankDirection", "bankDistance", "bankLat", "bankLon"};

    static void routes(Map<String, Stub.Route> r) {
        // The nearest area to the point, and its street nearest to the point.
        r.put("AutoLocationing", q -> {
            double[] p = pt(q.p("WA_LONGITUDE"), q.p("WA_LATITUDE"));
            Stub.Xml x = new Stub.Xml("location");
            Map<String, String> a = p == null ? null : nearest(State.rows("area"), p, "area_lon", "area_lat");
            Map<String, String> s = a == null ? null : nearest(State.find("street", "area_id", a.get("area_id")), p, "lon", "lat");
            if (a != null) x.rec("location_info", "areaname", a.get("area_name"), "streetname", s == null ? a.get("area_name") : s.get("street_name"));
            return x.reply();
        });
        // A typed address: found by the street (else the area) it names.
        r.put("HandLocationing", q -> {
            String addr = q.p("ADDDR").trim();
            Map<String, String> f = null;
            for (Map<String, String> s : State.rows("street"))
                if (f == null && !addr.isEmpty() && addr.contains(s.get("street_name"))) f = Map.of("lon", s.get("lon"), "lat", s.get("lat"));
            for (Map<String, String> a : State.rows("area"))
                if (f == null && !addr.isEmpty() && addr.contains(a.get("area_name"))) f = Map.of("lon", a.get("area_lon"), "lat", a.get("area_lat"));
            return new Stub.Xml("location").rec("location_info", "issuccess", f == null ? "0" : "1",
                    "longitude", f == null ? "0" : f.get("lon"), "latitude", f == null ? "0" : f.get("lat")).reply();
        });
        r.put("GetCateClass", q -> {
            Stub.Xml x = new Stub.Xml("cateclass_list");
            for (Map<String, String> c : State.rows("cateclass"))
                x.rec("cateclass_info", "cateclass_id", c.get("cateclass_id"), "cateclass_name", c.get("cateclass_name"),
                        "cateclass_image", c.get("cateclass_image"), "cateclass_news", "" + State.find("hotel", "classid", c.get("cateclass_id")).size());
            return x.reply();
        });
        // Restaurants of a city and class near a point: DISTANCE metres (0 all), OPTION 1 price down, 2 price up,
        // 3 discount, 4 parking, 5 card, 6 delivery, 0 all (nearest first); searchReq when searchStatus is "1".
        r.put("GetHotelList", q -> {
            double[] p = pt(q.p("LONGITUDE"), q.p("LATITUDE"));
            String opt = q.p("OPTION"), key = q.p("searchStatus").equals("1") ? q.p("searchReq").trim() : "";
            long max = State.num(q.p("DISTANCE"));
            List<Map<String, String>> l = new ArrayList<>();
            for (Map<String, String> h : p == null ? List.<Map<String, String>>of() : State.find("hotel", "classid", q.p("CLASSID"), "cityid", q.p("CITYID"))) {
                Map<String, String> m = hotel(h);
                long d = Math.round(dist(p, pt(h.get("hotle_lon"), h.get("hotle_lat"))));
                m.put("hotle_distance", "" + d);
                m.put("hotle_direction", dir(p, pt(h.get("hotle_lon"), h.get("hotle_lat"))));
                if ((max > 0 && d > max) || (opt.equals("4") && !h.get("hotle_stopcar").equals("1"))
                        || (opt.equals("5") && !h.get("hotle_paycard").equals("1")) || (opt.equals("6") && !h.get("hotle_outeat").equals("1"))
                        || !(h.get("hotle_name") + h.get("hotle_address") + h.get("hotle_recommendations")).contains(key)) continue;
                l.add(m);
            }
            Comparator<Map<String, String>> near = Comparator.comparingLong(m -> State.num(m.get("hotle_distance")));
            l.sort(opt.equals("1") ? Comparator.comparingDouble((Map<String, String> m) -> -num(m.get("consume"))).thenComparing(near)
                    : opt.equals("2") ? Comparator.comparingDouble((Map<String, String> m) -> num(m.get("consume"))).thenComparing(near)
                    : opt.equals("3") ? Comparator.comparingDouble((Map<String, String> m) -> num(m.get("rebate"))).thenComparing(near) : near);
            Stub.Xml x = new Stub.Xml("hotel_list");
            for (Map<String, String> m : page(l, q.p("PAGESTART"), q.p("PAGEEND"))) {
                m.put("hotel_num", "" + l.size());
                m.put("hotle_image", m.get("hotle_image").split("#")[0]);
                x.rec("hotel_info", m, LIST);
            }
            return x.reply();
        });
        r.put("GetHotelInfo", q -> {
            Map<String, String> h = State.one("hotel", "hotel_id", q.p("HOTELID"));
            Stub.Xml x = new Stub.Xml("hotel_list");
            if (h != null) x.rec("hotel_info", hotel(h), INFO);
            return x.reply();
        });
        // Reviews, newest first; an empty PAGESTART/PAGEEND is the first page (of 20).
        r.put("GetHotelCommentList", q -> {
            Stub.Xml x = new Stub.Xml("comment_list");
            for (Map<String, String> c : page(reviews(q.p("HOTELID")), q.p("PAGESTART"), q.p("PAGEEND").isBlank() ? "20" : q.p("PAGEEND"))) {
                Map<String, String> u = State.one("user", "userId", c.get("userId"));
                Map<String, String> m = new HashMap<>(c);
                m.put("user_name", u == null ? "0" : u.get("nickName"));
                x.rec("comment_info", m, COMMENT);
            }
            return x.reply();
        });
        r.put("GetClientHotelComment", q -> {
            if (State.one("hotel", "hotel_id", q.p("HOTELID")) == null || State.one("user", "userId", q.p("USERID")) == null
                    || q.p("COMMENTCONTENT").isBlank() || !q.p("RAT").matches("\\d+(\\.\\d+)?")) return Stub.Reply.no();
            State.add("hcomment", "id", State.id(), "hotel_id", q.p("HOTELID"), "userId", q.p("USERID"),
                    "comment_reqtime", q.p("COMMENTTIME").isBlank() ? State.now() : q.p("COMMENTTIME"), "comment_rat", q.p("RAT"),
                    "comment_content", q.p("COMMENTCONTENT"), "comment_consume", q.p("CONSUME"), "comment_taste", q.p("TASTE"),
                    "comment_setting", q.p("SETTING"), "comment_service", q.p("SERVICE"));
            return Stub.Reply.ok();
        });
        r.put("GetClientHotelFavorite", q -> {
            if (State.one("hotel", "hotel_id", q.p("HOTELID")) == null || State.one("user", "userId", q.p("USERID")) == null) return Stub.Reply.no();
            if (State.one("hfav", "userId", q.p("USERID"), "hotel_id", q.p("HOTELID")) == null)
                State.add("hfav", "id", State.id(), "userId", q.p("USERID"), "hotel_id", q.p("HOTELID"),
                        "time", q.p("TIME").isBlank() ? State.now() : q.p("TIME"));
            return Stub.Reply.ok();
        });
        // A user's favourites, newest first.
        r.put("GetHotelFavoriteList", q -> {
            List<Map<String, String>> l = State.find("hfav", "userId", q.p("USERID"));
            l.sort(Comparator.comparing((Map<String, String> f) -> f.get("time")).thenComparing(f -> State.num(f.get("id"))).reversed());
            Stub.Xml x = new Stub.Xml("hotel_list");
            for (Map<String, String> f : page(l, q.p("PAGESTART"), q.p("PAGEEND")))
                x.rec("hotel_info", hotel(State.one("hotel", "hotel_id", f.get("hotel_id"))), FAV);
            return x.reply();
        });
        r.put("CancelHotelFavorite", q -> State.rows("hfav").removeIf(f -> f.get("userId").equals(q.p("USERID"))
                && f.get("hotel_id").equals(q.p("HOTELID"))) ? Stub.Reply.ok() : Stub.Reply.no());
        // Banks near a point: DISTANCE metres (0 all), BANKTYPE (0 all); nearest first.
        r.put("GetBankList", q -> {
            double[] p = pt(q.p("LONGITUDE"), q.p("LATITUDE"));
            long max = State.num(q.p("DISTANCE"));
            List<Map<String, String>> l = new ArrayList<>();
            for (Map<String, String> b : p == null ? List.<Map<String, String>>of() : State.rows("bank")) {
                Map<String, String> m = new HashMap<>(b);
                long d = Math.round(dist(p, pt(b.get("bankLon"), b.get("bankLat"))));
                m.put("bankDistance", "" + d);
                m.put("bankDirection", dir(p, pt(b.get("bankLon"), b.get("bankLat"))));
                if ((max == 0 || d <= max) && (q.p("BANKTYPE").equals("0") || q.p("BANKTYPE").equals(b.get("bankType")))) l.add(m);
            }
            l.sort(Comparator.comparingLong(m -> State.num(m.get("bankDistance"))));
            Stub.Xml x = new Stub.Xml("bank_list");
            for (Map<String, String> m : l) x.rec("bank_info", m, BANK);
            return x.reply();
        });
        // www.weather.com.cn/data/sk/101010100.html (now) and m.weather.com.cn/data/101010100.html (six days), from the
        // data file's days (day 0 = the day of the request).
        r.put("101010100.html", q -> {
            Calendar c = Calendar.getInstance();
            int h = c.get(Calendar.HOUR_OF_DAY);
            Map<String, String> d0 = day(0), w = new LinkedHashMap<>();
            w.put("city", "北京");
            w.put("cityid", "101010100");
            if (q.path.contains("/sk/")) {
                long lo = State.num(d0.get("lo")), hi = State.num(d0.get("hi"));
                // Unlike the real current-conditions feed, this temperature is not an observation.
                // It is drawn from the day's hi and lo, peaking at hi at 14:00 and reaching lo 12
                // or more hours away. At 08:00 with lo 10 and hi 20 the factor is 0.5, giving 15.
                w.put("temp", "" + Math.round(lo + (hi - lo) * Math.max(0, 1 - Math.abs(h - 14) / 12.0)));
                w.put("WD", d0.get("WD"));
                w.put("SD", d0.get("SD"));
                w.put("WSE", d0.get("WSE"));
                w.put("time", String.format("%02d:%02d", h, c.get(Calendar.MINUTE)));
                w.put("isRadar", "1");
                w.put("Radar", "JC_RADAR_AZ9010_JB");
            } else {
                w.put("city_en", "beijing");
                w.put("date_y", c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日");
                w.put("date", lunar(c));
                w.put("week", "星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1));
                w.put("fchh", h >= 18 ? "18" : h >= 11 ? "11" : "08");
                for (int i = 1; i <= 6; i++) {
                    Map<String, String> d = day(i - 1);
                    long hi = State.num(d.get("hi")), lo = State.num(d.get("lo"));
                    w.put("temp" + i, hi + "℃~" + lo + "℃");
                    w.put("tempF" + i, Math.round(hi * 1.8 + 32) + "℉~" + Math.round(lo * 1.8 + 32) + "℉");
                    w.put("weather" + i, d.get("title_d") + (d.get("title_d").equals(d.get("title_n")) ? "" : "转" + d.get("title_n")));
                    w.put("wind" + i, d.get("wind"));
                    w.put("fl" + i, d.get("fl"));
                }
                for (int i = 1; i <= 12; i++) {
                    Map<String, String> d = day((i - 1) / 2);
                    w.put("img" + i, d.get(i % 2 == 1 ? "img_d" : "img_n"));
                    w.put("img_title" + i, d.get(i % 2 == 1 ? "title_d" : "title_n"));
                }
                Map<String, String> d1 = day(1);
                w.put("index", d0.get("chuanyi"));
                w.put("index_d", d0.get("chuanyi_d"));
                w.put("index48", d1.get("chuanyi"));
                w.put("index48_d", d1.get("chuanyi_d"));
                w.put("index_uv", d0.get("uv"));
                w.put("index48_uv", d1.get("uv"));
                for (String k : new String[]{"xc", "tr", "co", "cl", "ls", "ag"}) w.put("index_" + k, d0.get(k));
            }
            List<String> kv = new ArrayList<>();
            w.forEach((k, v) -> kv.add("\"" + k + "\":\"" + Stub.Xml.clean(v) + "\""));
            StringBuilder a = new StringBuilder();   // non-ASCII as \\u escapes: the app reads it in the platform charset
            for (char ch : ("{\"weatherinfo\":{" + String.join(",", kv) + "}}").toCharArray())
                a.append(ch < 128 ? "" + ch : String.format("\\u%04x", (int) ch));
            return new Stub.Reply(200, "text/html", a.toString().getBytes(StandardCharsets.US_ASCII));
        });
    }

    /** A restaurant with its class name, discount text and its rating and scores from the reviews. */
    static Map<String, String> hotel(Map<String, String> h) {
        Map<String, String> m = new HashMap<>(h);
        List<Map<String, String>> l = reviews(h.get("hotel_id"));
        Map<String, String> c = State.one("cateclass", "cateclass_id", h.get("classid"));
        m.put("hotle_classname", c == null ? "0" : c.get("cateclass_name"));
        m.put("hotle_consume", h.get("consume") + "元");
        m.put("hotle_rebate", num(h.get("rebate")) >= 10 ? "无折扣" : h.get("rebate") + "折");
        m.put("hotle_commentnum", "" + l.size());
        m.put("hotle_rat", "" + Math.round(avg(l, "comment_rat")));
        for (String k : new String[]{"taste", "setting", "service"})
            m.put("hotle_" + k, String.format("%.1f", avg(l, "comment_" + k)));
        return m;
    }

    static double avg(List<Map<String, String>> l, String k) {
        double s = 0;
        for (Map<String, String> c : l) s += num(c.get(k));
        return l.isEmpty() ? 0 : s / l.size();
    }

    /** A restaurant's reviews, newest first. */
    static List<Map<String, String>> reviews(String hotelId) {
        List<Map<String, String>> l = State.find("hcomment", "hotel_id", hotelId);
        l.sort(Comparator.comparing((Map<String, String> c) -> c.get("comment_reqtime")).thenComparing(c -> State.num(c.get("id"))).reversed());
        return l;
    }

    /** Page `start` (a page index, "" = 0) of `size` rows ("" = all). */
    static <T> List<T> page(List<T> l, String start, String size) {
        int n = size.isBlank() ? Math.max(1, l.size()) : (int) State.num(size), from = (int) State.num(start) * n;
        return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + n));
    }

    static double num(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
    }

    /** {lon, lat}, or null when either does not parse. */
    static double[] pt(String lon, String lat) {
        try { return new double[]{Double.parseDouble(lon.trim()), Double.parseDouble(lat.trim())}; } catch (Exception e) { return null; }
    }

    /** Great-circle distance in metres. */
    static double dist(double[] a, double[] b) {
        double f1 = Math.toRadians(a[1]), f2 = Math.toRadians(b[1]), dl = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin((f2 - f1) / 2), 2) + Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Which way b lies from a, in eight directions. */
    static String dir(double[] a, double[] b) {
        double deg = Math.toDegrees(Math.atan2((b[0] - a[0]) * Math.cos(Math.toRadians(a[1])), b[1] - a[1]));
        return new String[]{"北", "东北", "东", "东南", "南", "西南", "西", "西北"}[(int) Math.round((deg + 360) / 45) % 8];
    }

    static Map<String, String> nearest(List<Map<String, String>> l, double[] p, String lon, String lat) {
        Map<String, String> best = null;
        for (Map<String, String> m : l)
            if (best == null || dist(p, pt(m.get(lon), m.get(lat))) < dist(p, pt(best.get(lon), best.get(lat)))) best = m;
        return best;
    }

    /** The weather of day i from today (the data file's days, repeated when it has fewer). */
    static Map<String, String> day(int i) {
        return State.one("weather", "day", "" + i % State.rows("weather").size());
    }

    // Lunar years 2020-2035: bits 15..4 = months 1..12 of 30 days, low 4 bits = leap month, bit 16 = a leap month of 30.
    static final int[] LUNAR = {0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0};

    /** The lunar date of a day, e.g. "甲辰年四月初三" (2020-01-25 was the first day of 2020). */
    static String lunar(Calendar c) {
        long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(2020, 1, 25),
                java.time.LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
        for (int y = 0; y < LUNAR.length && days >= 0; y++) {
            int v = LUNAR[y], leap = v & 0xf;
            for (int m = 1; m <= 12; m++)
                for (int k = 0; k < (m == leap ? 2 : 1); k++) {
                    int len = k == 1 ? ((v & 0x10000) != 0 ? 30 : 29) : ((v & (0x10000 >> m)) != 0 ? 30 : 29);
                    if (days < len) {
                        int d = (int) days + 1;
                        return "甲乙丙丁戊己庚辛壬癸".charAt((y + 6) % 10) + "" + "子丑寅卯辰巳午未申酉戌亥".charAt(y % 12) + "年"
                                + (k == 1 ? "闰" : "") + "正二三四五六七八九十冬腊".charAt(m - 1) + "月"
                                + (d == 10 ? "初十" : d == 20 ? "二十" : d == 30 ? "三十" : "初十廿".charAt((d - 1) / 10) + "" + "一二三四五六七八九".charAt((d - 1) % 10));
                    }
                    days -= len;
                }
        }
        return "农历";
    }
}
