// Stand-in for the app's servers that can't be had (news/CMS API, material store CRMS, spider CMS, VMS): writing-assistant, CRMS, VMS and file endpoints.
package standin.server;

import com.google.gson.*;
import standin.server.StandInServer.Part;
import standin.server.StandInServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.*;

import static standin.server.Routes.*;
import static standin.server.StandInServer.err;
import static standin.server.StandInServer.num;
import static standin.server.StandInServer.str;

final class Manuscripts {
    static final int DRAFT = 2, PUBLISHED = 30, OFFLINE = 40;

    static void register(StandInServer s, Routes routes) {
        s.on("api/manuscript/publish_power", r -> ok(obj("is_publish", num(user(routes, r), "is_publish"))));
        s.on("api/manuscript/field_permission", r -> ok(s.texts.get("field_permission")));
        s.on("api/manuscript/custom_style", r -> ok(obj("meta", arr(routes, "logo_styles"))));
        s.on("api/manuscript/custom_category", r -> ok(obj("meta", arr(routes, "categories"))));
        s.on("api/manuscript/catalogs", r -> ok(arr(routes, "columns")));
        s.on("api/manuscript/push_channels", r -> ok(arr(routes, "push_channels")));
        s.on("api/manuscript/classify", r -> ok(arr(routes, "classify")));
        s.on("api/manuscript/list", r -> {
            String owner = owner(routes, r);
            Set<String> st = new HashSet<>(Arrays.asList(r.s("status").split(",")));
            int type = r.i("type", 0);
            List<JsonObject> l = routes.where("manuscripts", o -> str(o, "owner").equals(owner) && (st.contains(str(o, "list_status")) || st.contains(str(o, "status")) || r.s("status").isEmpty())
                    && (type <= 0 || num(o, "type") == type));
            l.sort(Comparator.comparing((JsonObject o) -> str(o, "final_date")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : l) out.add(obj("id", num(m, "id"), "logo", str(m, "logo"), "commentCount", num(m, "commentCount"), "final_date", str(m, "final_date"),
                    "hitCount", num(m, "hitCount"), "praiseCount", num(m, "praiseCount"), "status", num(m, "status"), "status_string", str(m, "status_string"),
                    "title", str(m, "title"), "type", num(m, "type"), "preViewPath", r.base + "api/manuscript/preview?id=" + str(m, "id")));
            return ok(page(out, r.i("page", 1), r.i("per_page", 18), "meta"));
        });
        s.on("api/manuscript/detail", r -> {
            JsonObject m = routes.find("manuscripts", r.s("article_id"));
            if (m == null || !str(m, "owner").equals(owner(routes, r))) return err("no article " + r.s("article_id"));
            return ok(m.getAsJsonObject("manuscript"));
        });
        s.on("api/manuscript/preview", r -> {
            JsonObject m = routes.find("manuscripts", r.s("id"));
            if (m == null) return err("no article " + r.s("id"));
            StringBuilder h = new StringBuilder("<html><body><h1>" + str(m, "title") + "</h1>" + str(m.getAsJsonObject("manuscript"), "content"));
            for (JsonElement e : m.getAsJsonObject("manuscript").getAsJsonArray("images"))
                h.append("<p><img src=\"").append(str(e.getAsJsonObject(), "image")).append("\"/>").append(str(e.getAsJsonObject(), "note")).append("</p>");
            return file(200, "text/html; charset=utf-8", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
        s.on("api/manuscript/save", r -> {
            String owner = owner(routes, r);
            boolean publish = r.json.has("publish") && r.json.get("publish").getAsBoolean();
            if (publish && num(user(routes, r), "is_publish") != 1) return err("您没有发布权限!");
            JsonObject ms = r.json.has("manuscript") ? r.json.getAsJsonObject("manuscript") : new JsonObject();
            if (str(ms, "title").trim().isEmpty()) return err("标题不能为空");
            JsonObject m = routes.find("manuscripts", str(ms, "article_id"));
            if (m != null && !str(m, "owner").equals(owner)) return err("not your article");
            if (m == null) m = routes.add("manuscripts", obj("owner", owner, "hitCount", 0, "commentCount", 0, "praiseCount", 0));
            ms.addProperty("article_id", str(m, "id"));
            JsonArray imgs = ms.has("images") ? ms.getAsJsonArray("images") : new JsonArray();
            String logo = str(ms, "logo").isEmpty() && imgs.size() > 0 ? str(imgs.get(0).getAsJsonObject(), "image") : str(ms, "logo");
            m.add("manuscript", ms);
            fill(m, "title", str(ms, "title"), "type", num(ms, "type"), "logo", logo, "final_date", now(),
                    "list_status", publish ? 4 : 2, "status", publish ? PUBLISHED : DRAFT, "status_string", publish ? "已发布" : "草稿");
            return ok(str(m, "id"));
        });
        s.on("api/manuscript/offline", r -> {
            JsonObject m = routes.find("manuscripts", r.s("id"));
            if (m == null || !str(m, "owner").equals(owner(routes, r))) return err("no article " + r.s("id"));
            if (num(m, "status") != PUBLISHED) return err("not published");
            fill(m, "status", OFFLINE, "list_status", 2, "status_string", "已下线", "final_date", now());
            return ok(str(m, "id"));
        });
        s.on("api/manuscript/delete", r -> {
            String owner = owner(routes, r);
            return routes.remove("manuscripts", o -> str(o, "id").equals(r.s("id")) && str(o, "owner").equals(owner)) > 0 ? ok(r.s("id")) : err("no article " + r.s("id"));
        });
        s.on("api/audio/edit", r -> {
            if (r.s("audio_id").isEmpty() || r.s("title").trim().isEmpty()) return err("audio_id and title are required");
            JsonObject a = routes.find("audios", r.s("audio_id"));
            if (a == null) a = routes.add("audios", obj("id", r.s("audio_id")));
            for (String k : new String[]{"title", "tags", "desc", "content_source_id"}) if (r.p.containsKey(k)) a.addProperty(k, r.s(k));
            return ok(null);
        });
        // material store (CRMS)
        s.on("client/productMainResource/mulFileUpload", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject f : routes.store(r, "material")) {
                int type = str(f, "type").startsWith("video") ? 2 : 1;
                JsonObject mat = routes.add("materials", obj("id", str(f, "id"), "title", str(f, "name"), "type", type, "userId", r.s("userId"),
                        "catalogId", r.s("catalogId"), "keywords", "", type == 2 ? "videoUrl" : "logo", str(f, "url")));
                data.add(obj("id", num(f, "id"), "resourceId", num(f, "id"), "title", str(mat, "title"), "fileSize", num(f, "size"), "catalogId", num(mat, "catalogId"),
                        "addUserId", r.s("userId"), "addUser", r.s("userName"), "addTime", str(f, "createTime"),
                        "previewDomain", r.base, "storageId", "files/" + str(f, "id") + "/", "resourceUrl", str(f, "name")));
            }
            if (data.isEmpty()) return obj("state", 400, "success", false, "message", "no file");
            return obj("state", 200, "success", true, "message", "上传成功", "data", data);
        });
        s.on("client/productMainResource/list", r -> {
            int type = r.i("type", 0);
            String kw = r.s("keyword"), cat = r.s("catalogId");
            List<JsonObject> l = routes.where("materials", o -> (type <= 0 || num(o, "type") == type) && str(o, "title").contains(kw)
                    && (cat.isEmpty() || str(o, "catalogId").equals(cat)));
            Collections.reverse(l);
            JsonObject d = page(l, r.i("pageNum", 1), r.i("pageSize", 18), "rows");
            d.addProperty("total", l.size());
            return ok(d);
        });
        s.on("client/productMainResource/delete", r -> routes.remove("materials", o -> str(o, "id").equals(r.s("id"))) > 0 ? ok(null) : err("no material " + r.s("id")));
        s.on("client/productMainResource/edit", r -> {
            JsonObject m = routes.find("materials", r.s("id"));
            if (m == null) return err("no material " + r.s("id"));
            if (r.s("title").trim().isEmpty()) return err("标题不能为空");
            m.addProperty("title", r.s("title"));
            return ok(m);
        });
        // video server (VMS)
        s.on("vms/upload", r -> {
            List<JsonObject> fs = routes.store(r, "video");
            if (fs.isEmpty()) return err("no file");
            JsonObject f = fs.get(0);
            JsonObject v = routes.add("materials", obj("id", str(f, "id"), "title", r.s("title", str(f, "name")), "keywords", r.s("keyword"), "summary", r.s("summary"),
                    "type", 2, "videoUrl", str(f, "url"), "logo", "", "userToken", r.h("token")));
            return ok(v);
        });
        // stored uploads: GET files/<id>/<name>
        s.on("files/", r -> {
            String k = r.path.substring(r.path.indexOf("files/") + 6);
            byte[] b = s.blobs.get(k);
            return b == null ? file(404, "text/plain", ("no file " + k).getBytes()) : file(200, new String(s.blobs.get(k + ":type"), StandardCharsets.UTF_8), b);
        });
    }

    private static JsonObject user(Routes routes, Req r) {
        String t = r.s("user", r.s("token"));
        return routes.rows("users").stream().filter(u -> str(u, "token").equals(t) || str(u, "id").equals(t)).findFirst().orElse(new JsonObject());
    }

    private static String owner(Routes routes, Req r) {
        JsonObject u = user(routes, r);
        return u.has("id") ? str(u, "id") : r.s("user", r.s("token"));
    }

    private static JsonArray arr(Routes routes, String t) {
        JsonArray a = new JsonArray();
        routes.rows(t).forEach(a::add);
        return a;
    }

    private static void fill(JsonObject o, Object... kv) {
        for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) o.add(e.getKey(), e.getValue());
    }

    private static Part file(int code, String type, byte[] b) {
        Part p = new Part();
        p.code = code;
        p.type = type;
        p.data = b;
        return p;
    }
}
