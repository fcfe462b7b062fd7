// Replacement for the IM servers the program talks to: the account (CA) REST calls (sign in, companies and join requests, roles, users and departments, account binding, registration, password reset), as the client's CAServerSignIn, CorporateByHttp, PostionByHttp, UserByHttp, UserMeg, UserAccountBind, Register and FindPassword send them.
package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The CA calls; every method runs under the store's lock. Replies are {code, msg, data} (code
 * "0000" is success); the role calls answer {errorCode, code, msg, result}, errorCode "0" being
 * success, as RoleAction reads them; the registration calls carry errorCode and result as well.
 */
final class Ca {

    private final Store store;
    private final Map<String, String> accessTokens = new LinkedHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    Ca(Store store) {
        this.store = store;
    }

    /** Returns the reply, or null for a path that is not served. */
    JSONObject serve(String path, Map<String, String> p, String rawQuery, byte[] body) {
        if (path.startsWith("/api/mobile/")) {
            return mobile(path.substring("/api/mobile/".length()), p, body);
        }
        switch (path) {
            case "/api/v2/auth/sign_in":
                return signIn(p);
            case "/api/v2/auth/exist": {
                boolean exists = store.findLogin(p.get("signInId")) != null;
                return withErrorCode(ok().fluentPut("data", new JSONObject().fluentPut("exist", String.valueOf(exists))),
                        new JSONObject().fluentPut("isUserNameExisting", exists));
            }
            case "/api/v2/auth/get_captcha":
                return withErrorCode(captcha(p), new JSONObject().fluentPut("sendCaptcha", true));
            case "/api/v2/auth/verify_captcha":
                return withErrorCode(checkCaptcha(p.get("signInId"), p.get("captcha"), false) ? ok() : fail("1002", "wrong captcha"), null);
            case "/api/v2/auth/register":
                return withErrorCode(register(p), null);
            case "/api/v2/auth/forgot_password":
                return resetPassword(p);
            case "/api/v2/dict/get_industry": {
                JSONObject industry = new JSONObject().fluentPut("industry", store.dict.getJSONArray("industry").toJSONString());
                return withErrorCode(ok().fluentPut("data", industry), industry);
            }
            case "/api/v2/dict/get_region":
                return ok().fluentPut("data", new JSONObject().fluentPut("region",
                        store.dict.getJSONArray("region").toJSONString()));
            case "/api/role/list_all":
                return roles(p.get("search"), null);
            case "/api/role/list_roles":
                return roles(null, store.users.get(p.get("userId")));
            case "/api/v2/role/create":
                return saveRole(null, p.get("roleName"));
            case "/api/role/update":
                return p.get("roleId") == null ? fail("2103", "no such role").fluentPut("errorCode", "2103")
                        : saveRole(p.get("roleId"), p.get("roleName"));
            default:
                break;
        }
        if (path.equals("/api/v2/company_app/mobile_company_app_list")) {
            return apps(store.byTicket(p.get("ticket")), p.get("refDeptId"));
        }
        String userId = accessTokens.get(p.get("accessToken"));
        if (path.equals("/api/v2/user/update")) {
            // UserByHttp.updateUser signs with the socket login's ticket.
            Store.User u = store.byTicket(p.get("ticket"));
            userId = u == null ? null : u.userId;
        }
        if (userId == null) {
            return fail("3001", "access token expired");
        }
        Store.User me = store.users.get(userId);
        List<String> departmentIds = values(rawQuery, body, "departmentIds");
        switch (path) {
            case "/api/company/get": {
                JSONObject company = store.companies.get(p.get("id"));
                if (company == null) {
                    return fail("21", "no such company");
                }
                return ok().fluentPut("data", new JSONObject().fluentPut("company", company.toJSONString()));
            }
            case "/api/company/update":
                return updateCompany(p);
            case "/api/v2/company/page":
                return searchCompanies(me, p);
            case "/api/v2/company/create":
                return createCompany(me, p);
            case "/api/v2/user/request_join_in_company":
                return requestJoin(me, p);
            case "/api/v2/user/page_user_join_in_company":
            case "/api/user/page_user_join_in_company":
                return pageRequests("userId", p.get("userId"), p);
            case "/api/v2/user/page_join_in_company":
                return pageRequests("companyId", p.get("companyId"), p);
            case "/api/v2/user/approval_join_in_company": {
                List<String> into = new ArrayList<String>();
                for (String d : values(rawQuery, body, "departmentIds[]")) {
                    into.add(store.departmentOf(d));
                }
                return approve(p, into);
            }
            case "/api/role/remove": {
                int removed = 0;
                for (String id : values(rawQuery, body, "roleIds[]")) {
                    removed += store.roles.remove(id) == null ? 0 : 1;
                }
                return roleReply(new JSONObject().fluentPut("role", new JSONArray()).fluentPut("count", removed));
            }
            case "/api/v2/user/create":
                return saveUser(me, null, p.get("userName"), p, departmentIds);
            case "/api/v2/user/update": {
                // the edit screen takes code "0" with msg "ok" for a changed colleague
                JSONObject reply = saveUser(me, p.get("userId"), p.get("userName"), p, departmentIds);
                return "0000".equals(reply.getString("code")) ? reply.fluentPut("code", "0") : reply;
            }
            case "/api/v2/department/create":
                return saveDepartment(me, null, p.get("departmentName"), store.departmentOf(p.get("parentDepartmentId")));
            case "/api/v2/department/update":
                return saveDepartment(me, store.departmentOf(p.get("departmentId")), p.get("departmentName"),
                        store.departmentOf(p.get("parentDepartmentId")));
            case "/api/v2/department/remove":
                return removeDepartment(me, p.get("departmentId"));
            case "/api/v2/auth/list_bind":
                return ok().fluentPut("data", binds(me));
            case "/api/v2/auth/bind":
            case "/api/v2/auth/change_bind":
            case "/api/v2/auth/unbind":
                return bind(me, path.substring(path.lastIndexOf('/') + 1), p);
            default:
                return null;
        }
    }

    /** The address this server is reached at (the login reply's appUrl). */
    String baseUrl = "";

    /**
     * The company's apps {id, appName, appHomeUrl} (seed corp "apps"; each home page is served at
     * /apps/<id>.html) for a member of the company named by refDeptId (its id or root department).
     */
    private JSONObject apps(Store.User me, String refDeptId) {
        if (me == null) {
            return fail("4000", "session timed out").fluentPut("errorCode", "4000");
        }
        JSONObject company = null;
        for (JSONObject c : store.companies.values()) {
            if (c.getString("id").equals(refDeptId) || c.getString("refDeptId").equals(refDeptId)) {
                company = c;
            }
        }
        if (company == null) {
            return fail("21", "no such company");
        }
        JSONArray list = new JSONArray();
        if (company.getString("refDeptId").equals(corpOf(me)) && company.getString("id").equals(store.corp.getString("corpId"))) {
            JSONArray apps = store.corp.getJSONArray("apps");
            for (int i = 0; apps != null && i < apps.size(); i++) {
                JSONObject a = apps.getJSONObject(i);
                list.add(new JSONObject(true).fluentPut("id", a.getString("id")).fluentPut("appName", a.getString("appName"))
                        .fluentPut("appHomeUrl", baseUrl + "/apps/" + a.getString("id") + ".html"));
            }
        }
        return ok().fluentPut("data", new JSONObject().fluentPut("companyApp", list));
    }

    /** The home page of app id, or null. */
    String appPage(String id) {
        JSONArray apps = store.corp.getJSONArray("apps");
        for (int i = 0; apps != null && i < apps.size(); i++) {
            if (apps.getJSONObject(i).getString("id").equals(id)) {
                return apps.getJSONObject(i).getString("page");
            }
        }
        return null;
    }

    // ---- sign in, registration, captchas ----

    private JSONObject signIn(Map<String, String> p) {
        Store.User u = store.findLogin(p.get("signInId"));
        if (u == null || u.password == null || !u.password.equals(p.get("password"))) {
            return fail("1001", "wrong account or password");
        }
        String token = Store.newId();
        accessTokens.put(token, u.userId);
        JSONObject person = new JSONObject(true).fluentPut("id", u.userId).fluentPut("name", u.name)
                .fluentPut("signInId", u.loginId).fluentPut("mobile", u.mobile).fluentPut("email", u.email);
        return ok().fluentPut("data", new JSONObject(true).fluentPut("accessToken", token)
                .fluentPut("user", person.toJSONString()));
    }

    /** {signInId, action|type}: a new six-digit captcha for the account (sent by SMS or mail, see {@link #captchaOf}). */
    private JSONObject captcha(Map<String, String> p) {
        String signInId = p.get("signInId");
        if (signInId == null || signInId.isEmpty()) {
            return fail("1003", "no account");
        }
        store.captchas.put(signInId, String.format("%06d", random.nextInt(1000000)));
        return ok().fluentPut("data", new JSONObject().fluentPut("signInId", signInId));
    }

    /** The captcha last "sent" to signInId (what the SMS or mail would carry). */
    String captchaOf(String signInId) {
        return store.captchas.get(signInId);
    }

    private boolean checkCaptcha(String signInId, String captcha, boolean use) {
        String expected = signInId == null ? null : store.captchas.get(signInId);
        boolean good = expected != null && expected.equals(captcha);
        if (good && use) {
            store.captchas.remove(signInId);
        }
        return good;
    }

    /** {signInId, captcha, userName, password[, companyName, industry]}: a new account, mobile or e-mail as its id. */
    private JSONObject register(Map<String, String> p) {
        String signInId = p.get("signInId");
        if (store.findLogin(signInId) != null) {
            return fail("1004", "account exists");
        }
        if (!checkCaptcha(signInId, p.get("captcha"), true)) {
            return fail("1002", "wrong captcha");
        }
        String password = p.get("password");
        if (password == null || password.isEmpty()) {
            return fail("1005", "empty password");
        }
        Store.User u = new Store.User();
        u.userId = Store.newId();
        u.loginId = signInId;
        u.password = password;
        u.name = p.get("userName");
        if (signInId.contains("@")) {
            u.email = signInId;
        } else {
            u.mobile = signInId;
        }
        store.users.put(u.userId, u);
        String companyName = p.get("companyName");
        if (companyName != null && !companyName.isEmpty()) {
            newCompany(u, companyName, p.get("industry"), null, null);
        }
        return ok().fluentPut("result", u.userId);
    }

    /** {signInId, captcha, newPassword, confirmPassword}. */
    private JSONObject resetPassword(Map<String, String> p) {
        Store.User u = store.findLogin(p.get("signInId"));
        String password = p.get("newPassword");
        if (u == null) {
            return fail("1003", "no such account");
        }
        if (password == null || password.isEmpty() || !password.equals(p.get("confirmPassword"))) {
            return fail("1006", "passwords differ");
        }
        if (!checkCaptcha(p.get("signInId"), p.get("captcha"), true)) {
            return fail("1002", "wrong captcha");
        }
        u.password = password;
        return ok().fluentPut("result", "ok");
    }

    /** The account's sign-in ids as BindMessage rows {type, account, bound}. */
    private JSONArray binds(Store.User u) {
        JSONArray list = new JSONArray();
        list.add(new JSONObject(true).fluentPut("type", "mobile").fluentPut("account", u.mobile == null ? "" : u.mobile)
                .fluentPut("bound", u.mobile != null && !u.mobile.isEmpty()));
        list.add(new JSONObject(true).fluentPut("type", "email").fluentPut("account", u.email == null ? "" : u.email)
                .fluentPut("bound", u.email != null && !u.email.isEmpty()));
        return list;
    }

    /** bind / change_bind {captcha, signInId[, oldSignInId]}, unbind {signInId}. */
    private JSONObject bind(Store.User me, String how, Map<String, String> p) {
        String signInId = p.get("signInId");
        if (signInId == null || signInId.isEmpty()) {
            return fail("1003", "no account");
        }
        boolean mail = signInId.contains("@");
        if (how.equals("unbind")) {
            if (!signInId.equals(mail ? me.email : me.mobile)) {
                return fail("1007", "not bound");
            }
            if (mail ? me.mobile == null || me.mobile.isEmpty() : me.email == null || me.email.isEmpty()) {
                return fail("1008", "the last sign-in id stays");
            }
            if (mail) {
                me.email = null;
            } else {
                me.mobile = null;
            }
            return ok().fluentPut("data", binds(me));
        }
        Store.User other = store.findLogin(signInId);
        if (other != null && other != me) {
            return fail("1004", "account exists");
        }
        if (how.equals("change_bind") && !p.get("oldSignInId").equals(mail ? me.email : me.mobile)) {
            return fail("1007", "not bound");
        }
        if (!checkCaptcha(signInId, p.get("captcha"), true)) {
            return fail("1002", "wrong captcha");
        }
        if (mail) {
            me.email = signInId;
        } else {
            me.mobile = signInId;
        }
        return ok().fluentPut("data", binds(me));
    }

    // ---- companies and joining them ----

    private JSONObject newCompany(Store.User owner, String name, String industry, String province, String city) {
        JSONObject company = new JSONObject(true);
        company.put("id", Store.newId());
        String root = Store.newId();
        company.put("refDeptId", root);
        company.put("name", name);
        company.put("industry", industry);
        company.put("province", province);
        company.put("city", city);
        company.put("ownerId", owner.userId);
        store.companies.put(company.getString("id"), company);
        JSONObject dep = new JSONObject(true);
        dep.put("departmentId", root);
        dep.put("parentId", "0");
        dep.put("name", name);
        dep.put("sn", 0);
        dep.put("corpId", root);
        store.departments.put(root, dep);
        return company;
    }

    private JSONObject createCompany(Store.User me, Map<String, String> p) {
        String name = p.get("companyName");
        if (name == null || name.trim().isEmpty()) {
            return fail("2001", "empty company name");
        }
        for (JSONObject c : store.companies.values()) {
            if (name.equals(c.getString("name"))) {
                return fail("2002", "company exists");
            }
        }
        JSONObject company = newCompany(me, name, p.get("industry"), p.get("province"), p.get("city"));
        return ok().fluentPut("data", new JSONObject().fluentPut("company", company.toJSONString()));
    }

    /** CorporateByHttp.updateCompny: the fields it sends replace the company's. */
    private JSONObject updateCompany(Map<String, String> p) {
        JSONObject company = store.companies.get(p.get("id"));
        if (company == null) {
            return fail("21", "no such company");
        }
        for (String k : new String[] {"name", "englishName", "website", "lat", "lon", "industry", "logoFileId",
                "introduction", "businessScope", "size", "province", "city", "contacts", "mobile", "email", "phone",
                "idCard", "frontViewFileId", "backViewFileId", "businessLicenseFileId"}) {
            if (p.containsKey(k) && !"null".equals(p.get(k))) {
                company.put(k, p.get(k));
            }
        }
        if (company.getString("id").equals(store.corp.getString("corpId"))) {
            store.corp.put("name", company.getString("name"));
            store.corp.put("intro", company.getString("introduction"));
            store.departments.get(company.getString("refDeptId")).put("name", company.getString("name"));
        }
        return ok().fluentPut("data", new JSONObject().fluentPut("company", company.toJSONString()));
    }

    /** {search, pageStart, pageSize}: companies whose name holds search; canJoined unless a member or asked. */
    private JSONObject searchCompanies(Store.User me, Map<String, String> p) {
        String search = p.get("search") == null ? "" : p.get("search");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : store.companies.values()) {
            if (c.getString("name").contains(search)) {
                boolean member = c.getString("refDeptId").equals(corpOf(me));
                boolean asked = false;
                for (JSONObject r : store.joinRequests.values()) {
                    asked |= me.userId.equals(r.getString("userId")) && c.getString("id").equals(r.getString("companyId"))
                            && "01".equals(r.getString("status"));
                }
                found.add(new JSONObject(true).fluentPut("code", c.getString("id")).fluentPut("name", c.getString("name"))
                        .fluentPut("refDeptId", c.getString("refDeptId")).fluentPut("canJoined", !member && !asked));
            }
        }
        return ok().fluentPut("data", new JSONObject().fluentPut("companies", page(found, p).toJSONString()));
    }

    /** {companyId, description}: a request waiting for the company's approval (status "01"). */
    private JSONObject requestJoin(Store.User me, Map<String, String> p) {
        JSONObject company = companyByIdOrRoot(p.get("companyId"));
        if (company == null) {
            return fail("21", "no such company");
        }
        if (company.getString("refDeptId").equals(corpOf(me))) {
            return fail("2003", "already a member");
        }
        JSONObject r = new JSONObject(true);
        r.put("id", Store.newId());
        r.put("userId", me.userId);
        r.put("userName", me.name);
        r.put("companyId", company.getString("id"));
        r.put("companyName", company.getString("name"));
        r.put("content", p.get("description"));
        r.put("createTime", String.valueOf(store.now()));
        r.put("status", "01");
        store.joinRequests.put(r.getString("id"), r);
        return ok().fluentPut("data", new JSONObject().fluentPut("id", r.getString("id")));
    }

    /** The company with this id or root department id (the join screen sends the latter as companyId). */
    private JSONObject companyByIdOrRoot(String id) {
        for (JSONObject c : store.companies.values()) {
            if (c.getString("id").equals(id) || c.getString("refDeptId").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Join requests with field == value (status and search filter them), one page of them. */
    private JSONObject pageRequests(String field, String value, Map<String, String> p) {
        String status = p.get("status");
        String search = p.get("search");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject r : store.joinRequests.values()) {
            if (String.valueOf(value).equals(r.getString(field))
                    && (status == null || status.isEmpty() || status.equals(r.getString("status")))
                    && (search == null || search.isEmpty() || r.getString("userName").contains(search)
                    || r.getString("companyName").contains(search))) {
                rows.add(r);
            }
        }
        return ok().fluentPut("data", new JSONObject().fluentPut("companies", page(rows, p).toJSONString()));
    }

    /** {requestId, approved, description, departmentIds[]}: an approved user joins the first department named. */
    private JSONObject approve(Map<String, String> p, List<String> departmentIds) {
        JSONObject r = store.joinRequests.get(p.get("requestId"));
        if (r == null || !"01".equals(r.getString("status"))) {
            return fail("2004", "no such request");
        }
        boolean approved = Boolean.parseBoolean(p.get("approved"));
        if (approved) {
            String department = departmentIds.isEmpty()
                    ? store.companies.get(r.getString("companyId")).getString("refDeptId") : departmentIds.get(0);
            if (!store.departments.containsKey(department)) {
                return fail("2005", "no such department");
            }
            store.users.get(r.getString("userId")).departmentId = department;
        }
        r.put("status", approved ? "02" : "03");
        r.put("reply", p.get("description"));
        return ok();
    }

    /** Whether me owns the company that departmentId belongs to. */
    private boolean manages(Store.User me, String departmentId) {
        String root = rootOf(departmentId);
        for (JSONObject c : store.companies.values()) {
            if (root != null && root.equals(c.getString("refDeptId"))) {
                return me.userId.equals(c.getString("ownerId"));
            }
        }
        return false;
    }

    private String corpOf(Store.User u) {
        return rootOf(u.departmentId);
    }

    private String rootOf(String departmentId) {
        return store.rootOf(departmentId);
    }

    private static JSONObject page(List<JSONObject> all, Map<String, String> p) {
        int size = parse(p.get("pageSize"), 20);
        int start = Math.max(0, parse(p.get("pageStart"), 0));
        JSONArray rows = new JSONArray();
        for (int i = start; i < all.size() && rows.size() < size; i++) {
            rows.add(all.get(i));
        }
        int total = size <= 0 ? 1 : (all.size() + size - 1) / size;
        return new JSONObject(true).fluentPut("pageTotal", total).fluentPut("rows", rows.toJSONString());
    }

    private static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }

    // ---- roles ----

    private JSONObject roles(String search, Store.User of) {
        JSONArray list = new JSONArray();
        for (JSONObject r : store.roles.values()) {
            boolean matches = of != null ? r.getString("name").equals(of.position)
                    : search == null || search.isEmpty() || r.getString("name").contains(search);
            if (matches) {
                list.add(r);
            }
        }
        return roleReply(new JSONObject().fluentPut("role", list));
    }

    /** Create (roleId null) or rename; names are unique. */
    private JSONObject saveRole(String roleId, String name) {
        if (name == null || name.trim().isEmpty()) {
            return fail("2101", "empty role name").fluentPut("errorCode", "2101");
        }
        JSONObject same = store.roleByName(name);
        if (same != null && !same.getString("id").equals(roleId)) {
            return fail("2102", "role exists").fluentPut("errorCode", "2102");
        }
        JSONObject role;
        if (roleId == null) {
            role = store.addRole(name);
        } else {
            role = store.roles.get(roleId);
            if (role == null) {
                return fail("2103", "no such role").fluentPut("errorCode", "2103");
            }
            for (Store.User u : store.users.values()) {
                if (role.getString("name").equals(u.position)) {
                    u.position = name;
                }
            }
            role.put("name", name);
        }
        return roleReply(new JSONObject().fluentPut("role", role));
    }

    private static JSONObject roleReply(JSONObject result) {
        return ok().fluentPut("errorCode", "0").fluentPut("result", result);
    }

    // ---- users and departments ----

    /** Create (userId null) or update a colleague: name, sex, mobile, email, phone and departments. */
    private JSONObject saveUser(Store.User me, String userId, String name, Map<String, String> p, List<String> departmentIds) {
        Store.User u;
        String mobile = p.get("mobile");
        if (userId == null) {
            if (name == null || name.trim().isEmpty() || mobile == null || mobile.isEmpty()) {
                return fail("2201", "name and mobile are needed");
            }
            u = new Store.User();
            u.userId = Store.newId();
            u.loginId = mobile;
        } else {
            u = store.users.get(userId);
            if (u == null) {
                return fail("2202", "no such user");
            }
        }
        Store.User other = store.findLogin(mobile);
        if (other != null && other != u) {
            return fail("2203", "mobile in use");
        }
        for (String d : departmentIds) {
            if (!store.departments.containsKey(d)) {
                return fail("2005", "no such department");
            }
            if (!manages(me, d)) {
                return fail("4003", "no permission");
            }
        }
        if (userId != null && !manages(me, u.departmentId) && me != u) {
            return fail("4003", "no permission");
        }
        if (name != null && !name.isEmpty()) {
            u.name = name;
        }
        u.sex = parse(p.get("sex"), u.sex);
        if (mobile != null && !mobile.isEmpty()) {
            u.mobile = mobile;
        }
        if (p.get("email") != null) {
            u.email = p.get("email");
        }
        if (p.get("phone") != null) {
            u.telephone = p.get("phone");
        }
        if (!departmentIds.isEmpty()) {
            u.departmentId = departmentIds.get(0);
        }
        store.users.put(u.userId, u);
        return ok().fluentPut("data", new JSONObject().fluentPut("user", store.userJson(u).toJSONString()));
    }

    private JSONObject saveDepartment(Store.User me, String departmentId, String name, String parentId) {
        if (name == null || name.trim().isEmpty()) {
            return fail("2301", "empty department name");
        }
        JSONObject parent = parentId == null || parentId.isEmpty() ? null : store.departments.get(parentId);
        JSONObject dep;
        if (!manages(me, departmentId == null ? parentId : departmentId) || parent != null && !manages(me, parentId)) {
            return fail("4003", "no permission");
        }
        if (departmentId == null) {
            if (parent == null) {
                return fail("2005", "no such department");
            }
            dep = new JSONObject(true);
            dep.put("departmentId", Store.newId());
            dep.put("sn", store.departments.size());
            dep.put("corpId", parent.getString("corpId"));
            dep.put("parentId", parentId);
        } else {
            dep = store.departments.get(departmentId);
            if (dep == null) {
                return fail("2005", "no such department");
            }
            if (parent != null && !"0".equals(dep.getString("parentId"))) {
                // a department cannot go under itself or one of its own
                for (String d = parentId; d != null && !"0".equals(d); d = store.departments.get(d).getString("parentId")) {
                    if (d.equals(departmentId)) {
                        return fail("2302", "a department cannot go under itself");
                    }
                }
                dep.put("parentId", parentId);
            }
        }
        dep.put("name", name);
        store.departments.put(dep.getString("departmentId"), dep);
        JSONObject out = new JSONObject(true).fluentPut("id", dep.getString("departmentId"))
                .fluentPut("departmentId", dep.getString("departmentId")).fluentPut("name", name)
                .fluentPut("parentId", dep.getString("parentId")).fluentPut("corpId", dep.getString("corpId"));
        return ok().fluentPut("data", new JSONObject().fluentPut("department", out.toJSONString()));
    }

    /** Only an empty department (no sub-departments, no colleagues) that is not a company's root goes. */
    private JSONObject removeDepartment(Store.User me, String departmentId) {
        JSONObject dep = departmentId == null ? null : store.departments.get(departmentId);
        if (dep == null) {
            return fail("2005", "no such department");
        }
        if (!manages(me, departmentId)) {
            return fail("4003", "no permission");
        }
        if ("0".equals(dep.getString("parentId"))) {
            return fail("2303", "a company's root stays");
        }
        for (JSONObject d : store.departments.values()) {
            if (departmentId.equals(d.getString("parentId"))) {
                return fail("2304", "the department has sub-departments");
            }
        }
        for (Store.User u : store.users.values()) {
            if (departmentId.equals(u.departmentId)) {
                return fail("2305", "the department has colleagues");
            }
        }
        store.departments.remove(departmentId);
        return ok();
    }

    // ---- /api/mobile/* (UserMeg: ticket, mac, refDeptId; JSON bodies) ----

    private JSONObject mobile(String what, Map<String, String> p, byte[] body) {
        Store.User me = store.byTicket(p.get("ticket"));
        if (me == null) {
            return fail("4000", "session timed out").fluentPut("errorCode", "4000");
        }
        JSONObject in = body.length > 0 && body[0] == '{' ? JSON.parseObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();
        String corp = store.departmentOf(p.get("refDeptId"));
        boolean admin = corp != null && store.departments.containsKey(corp) && manages(me, corp);
        switch (what) {
            case "user/permission": {
                JSONArray list = new JSONArray();
                for (JSONObject c : store.companies.values()) {
                    String root = c.getString("refDeptId");
                    boolean owns = me.userId.equals(c.getString("ownerId"));
                    list.add(new JSONObject(true).fluentPut("corpId", root).fluentPut("isPermission", String.valueOf(owns)));
                }
                return ok().fluentPut("errorCode", "0").fluentPut("result", new JSONObject().fluentPut("permission", list));
            }
            case "user/list_account_type":
                return ok().fluentPut("errorCode", "0").fluentPut("result",
                        new JSONObject().fluentPut("accountType", JSON.parseArray("[\"mobile\",\"email\"]")));
            case "role/list":
                return roles(p.get("search"), null).fluentPut("errorCode", "0");
            default:
                break;
        }
        if (!admin) {
            return fail("4003", "no permission").fluentPut("errorCode", "4003");
        }
        JSONObject reply;
        switch (what) {
            case "user/update": {
                Map<String, String> q = new LinkedHashMap<String, String>();
                for (String k : new String[] {"sex", "mobile", "email", "phone"}) {
                    if (in.get(k) != null) {
                        q.put(k, in.getString(k));
                    }
                }
                List<String> deps = in.getJSONArray("departmentIds") == null ? new ArrayList<String>()
                        : in.getJSONArray("departmentIds").toJavaList(String.class);
                reply = saveUser(me, in.getString("userId"), in.getString("userName"), q, deps);
                break;
            }
            case "user/remove": {
                List<String> ids = in.getJSONArray("userIds") == null ? new ArrayList<String>()
                        : in.getJSONArray("userIds").toJavaList(String.class);
                ids.remove(me.userId);
                for (String id : ids) {
                    Store.User u = store.users.get(id);
                    if (u != null && corp.equals(corpOf(u))) {
                        u.departmentId = null;
                    }
                }
                reply = ok();
                break;
            }
            default:
                return null;
        }
        return reply.fluentPut("errorCode", "0000".equals(reply.getString("code")) ? "0" : reply.getString("code"));
    }

    // ---- helpers ----

    /** Every value of a repeated form or query field (array parameters). */
    static List<String> values(String rawQuery, byte[] body, String key) {
        List<String> out = new ArrayList<String>();
        String form = body.length > 0 && body[0] != '{' ? new String(body, StandardCharsets.UTF_8) : "";
        for (String s : new String[] {rawQuery, form}) {
            if (s == null || s.isEmpty()) {
                continue;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    if (eq > 0 && key.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                        out.add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }

    /**
     * The registration screens (through RegisterAction) read errorCode ("0" for success, else the
     * code) and result, the JSON text of what they look for; the other screens read code and data.
     */
    private static JSONObject withErrorCode(JSONObject reply, JSONObject result) {
        boolean good = "0000".equals(reply.getString("code"));
        reply.put("errorCode", good ? "0" : reply.getString("code"));
        if (good && result != null) {
            reply.put("result", result.toJSONString());
        }
        return reply;
    }

    private static JSONObject ok() {
        return new JSONObject(true).fluentPut("code", "0000").fluentPut("msg", "ok");
    }

    private static JSONObject fail(String code, String msg) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
    }
}
