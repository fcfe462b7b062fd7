// Replacement for the IM servers the program talks to: the server's state (accounts, tickets, organisation, messages and their delivery, files, head images), seeded from seed.json.
package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/** All state; every method is called under the store's lock. */
final class Store {

    static final class User {
        String userId, loginId, password, name, mobile, email, telephone, signature, departmentId, position, headImg;
        int sex, sn;
    }

    static final class Msg {
        String id, type, sourceId, targetId, groupId;
        long time;
        int msgType;
        JSONObject message;
        /** Receivers who have read it. */
        final java.util.Set<String> readBy = new java.util.LinkedHashSet<String>();
    }

    /** One message as one receiver (or the sender) sees it. */
    static final class Delivery {
        final Msg msg;
        boolean acked, read;

        Delivery(Msg msg) {
            this.msg = msg;
        }
    }

    static final class Group {
        String groupId, ownerId, name, intro = "";
        boolean fixed;
        long createTime;
        final java.util.LinkedHashSet<String> members = new java.util.LinkedHashSet<String>();
        final java.util.LinkedHashSet<String> admins = new java.util.LinkedHashSet<String>();
        /** member -> own settings {disturb, top, showName}. */
        final Map<String, JSONObject> settings = new LinkedHashMap<String, JSONObject>();

        boolean manages(String userId) {
            return userId.equals(ownerId) || admins.contains(userId);
        }
    }

    static final class StoredFile {
        String id, name, ext, md5;
        byte[] bytes;
    }

    JSONObject corp;
    /** The dictionaries of the registration screens: "industry" and "region". */
    JSONObject dict;
    /** The newest client version offered ("newest"). */
    String newestVersion;
    final Map<String, JSONObject> departments = new LinkedHashMap<String, JSONObject>();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, String> tickets = new LinkedHashMap<String, String>();
    final Map<String, Msg> messages = new LinkedHashMap<String, Msg>();
    /** userId -> message id -> delivery, in order of arrival. */
    final Map<String, Map<String, Delivery>> boxes = new LinkedHashMap<String, Map<String, Delivery>>();
    /** userId -> friends' ids. */
    final Map<String, java.util.Set<String>> friends = new LinkedHashMap<String, java.util.Set<String>>();
    /** receiver -> requester -> pending friend request {id, userId, name, time, message, status}. */
    final Map<String, Map<String, JSONObject>> friendRequests = new LinkedHashMap<String, Map<String, JSONObject>>();
    final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
    /** groupId -> the group's files {id, name, md5, description, fileType, ownerId, ownerName, length, createTime}. */
    final Map<String, List<JSONObject>> groupFiles = new LinkedHashMap<String, List<JSONObject>>();
    /** Companies by id {id, refDeptId, name, ...}; the seed's corp is the first. */
    final Map<String, JSONObject> companies = new LinkedHashMap<String, JSONObject>();
    /** Requests to join a company {id, userId, userName, companyId, companyName, content, createTime, status}. */
    final Map<String, JSONObject> joinRequests = new LinkedHashMap<String, JSONObject>();
    /** Roles (positions) {id, code, name}: the seed users' positions at start. */
    final Map<String, JSONObject> roles = new LinkedHashMap<String, JSONObject>();
    /** signInId -> the last captcha sent to it. */
    final Map<String, String> captchas = new LinkedHashMap<String, String>();
    private final AtomicLong clock = new AtomicLong();

    Store(Path seed) throws Exception {
        JSONObject root = JSON.parseObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        corp = root.getJSONObject("corp");
        newestVersion = root.getJSONObject("app").getString("newest");
        dict = root.getJSONObject("dict");
        JSONArray deps = root.getJSONArray("departments");
        for (int i = 0; i < deps.size(); i++) {
            JSONObject d = deps.getJSONObject(i);
            d.putIfAbsent("corpId", corp.getString("corpId"));
            departments.put(d.getString("departmentId"), d);
        }
        JSONArray us = root.getJSONArray("users");
        for (int i = 0; i < us.size(); i++) {
            JSONObject o = us.getJSONObject(i);
            User u = new User();
            u.userId = o.getString("userId");
            u.loginId = o.getString("loginId");
            u.password = o.getString("password");
            u.name = o.getString("name");
            u.mobile = o.getString("mobile");
            u.email = o.getString("email");
            u.telephone = o.getString("telephone");
            u.signature = o.getString("signature");
            u.departmentId = o.getString("departmentId");
            u.position = o.getString("position");
            u.headImg = o.getString("headImg");
            u.sex = o.getIntValue("sex");
            u.sn = o.getIntValue("sn");
            users.put(u.userId, u);
            if (u.position != null && roleByName(u.position) == null) {
                addRole(u.position);
            }
        }
        JSONObject company = new JSONObject(true);
        company.put("id", corp.getString("corpId"));
        company.put("refDeptId", rootDepartment());
        company.put("name", corp.getString("name"));
        company.put("introduction", corp.getString("intro"));
        company.put("ownerId", corp.getString("ownerId"));
        companies.put(company.getString("id"), company);
        JSONArray partners = root.getJSONArray("partners");
        for (int i = 0; partners != null && i < partners.size(); i++) {
            JSONObject o = partners.getJSONObject(i);
            JSONObject c = new JSONObject(true);
            c.put("id", o.getString("corpId"));
            c.put("refDeptId", o.getString("rootDepartment"));
            c.put("name", o.getString("name"));
            c.put("introduction", o.getString("intro"));
            for (String k : new String[] {"industry", "size", "city", "contacts", "phone", "email", "website", "status"}) {
                c.put(k, o.getString(k));
            }
            companies.put(c.getString("id"), c);
        }
    }

    /**
     * ownCorp: from the login's entrance (root) the server's companies; below it the tapped company
     * corpId alone, whose row opens its card. As ReceiveCorporationGropData rows.
     */
    JSONArray groupCompanies(String corpId, boolean root) {
        JSONArray list = new JSONArray();
        for (JSONObject c : companies.values()) {
            if (root ? corp.getString("corpId").equals(corpId) : c.getString("id").equals(corpId)) {
                list.add(new JSONObject(true).fluentPut("corpId", c.getString("id")).fluentPut("name", c.getString("name"))
                        .fluentPut("logo", c.getString("logoFileId")).fluentPut("industry", c.getString("industry"))
                        .fluentPut("size", c.getString("size")).fluentPut("city", c.getString("city"))
                        .fluentPut("contact", c.getString("contacts")).fluentPut("phone", c.getString("phone"))
                        .fluentPut("email", c.getString("email")).fluentPut("website", c.getString("website"))
                        .fluentPut("status", c.getString("status") == null ? "" : c.getString("status")));
            }
        }
        return list;
    }

    /** The companies friendly with corpId (seed "friendly"), as Entrance rows {corpId, name, intro}. */
    JSONArray friendlyCompanies(String corpId) {
        JSONArray list = new JSONArray();
        JSONArray ids = corp.getString("corpId").equals(corpId) ? corp.getJSONArray("friendly") : null;
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject c = companies.get(ids.getString(i));
            if (c != null) {
                list.add(new JSONObject(true).fluentPut("corpId", c.getString("id")).fluentPut("name", c.getString("name"))
                        .fluentPut("intro", c.getString("introduction")));
            }
        }
        return list;
    }

    /** The colleagues of the company with id companyId, as listUser describes them. */
    JSONArray colleaguesOf(String companyId) {
        JSONArray list = new JSONArray();
        JSONObject c = companies.get(companyId);
        for (User u : users.values()) {
            if (c != null && u.departmentId != null && departments.containsKey(u.departmentId)
                    && c.getString("refDeptId").equals(rootOf(u.departmentId))) {
                JSONObject o = userJson(u);
                o.put("departmentId", u.departmentId);
                o.put("sn", u.sn);
                o.put("position", new JSONArray().fluentAdd(positionJson(u)));
                o.put("talk", true);
                o.put("group", true);
                o.put("open", true);
                o.put("right", true);
                list.add(o);
            }
        }
        return list;
    }

    String rootOf(String departmentId) {
        String d = departmentId;
        for (int i = 0; d != null && i < 100; i++) {
            JSONObject dep = departments.get(d);
            if (dep == null) {
                return null;
            }
            if ("0".equals(dep.getString("parentId"))) {
                return d;
            }
            d = dep.getString("parentId");
        }
        return null;
    }

    JSONObject roleByName(String name) {
        for (JSONObject r : roles.values()) {
            if (name.equals(r.getString("name"))) {
                return r;
            }
        }
        return null;
    }

    JSONObject addRole(String name) {
        JSONObject r = new JSONObject(true);
        r.put("id", newId());
        r.put("code", "R" + (roles.size() + 1));
        r.put("name", name);
        roles.put(r.getString("id"), r);
        return r;
    }

    /** Millisecond time, strictly increasing so that messages keep their order. */
    long now() {
        long t = System.currentTimeMillis();
        return clock.updateAndGet(last -> Math.max(last + 1, t));
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    User findLogin(String loginId) {
        if (loginId == null) {
            return null;
        }
        for (User u : users.values()) {
            if (loginId.equals(u.loginId) || loginId.equals(u.mobile) || loginId.equals(u.userId)) {
                return u;
            }
        }
        return null;
    }

    String newTicket(User u) {
        String ticket = newId();
        tickets.put(ticket, u.userId);
        return ticket;
    }

    User byTicket(String ticket) {
        String userId = ticket == null ? null : tickets.get(ticket);
        return userId == null ? null : users.get(userId);
    }

    java.util.Set<String> friendsOf(String userId) {
        return friends.computeIfAbsent(userId, k -> new java.util.LinkedHashSet<String>());
    }

    Map<String, JSONObject> requestsTo(String userId) {
        return friendRequests.computeIfAbsent(userId, k -> new LinkedHashMap<String, JSONObject>());
    }

    Map<String, Delivery> box(String userId) {
        Map<String, Delivery> box = boxes.get(userId);
        if (box == null) {
            box = new LinkedHashMap<String, Delivery>();
            boxes.put(userId, box);
        }
        return box;
    }

    /** The name of the company's app id (seed corp "apps"), or null: the sender of a work reminder. */
    String appName(String id) {
        JSONArray apps = corp.getJSONArray("apps");
        for (int i = 0; apps != null && i < apps.size(); i++) {
            if (apps.getJSONObject(i).getString("id").equals(id)) {
                return apps.getJSONObject(i).getString("appName");
            }
        }
        return null;
    }

    /** The message as the client reads it (ResponseEntity / ListMessageAction.jsonToChatMessageEntity). */
    JSONObject toJson(Msg m, Delivery d, String viewer) {
        JSONObject o = new JSONObject(true);
        o.put("id", m.id);
        o.put("type", m.type);
        o.put("sourceId", m.sourceId);
        User source = users.get(m.sourceId);
        o.put("sourceName", source != null ? source.name : appName(m.sourceId) != null ? appName(m.sourceId) : m.sourceId);
        o.put("targetId", m.targetId);
        User target = users.get(m.targetId);
        if (target != null) {
            o.put("targetName", target.name);
        }
        if (m.groupId != null) {
            Group g = groups.get(m.groupId);
            o.put("groupId", m.groupId);
            o.put("groupName", g == null ? "" : g.name);
        }
        o.put("time", m.time);
        o.put("msgType", m.msgType);
        o.put("message", m.message);
        if (d != null) {
            // The sender's copy reads as read once a receiver has read it.
            o.put("read", viewer.equals(m.sourceId) ? !m.readBy.isEmpty() : d.read);
        }
        return o;
    }

    /** The conversation of a message seen from userId: the group, or the other party. */
    static String peer(Msg m, String userId) {
        if (m.groupId != null) {
            return m.groupId;
        }
        return userId.equals(m.sourceId) ? m.targetId : m.sourceId;
    }

    /** A group as the client reads it (ReceiveQueryGroupData / ReceiveListGroupItemData); role "1" is a manager. */
    JSONObject groupJson(Group g, String viewer) {
        JSONObject o = new JSONObject(true);
        o.put("groupId", g.groupId);
        o.put("ownerId", g.ownerId);
        o.put("name", g.name);
        o.put("intro", g.intro);
        JSONArray members = new JSONArray();
        for (String id : g.members) {
            User u = users.get(id);
            members.add(new JSONObject(true).fluentPut("userId", id).fluentPut("name", u == null ? id : u.name)
                    .fluentPut("headImg", u == null ? "" : u.headImg).fluentPut("role", g.manages(id) ? "1" : "0"));
        }
        o.put("members", members);
        o.put("heads", members);
        o.put("memberMd5", md5(members.toJSONString()));
        o.put("md5", md5(g.name + g.intro + g.ownerId + g.admins));
        o.put("createTime", String.valueOf(g.createTime));
        o.put("joinTime", String.valueOf(g.createTime));
        o.put("count", g.members.size());
        JSONObject mine = viewer == null ? null : g.settings.get(viewer);
        o.put("disturb", mine != null && mine.containsKey("disturb") ? mine.getIntValue("disturb") : 1);
        o.put("top", mine != null && mine.getBooleanValue("top"));
        o.put("showName", mine == null || !mine.containsKey("showName") || mine.getBooleanValue("showName"));
        o.put("system", false);
        o.put("fixed", g.fixed);
        return o;
    }

    JSONObject userJson(User u) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.userId);
        o.put("name", u.name);
        o.put("mobile", u.mobile);
        o.put("email", u.email);
        o.put("telephone", u.telephone);
        o.put("signature", u.signature);
        o.put("headImg", u.headImg);
        o.put("sex", u.sex);
        o.put("md5", md5(JSON.toJSONString(new Object[] {u.name, u.mobile, u.email, u.telephone, u.signature, u.headImg, u.sex})));
        return o;
    }

    JSONObject positionJson(User u) {
        JSONObject p = new JSONObject(true);
        p.put("corpId", corp.getString("corpId"));
        p.put("departmentId", u.departmentId);
        JSONObject d = departments.get(u.departmentId);
        p.put("name", d == null ? "" : d.getString("name"));
        p.put("position", u.position);
        p.put("sn", u.sn);
        return p;
    }

    /** One department with its sub-departments and colleagues, as ReceiveAddressListAction reads it. */
    JSONObject departmentTree(String departmentId) {
        JSONObject d = departments.get(departmentId);
        if (d == null) {
            return null;
        }
        JSONObject node = new JSONObject(true);
        node.put("department", true);
        node.put("departmentId", departmentId);
        node.put("corpId", d.getString("corpId"));
        node.put("parentId", d.getString("parentId"));
        node.put("name", d.getString("name"));
        node.put("sn", d.getIntValue("sn"));
        JSONArray children = new JSONArray();
        for (JSONObject sub : departments.values()) {
            if (departmentId.equals(sub.getString("parentId"))) {
                children.add(departmentTree(sub.getString("departmentId")));
            }
        }
        for (User u : users.values()) {
            if (departmentId.equals(u.departmentId)) {
                JSONObject c = userJson(u);
                c.put("user", true);
                c.put("departmentId", departmentId);
                c.put("sn", u.sn);
                c.put("talk", true);
                c.put("group", true);
                c.put("open", true);
                c.put("right", true);
                JSONArray positions = new JSONArray();
                positions.add(positionJson(u));
                c.put("position", positions);
                children.add(c);
            }
        }
        node.put("children", children);
        node.put("md5", md5(node.toJSONString()));
        return node;
    }

    /** The department an id names: a company's id names its root department (the client keys a company's row by the company's id). */
    String departmentOf(String id) {
        JSONObject c = id == null ? null : companies.get(id);
        return c != null ? c.getString("refDeptId") : id;
    }

    String rootDepartment() {
        for (JSONObject d : departments.values()) {
            if ("0".equals(d.getString("parentId"))) {
                return d.getString("departmentId");
            }
        }
        return null;
    }

    StoredFile fileByMd5(String md5) {
        for (StoredFile f : files.values()) {
            if (f.md5.equalsIgnoreCase(md5)) {
                return f;
            }
        }
        return null;
    }

    StoredFile addFile(String name, String ext, byte[] bytes) {
        StoredFile f = new StoredFile();
        f.id = newId();
        f.name = name;
        f.ext = ext;
        f.bytes = bytes;
        f.md5 = md5(bytes);
        files.put(f.id, f);
        return f;
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    List<User> colleagues() {
        return new ArrayList<User>(users.values());
    }
}
