// Stand-in for the app's servers that can't be had (news/CMS API, material store CRMS, spider CMS, VMS): the endpoints.
package standin.server;

import com.google.gson.*;
import standin.server.StandInServer.Part;
import standin.server.StandInServer.Req;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static standin.server.StandInServer.num;
import static standin.server.StandInServer.str;

final class Routes {
    private final StandInServer s;

    private Routes(StandInServer s) { this.s = s; }

    static void register(StandInServer s) { new Routes(s).all(); }

    private void all() {
        // news / CMS: navigation and content
        s.on("api/navigate/list", r -> ok(children(r.s("parent_id", "0"))));
        s.on("api/navigate/second", r -> ok(children(r.s("id"))));
        s.on("api/content/list", this::contentList);
        s.on("pdmi/carousel", r -> {
            List<JsonObject> l = where("carousel", o -> str(o, "channelCode").equals(r.s("channelCode")));
            int page = r.i("page", 1), size = r.i("pageSize", 10);
            JsonObject o = new JsonObject();
            o.addProperty("status", "200");
            o.addProperty("hasNextPage", page * size < l.size());
            JsonArray list = new JsonArray();
            for (JsonElement e : slice(l, page, size)) { JsonObject w = new JsonObject(); w.add("data", e); list.add(w); }
            o.add("list", list);
            return o;
        });
        s.on("api/statistics/read", r -> {
            JsonObject a = find("articles", r.s("id"));
            if (a == null) return StandInServer.err("no article " + r.s("id"));
            a.addProperty("hitCount", num(a, "hitCount") + 1);
            return ok(obj("reads", num(a, "hitCount"), "reads_format", fmt(num(a, "hitCount"))));
        });
        s.on("api/history/add", r -> {
            if (r.s("user_id").isEmpty()) return StandInServer.err("请先登录");
            String uid = r.s("user_id");
            s.table("history").asList().removeIf(e -> str(e.getAsJsonObject(), "user_id").equals(uid) && str(e.getAsJsonObject(), "source_id").equals(r.s("source_id")));
            add("history", fromParams(r, "user_id", "source", "source_id", "type", "title", "summary", "url", "logo"));
            return ok(null);
        });
        s.on("api/like/action", r -> {
            if (r.s("user_id").isEmpty()) return StandInServer.err("请先登录");
            String key = r.s("type") + ":" + r.s("vote_code");
            Predicate<JsonElement> mine = e -> str(e.getAsJsonObject(), "user_id").equals(r.s("user_id")) && str(e.getAsJsonObject(), "key").equals(key);
            boolean had = s.table("likes").asList().removeIf(mine);
            if (!had) add("likes", obj("user_id", r.s("user_id"), "key", key));
            return ok(obj("status", had ? 0 : 1, "count", likeCount(key)));
        });
        s.on("api/like/status", r -> {
            JsonArray a = new JsonArray();
            for (String id : r.s("ids").split(",")) {
                String key = r.s("type") + ":" + id;
                boolean on = !where("likes", o -> str(o, "user_id").equals(r.s("user_id")) && str(o, "key").equals(key)).isEmpty();
                a.add(obj("id", id, "status", on ? 1 : 0, "count", likeCount(key)));
            }
            return ok(a);
        });
        s.on("api/comment/list", r -> {
            List<JsonObject> l = where("comments", o -> str(o, "article_id").equals(r.s("article_id")) && str(o, "type").equals(r.s("type")));
            l.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
            for (JsonObject o : l) o.addProperty("createTime_format", str(o, "createTime").substring(0, 16));
            return ok(page(l, r.i("page", 1), r.i("perPage", 20), "list"));
        });
        s.on("api/comment/add", r -> {
            if (r.s("user_id").isEmpty() || r.s("content").trim().isEmpty()) return StandInServer.err(r.s("user_id").isEmpty() ? "请先登录" : "评论内容不能为空");
            JsonObject c = add("comments", fromParams(r, "user_id", "nickname", "article_id", "type", "content"));
            JsonObject target = find("6".equals(r.s("type")) ? "politics" : "articles", r.s("article_id"));
            if (target != null) target.addProperty("commentCount", num(target, "commentCount") + 1);
            JsonObject o = ok(c);
            o.addProperty("message", "评论成功");
            return o;
        });
        s.on("api/spider/attention_status", r -> ok(obj("status", where("attention", this.follows(r)).isEmpty() ? 0 : 1)));
        s.on("api/spider/attention", r -> {
            if (remove("attention", follows(r)) > 0) return ok(obj("status", 0));
            add("attention", fromParams(r, "user_id", "spider_id"));
            return ok(obj("status", 1));
        });
        s.on("api/appointment/list", r -> ok(page(where("appointments", o -> str(o, "user_id").equals(r.s("user_id"))
                && (r.s("article_id").isEmpty() || str(o, "article_id").equals(r.s("article_id")))), r.i("page", 1), r.i("perPage", 20), "meta")));
        // politics mailbox
        s.on("politics/list", this::politicsList);
        s.on("politics/detail", r -> {
            JsonObject l = find("politics", r.s("id"));
            if (l == null) return StandInServer.err("no letter " + r.s("id"));
            l.addProperty("hitCount", num(l, "hitCount") + 1);
            JsonObject d = letter(l);
            d.addProperty("status", num(l, "operationStatus"));
            d.addProperty("createTime_format", str(l, "createTime"));
            d.addProperty("url", str(l, "shareUrl"));
            return ok(d);
        });
        s.on("api/politics/add", r -> {
            for (String k : new String[]{"title", "content", "userId"})
                if (r.s(k).isEmpty()) return StandInServer.err(k + " is required");
            JsonObject l = fromParams(r, "title", "content", "userId", "realyName", "mobile", "address", "type", "avatar", "identityNumber", "allowConnection");
            l.addProperty("operationStatus", 1);
            l.addProperty("hitCount", 0);
            l.addProperty("commentCount", 0);
            JsonArray imgs = new JsonArray();
            for (String id : r.s("images").split(",")) { JsonObject f = find("files", id.trim()); if (f != null) imgs.add(str(f, "url")); }
            l.add("interactioninfoImageList", imgs);
            l.addProperty("contentType", imgs.isEmpty() ? 1 : 2);
            l.addProperty("topFlag", "0");
            l.add("interactionReplyDtoList", new JsonArray());
            l.add("politicstaskDtoList", new JsonArray());
            add("politics", l).addProperty("shareUrl", r.base + "politics/page/" + str(l, "id"));
            return obj("state", true, "message", "提交成功", "data", l);
        });
        s.on("api/politics/delete", r -> {
            Set<String> ids = new HashSet<>(Arrays.asList(r.s("ids").split(",")));
            int n = remove("politics", o -> ids.contains(str(o, "id")));
            return n > 0 ? obj("state", true, "message", "删除成功", "count", n) : StandInServer.err("nothing deleted");
        });
        s.on("api/politics/clear", r -> obj("state", true, "message", "已清空", "count", remove("politics", o -> str(o, "userId").equals(r.s("user_id")))));
        s.on("api/spider/upload_images", r -> {
            JsonArray ids = new JsonArray();
            for (JsonObject f : store(r, "image")) ids.add(str(f, "id"));
            if (ids.isEmpty()) return obj("state", 400, "message", "no file");
            return obj("state", 200, "message", "上传成功", "data", obj("returnIDs", ids));
        });
        // user centre
        s.on("api/agreement/declared", r -> ok(obj("statement", text("statement"))));
        s.on("api/agreement/privacy", r -> ok(obj("meta", obj("privacy", text("privacy")))));
        s.on("api/agreement/logoff", r -> ok(obj("meta", obj("account_log_off", text("account_log_off")))));
        s.on("api/collection/list", r -> {
            Set<String> types = new HashSet<>(Arrays.asList(r.s("type_id").split(",")));
            String kw = r.s("keyword");
            JsonObject p = page(where("collections", o -> str(o, "user_id").equals(r.s("user_id")) && (r.s("type_id").isEmpty() || types.contains(str(o, "type")))
                    && str(o, "title").contains(kw)), r.i("page", 1), r.i("perPage", 20), "meta");
            JsonObject o = ok(p);
            o.add("paging", p.get("paging"));
            return o;
        });
        s.on("api/collection/delete", r -> {
            Set<String> ids = new HashSet<>(Arrays.asList(r.s("ids").split(",")));
            boolean clean = r.i("is_clean", 0) == 1;
            int n = remove("collections", o -> str(o, "user_id").equals(r.s("user_id")) && (clean || ids.contains(str(o, "id"))));
            return n > 0 ? obj("state", true, "message", "删除成功", "count", n) : StandInServer.err("nothing deleted");
        });
        s.on("api/integral/sign_status", r -> ok(obj("status", signedOn(r.s("user_id"), r.s("date", today())) ? 1 : 0)));
        s.on("api/integral/sign", r -> {
            String uid = r.s("user_id");
            if (uid.isEmpty()) return StandInServer.err("请先登录");
            if (signedOn(uid, today())) return obj("state", true, "is_sign", 0, "message", "今日已签到", "integral", "0", "to_integral", "" + balance(uid));
            JsonObject t = task(1);
            if (t == null) return StandInServer.err("no sign-in task");
            log(uid, t);
            int days = 0;
            while (signedOn(uid, new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L)))) days++;
            JsonObject o = obj("state", true, "is_sign", 1, "message", "签到成功", "integral", "" + num(t, "score"), "to_integral", "" + balance(uid));
            o.add("data", obj("day", days));
            return o;
        });
        s.on("api/integral/task", r -> {
            String uid = r.s("user_id");
            JsonArray tasks = new JsonArray();
            int todayTotal = 0;
            for (JsonObject t : rows("tasks")) {
                long done = where("integral_log", o -> str(o, "user_id").equals(uid) && num(o, "action") == num(t, "action") && str(o, "date").equals(today())).size();
                JsonObject c = t.deepCopy();
                c.addProperty("status", done >= Math.max(1, num(t, "limit")) ? 1 : 0);
                c.add("status_detail", obj("complete_rules", done, "limit_count", num(t, "limit")));
                c.addProperty("todayIntegralTotal", num(t, "score") * num(t, "limit"));
                tasks.add(c);
            }
            for (JsonObject o : where("integral_log", o -> str(o, "user_id").equals(uid) && str(o, "date").equals(today()))) todayTotal += num(o, "score");
            JsonObject o = ok(tasks);
            o.addProperty("integral", balance(uid));
            o.addProperty("todayIntegral", todayTotal);
            o.addProperty("jifen_url", text("jifen_url"));
            return o;
        });
        s.on("api/integral/add", r -> {
            String uid = r.s("user_id");
            JsonObject t = task(r.i("action", 0));
            if (t == null) return StandInServer.err("no task " + r.s("action"));
            long done = where("integral_log", o -> str(o, "user_id").equals(uid) && num(o, "action") == num(t, "action") && str(o, "date").equals(today())).size();
            if (num(t, "limit") > 0 && done >= num(t, "limit")) return obj("state", false, "message", "今日已达上限", "integral", 0);
            log(uid, t);
            return obj("state", true, "message", "积分+" + num(t, "score"), "integral", num(t, "score"), "to_integral", balance(uid));
        });
        s.on("api/integral/record", r -> {
            List<JsonObject> l = where("integral_log", o -> str(o, "user_id").equals(r.s("user_id")));
            Collections.reverse(l);
            return ok(slice(l, r.i("page", 1), r.i("perPage", 20)));
        });
        s.on("api/integral/rule", r -> ok(obj("content", text("integral_rule"))));
        s.on("api/user/login", r -> {
            JsonObject u = rows("users").stream().filter(o -> str(o, "username").equals(r.s("username"))).findFirst().orElse(null);
            return u == null ? StandInServer.err("用户不存在") : ok(u);
        });
        s.on("api/user/invite", r -> {
            JsonObject u = find("users", r.s("user_id"));
            if (u == null) return StandInServer.err("no user " + r.s("user_id"));
            String code = Long.toString(31 * r.s("user_id").hashCode() + 7919L & 0xffffff, 36).toUpperCase();
            return ok(obj("code", code, "url", r.base + "invite/" + code));
        });
        s.on("api/user/logoff", r -> {
            String uid = r.s("user_id");
            if (find("users", uid) == null) return StandInServer.err("no user " + uid);
            for (String t : new String[]{"integral_log", "collections", "history", "likes"}) remove(t, o -> str(o, "user_id").equals(uid));
            find("users", uid).addProperty("integral", 0);
            return obj("state", true, "message", "注销成功");
        });
        Manuscripts.register(s, this);
    }

    // ---- handlers

    private Object contentList(Req r) {
        String nav = r.s("navigate_id");
        List<JsonObject> l = where("articles", o -> str(o, "catalog_id").equals(nav));
        l.sort(Comparator.comparing((JsonObject o) -> num(o, "topFlag")).thenComparing(o -> str(o, "publishdate")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : l) {
            JsonObject c = a.deepCopy();
            c.addProperty("hitCount_format", fmt(num(a, "hitCount")));
            c.addProperty("commentCount_format", fmt(num(a, "commentCount")));
            c.addProperty("supportCount", likeCount("1:" + str(a, "id")));
            c.addProperty("publishdate_format", str(a, "publishdate").length() >= 10 ? str(a, "publishdate").substring(0, 10) : str(a, "publishdate"));
            out.add(c);
        }
        int page = r.i("page", 1);
        JsonObject d = page(out, page, r.i("perPage", 10), "list");
        JsonArray comps = new JsonArray();
        if (page == 1) for (JsonObject c : where("components", o -> str(o, "catalog_id").equals(nav))) {
            JsonObject o = c.deepCopy();
            JsonArray el = new JsonArray();
            if (c.has("element_ids")) for (JsonElement id : c.getAsJsonArray("element_ids")) Optional.ofNullable(find("articles", id.getAsString())).ifPresent(el::add);
            o.add("element", el);
            comps.add(o);
        }
        d.add("components", comps);
        JsonObject cat = find("catalogs", nav);
        d.add("show_switch", cat != null && cat.has("show_switch") ? cat.get("show_switch") : s.texts.get("show_switch"));
        if (cat != null && cat.has("float_window")) d.add("float_window", cat.get("float_window"));
        return ok(d);
    }

    private Object politicsList(Req r) {
        String st = r.s("operationStatus"), author = r.s("authorId"), nav = r.s("navId"), kw = r.s("title");
        int type = r.i("type", 0);
        Set<String> sts = new HashSet<>(Arrays.asList(st.split(",")));
        List<JsonObject> l = where("politics", o -> (st.isEmpty() || sts.contains(str(o, "operationStatus")))
                && (author.isEmpty() || str(o, "userId").equals(author)) && (nav.isEmpty() || str(o, "navId").isEmpty() || str(o, "navId").equals(nav))
                && (type <= 0 || num(o, "type") == type) && (str(o, "title").contains(kw) || str(o, "content").contains(kw)));
        Comparator<JsonObject> c = "hitCount".equals(r.s("orderField")) ? Comparator.comparingLong(o -> num(o, "hitCount")) : Comparator.comparing(o -> str(o, "createTime"));
        l.sort(Comparator.comparing((JsonObject o) -> num(o, "topFlag")).thenComparing(c).reversed());
        List<JsonObject> out = l.stream().map(this::letter).collect(Collectors.toList());
        return ok(page(out, r.i("pageNumber", 1), r.i("pageSize", 10), "meta"));
    }

    private JsonObject letter(JsonObject l) {
        JsonObject c = l.deepCopy();
        c.addProperty("hitCount_format", fmt(num(l, "hitCount")));
        c.addProperty("commentCount_format", fmt(num(l, "commentCount")));
        return c;
    }

    // ---- helpers shared with Manuscripts

    List<JsonObject> rows(String t) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.table(t)) l.add(e.getAsJsonObject());
        return l;
    }

    List<JsonObject> where(String t, Predicate<JsonObject> p) { return rows(t).stream().filter(p).collect(Collectors.toList()); }

    JsonObject find(String t, String id) { return rows(t).stream().filter(o -> str(o, "id").equals(id)).findFirst().orElse(null); }

    JsonObject add(String t, JsonObject o) {
        if (!o.has("id") || str(o, "id").isEmpty()) o.addProperty("id", s.nextId());
        if (!o.has("createTime")) o.addProperty("createTime", now());
        s.table(t).add(o);
        return o;
    }

    int remove(String t, Predicate<JsonObject> p) {
        int n = s.table(t).size();
        s.table(t).asList().removeIf(e -> p.test(e.getAsJsonObject()));
        return n - s.table(t).size();
    }

    /** Stores each uploaded file (bytes fetched back at its url) and answers the file rows. */
    List<JsonObject> store(Req r, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (Part p : r.files) {
            long id = s.nextId();
            String name = p.filename.isEmpty() ? "file" : p.filename.replaceAll("[^\\w.-]", "_");
            s.blobs.put(id + "/" + name, p.data);
            s.blobs.put(id + "/" + name + ":type", p.type.getBytes());
            out.add(add("files", obj("id", id, "name", name, "kind", kind, "type", p.type, "size", p.data.length, "field", p.name,
                    "url", r.base + "files/" + id + "/" + name)));
        }
        return out;
    }

    static JsonObject page(List<JsonObject> l, int page, int size, String key) {
        JsonObject d = new JsonObject();
        d.add(key, slice(l, page, size));
        int last = Math.max(1, (l.size() + size - 1) / Math.max(size, 1));
        d.add("paging", obj("page", page, "currentPage", page, "lastPage", last, "perPage", size, "total", l.size()));
        return d;
    }

    static JsonArray slice(List<JsonObject> l, int page, int size) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(l.size(), page * size); i++) a.add(l.get(i));
        return a;
    }

    static JsonObject ok(Object data) {
        JsonObject o = obj("state", true, "code", 200, "message", "ok", "msg", "ok");
        o.add("data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : StandInServer.GSON.toJsonTree(data));
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    static JsonObject fromParams(Req r, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (r.p.containsKey(k)) o.addProperty(k, r.s(k));
        return o;
    }

    static String fmt(long n) { return n >= 10000 ? String.format("%.1f万", n / 10000.0) : String.valueOf(n); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String today() { return now().substring(0, 10); }

    String text(String k) { return str(s.texts, k); }

    private JsonArray children(String parent) {
        JsonArray a = new JsonArray();
        for (JsonObject c : where("catalogs", o -> str(o, "parent_id").equals(parent))) {
            JsonObject o = c.deepCopy();
            JsonArray kids = children(str(c, "id"));
            if (kids.size() > 0) o.add("catalogItems", kids);
            a.add(o);
        }
        return a;
    }

    private Predicate<JsonObject> follows(Req r) {
        return o -> str(o, "user_id").equals(r.s("user_id")) && str(o, "spider_id").equals(r.s("spider_id"));
    }

    private int likeCount(String key) { return where("likes", o -> str(o, "key").equals(key)).size(); }

    private boolean signedOn(String uid, String day) {
        return !where("integral_log", o -> str(o, "user_id").equals(uid) && num(o, "action") == 1 && str(o, "date").equals(day)).isEmpty();
    }

    private long balance(String uid) {
        JsonObject u = find("users", uid);
        long b = u == null ? 0 : num(u, "integral");
        for (JsonObject o : where("integral_log", o -> str(o, "user_id").equals(uid))) b += num(o, "score");
        return b;
    }

    private void log(String uid, JsonObject t) {
        add("integral_log", obj("user_id", uid, "action", num(t, "action"), "name", str(t, "name"), "score", num(t, "score"), "date", today(), "created_at", now()));
    }

    private JsonObject task(int action) { return rows("tasks").stream().filter(t -> num(t, "action") == action).findFirst().orElse(null); }
}
