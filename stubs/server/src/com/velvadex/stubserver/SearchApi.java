/*
 * Part of the stand-in server (see StubServer): the endpoints of the app's search area (hot words, the search
 * tab's hot categories and brands, the car-model, brand and category catalogues) and the stand-in of the OCR
 * service that the VIN screen calls, which hands the picture on to Debian's tesseract (tesseract-ocr, -eng).
 *
 * Seed sections: "categories" [{"id", "title", "icon", "hot", "children": [same]}], "brands" [{"id", "title",
 * "letter", "file_name", "hot"}], "carModels" [{"id", "title", "letter", "file_name", "series": [{"carSet",
 * "displacements": [{"displacement", "years": [{"carId", "year"}]}]}]}], "hotWords" [{"searchName",
 * "searchType", "searchId"}].
 */
package com.velvadex.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.utils.constant.URLConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

class SearchApi {

    /** The path of the OCR service, on this server (ShowVINActivity's default address). */
    static final String OCR_PATH = "/idl_baidu/baiduocrpay/idlocrpaid";

    static void register(StubServer s) {
        JSONObject seed = s.store.seed;
        s.route(URLConstants.SEARCH_KEYWORD, req -> StubServer.ok(seed.getJSONArray("hotWords")));
        s.route(URLConstants.SEARCH_URL, req -> {
            JSONArray cates = new JSONArray();
            hotCategories(s, seed.getJSONArray("categories"), "0", cates);
            JSONArray brands = new JSONArray();
            for (JSONObject b : seed.getJSONArray("brands").toJavaList(JSONObject.class)) {
                if (b.getBooleanValue("hot")) brands.add(brand(s, b));
            }
            JSONObject data = new JSONObject(true);
            data.put("hot_cate", cates);
            data.put("hot_brand", brands);
            return StubServer.ok(data);
        });
        s.route(URLConstants.GET_BRAND_URL, req -> StubServer.ok(byLetter(s, seed.getJSONArray("brands"))));
        s.route(URLConstants.GET_CAR_MODEL_URL, req -> carModels(s, req));
        s.route(URLConstants.GET_CAR_MODEL_URL_STEP, req -> carModels(s, req));
        s.route(URLConstants.GET_CATEGORY_URL, req -> {
            JSONArray data = new JSONArray();
            for (JSONObject c : seed.getJSONArray("categories").toJavaList(JSONObject.class)) {
                JSONObject cate = category(s, c, "0");
                JSONArray subs = new JSONArray();
                JSONArray children = c.getJSONArray("children");
                for (int i = 0; children != null && i < children.size(); i++) {
                    subs.add(category(s, children.getJSONObject(i), c.getString("id")));
                }
                cate.put("sub_cate_list", subs);
                data.add(cate);
            }
            return StubServer.ok(data);
        });
        // The OCR service can't be had: tesseract reads the picture instead
        s.route(OCR_PATH, req -> ocr(req.p("image")));
    }

    /**
     * The picture (base64, as the VIN screen sends it) read by tesseract: errNum 0 and one retData {"word"} per
     * line read (none where nothing was read); a non-zero errNum where the picture can't be decoded or read.
     */
    private static JSONObject ocr(String image) throws Exception {
        JSONObject o = new JSONObject(true);
        o.put("errNum", 1);
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(image == null ? "" : image.trim());
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        // tesseract takes what isn't an image for a list of files: only a decodable picture goes on to it
        if (ImageIO.read(new ByteArrayInputStream(bytes)) == null) {
            o.put("errMsg", "image can't be decoded");
            return o;
        }
        File in = File.createTempFile("ocr", ".img");
        File err = File.createTempFile("ocr", ".err");
        try {
            Files.write(in.toPath(), bytes);
            ProcessBuilder pb = new ProcessBuilder("tesseract", in.getPath(), "stdout").redirectError(err);
            pb.environment().put("OMP_THREAD_LIMIT", "1"); // one thread: OpenMP's spinning threads slow a busy machine
            Process p = pb.start();
            String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                p.destroy();
                // tesseract says why on its error stream
                o.put("errMsg", new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8).trim());
                return o;
            }
            JSONArray words = new JSONArray();
            for (String line : text.split("\n")) {
                if (line.trim().isEmpty()) continue;
                JSONObject w = new JSONObject(true);
                w.put("word", line.trim());
                words.add(w);
            }
            o.put("errNum", 0);
            o.put("errMsg", "success.");
            o.put("retData", words);
            return o;
        } finally {
            in.delete();
            err.delete();
        }
    }

    /**
     * Without a step, all car brands by letter; step 1 a brand's series (carSet), step 2 a series' displacements,
     * step 3 (with "emssion") a displacement's years with their car ids.
     */
    private static JSONObject carModels(StubServer s, Req req) {
        JSONArray brands = s.store.seed.getJSONArray("carModels");
        int step = req.i("step", 0);
        if (step == 0) return StubServer.ok(byLetter(s, brands));
        JSONArray data = new JSONArray();
        JSONObject brand = byKey(brands, "id", req.p("brand_id"));
        JSONObject series = brand == null ? null : byKey(brand.getJSONArray("series"), "carSet", req.p("car_model"));
        JSONObject displ = series == null ? null
                : byKey(series.getJSONArray("displacements"), "displacement", req.p("emssion"));
        JSONArray items = step == 1 ? (brand == null ? null : brand.getJSONArray("series"))
                : step == 2 ? (series == null ? null : series.getJSONArray("displacements"))
                : (displ == null ? null : displ.getJSONArray("years"));
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject o = new JSONObject(true);
            if (step == 1) o.put("carSet", item.getString("carSet"));
            else if (step == 2) o.put("displacement", item.getString("displacement"));
            else {
                o.put("carId", item.getString("carId"));
                o.put("year", item.getString("year"));
            }
            data.add(o);
        }
        return StubServer.ok(data);
    }

    private static JSONObject byKey(JSONArray list, String key, String value) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) return list.getJSONObject(i);
        }
        return null;
    }

    /** {"A": [{"id", "title", "file_name"}], ...} from entries with a "letter". */
    private static JSONObject byLetter(StubServer s, JSONArray list) {
        TreeMap<String, JSONArray> letters = new TreeMap<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject b = list.getJSONObject(i);
            letters.computeIfAbsent(b.getString("letter"), k -> new JSONArray()).add(brand(s, b));
        }
        JSONObject data = new JSONObject(true);
        data.putAll(letters);
        return data;
    }

    private static JSONObject brand(StubServer s, JSONObject b) {
        JSONObject o = new JSONObject(true);
        o.put("id", b.getString("id"));
        o.put("title", b.getString("title"));
        o.put("file_name", s.img(b.getString("file_name")));
        return o;
    }

    private static JSONObject category(StubServer s, JSONObject c, String parentId) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("title", c.getString("title"));
        o.put("parent_id", parentId);
        o.put("icon", s.img(c.getString("icon")));
        return o;
    }

    private static void hotCategories(StubServer s, JSONArray cates, String parentId, JSONArray out) {
        for (int i = 0; cates != null && i < cates.size(); i++) {
            JSONObject c = cates.getJSONObject(i);
            if (c.getBooleanValue("hot")) out.add(category(s, c, parentId));
            hotCategories(s, c.getJSONArray("children"), c.getString("id"), out);
        }
    }
}
