/*
 * Part of the stand-in server (see StubServer): its in-memory state, seeded from seed.json. Accounts with their
 * tokens, and per-user JSON buckets ("cart", "orders", "addresses", ...) that the area modules share.
 */
package com.velvadex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** seed.json as parsed; read-only by convention: copy what you change into users or a bag. */
    public final JSONObject seed;
    /** Accounts by user id; each holds at least id, cellphone, password. */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Object> bags = new HashMap<>();
    private int nextId = 1000;

    Store(File seedFile) {
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8),
                    Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("no seed data at " + seedFile.getAbsolutePath(), e);
        }
        JSONArray seeded = seed.getJSONArray("users");
        for (int i = 0; seeded != null && i < seeded.size(); i++) {
            JSONObject u = seeded.getJSONObject(i).clone();
            users.put(u.getString("id"), u);
        }
    }

    /** A fresh id for anything the server creates. */
    public synchronized int newId() {
        return ++nextId;
    }

    public JSONObject byPhone(String cellphone) {
        for (JSONObject u : users.values()) {
            if (u.getString("cellphone") != null && u.getString("cellphone").equals(cellphone)) return u;
        }
        return null;
    }

    public JSONObject byToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** Issues a new token for the user (a login). */
    public String issueToken(JSONObject user) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, user.getString("id"));
        return t;
    }

    public void revokeToken(String token) {
        if (token != null) tokens.remove(token);
    }

    /** The user's bucket of that name, a JSONArray made empty on first use. */
    public JSONArray bag(String userId, String name) {
        return (JSONArray) bags.computeIfAbsent(userId + "/" + name, k -> new JSONArray());
    }

    /** The user's object bucket of that name, a JSONObject made empty on first use. */
    public JSONObject map(String userId, String name) {
        return (JSONObject) bags.computeIfAbsent(userId + "/" + name, k -> new JSONObject(true));
    }
}
