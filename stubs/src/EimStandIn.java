// Stands in for the EIM app's backend servers (user API, message server :8083, app/file servers :8090/:8099, sign-in :8091) over HTTP and HTTPS :443; core, accounts and messages.
import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.*;

public class EimStandIn {
  interface H { Object h(Req r) throws Exception; }

  static final class Req {
    String path, host;
    final Map<String, String> p = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();

    /** The first non-empty value among the keys, trimmed, or "". */
    String s(String... keys) {
      for (String k : keys) {
        String v = p.get(k);
        if (v != null && !v.trim().isEmpty()) return v.trim();
      }
      return "";
    }

    List<String> ids(String... keys) { return split(s(keys)); }
  }

  record Upload(String name, byte[] data) {}
  record Raw(int code, String type, byte[] body) {}
  record Q(Msg m, String recv) {}

  static final class Fail extends RuntimeException {
    final Object body;
    Fail(Object body) { super(null, null, false, false); this.body = body; }
  }

  static final class User {
    String id, pwd, name, mobile = "", mail = "", sex = "1", position = "", sign = "", ent = "", dept = "", avatar = "", mark = "";
    boolean online;
    final Set<String> rights = new HashSet<>(), marks = new HashSet<>();
    final Map<String, Team> teams = new LinkedHashMap<>();
  }

  static final class Team {
    String id, name;
    final Map<String, String> friends = new LinkedHashMap<>();
  }

  /** A chat message (kind 0 one-to-one, 1 group, 2 discussion), a notice (3) or a status message (-1). */
  static final class Msg {
    String id, cmd, from, to, body;
    int kind;
    long time;
    final Set<String> rcpt = new LinkedHashSet<>(), read = new HashSet<>();
  }

  static final Object LOCK = new Object();
  static final Map<String, H> routes = new HashMap<>();
  static final Map<String, User> users = new LinkedHashMap<>();
  static final Map<String, Object[]> tokens = new HashMap<>(); // token -> {uid, expiry ms}
  static final Map<String, String> sessions = new HashMap<>(), smsCodes = new HashMap<>();
  static final List<Msg> history = new ArrayList<>();
  static final Map<String, List<Q>> queue = new HashMap<>();
  static final Map<String, Upload> uploads = new LinkedHashMap<>();
  static final Map<String, Map<String, Object>> versions = new HashMap<>();
  static final List<Map<String, Object>> records = new ArrayList<>(); // feedback, sign-in and location reports
  static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() * 1000); // ids stay unique across restarts
  static final SecureRandom RND = new SecureRandom();
  static long tokenTtl;
  static final String[] CMD = {"EIM_MSG", "EIM_MSG_GROUP", "EIM_MSG_DISCUSS"};

  // ---------------------------------------------------------------- helpers

  static void on(String paths, H h) { for (String p : paths.split("\\|")) routes.put(p, h); }

  static Map<String, Object> m(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  static Map<String, Object> st(int code, Object... kv) {
    Map<String, Object> m = m("status", code);
    m.putAll(m(kv));
    return m;
  }

  static Map<String, Object> ok(Object... kv) { return st(0, kv); }

  static Fail fail(int code, String msg) { return new Fail(st(code, "msg", msg)); }

  static List<String> split(String s) {
    List<String> l = new ArrayList<>();
    for (String x : s.split("[,;\\s]+")) if (!x.isEmpty() && !l.contains(x)) l.add(x);
    return l;
  }

  static long now() { return System.currentTimeMillis(); }

  static String digits(int n) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) b.append(RND.nextInt(10));
    return b.toString();
  }

  static String hex(int n) {
    byte[] b = new byte[n];
    RND.nextBytes(b);
    return HexFormat.of().formatHex(b);
  }

  static String md5(String s) throws Exception { return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))); }

  static String str(Object o) { return o == null ? "" : o.toString(); }

  /** Seed times: "+7d", "+1d2h" from now, or epoch seconds. */
  static long when(Object o) {
    Matcher mt = Pattern.compile("\\+(\\d+)d(?:(\\d+)h)?").matcher(str(o));
    if (mt.matches()) return now() + Long.parseLong(mt.group(1)) * 86400000L + (mt.group(2) == null ? 0 : Long.parseLong(mt.group(2)) * 3600000L);
    return str(o).isEmpty() ? 0 : Long.parseLong(str(o)) * 1000;
  }

  static User user(String idOrMobile) {
    User u = users.get(idOrMobile);
    if (u != null || idOrMobile.isEmpty()) return u;
    for (User v : users.values()) if (idOrMobile.equals(v.mobile)) return v;
    return null;
  }

  static User need(String idOrMobile) {
    User u = user(idOrMobile);
    if (u == null) throw fail(10005, "用户不存在");
    return u;
  }

  static String name(String uid) { User u = users.get(uid); return u == null ? uid : u.name; }

  static String names(Collection<String> ids) {
    List<String> l = new ArrayList<>();
    for (String id : ids) l.add(name(id));
    return String.join(",", l);
  }

  static String token(String uid) {
    String t = hex(16);
    tokens.put(t, new Object[]{uid, now() + tokenTtl});
    return t;
  }

  /** The user of the request's access token; 1004 unknown token, 1003 expired, 1004 token of another user. */
  static String auth(Req r, String uid) {
    Object[] t = tokens.get(r.s("access_token", "token"));
    if (t == null) throw fail(1004, "token无效");
    if ((Long) t[1] < now()) throw fail(1003, "token已过期");
    if (!uid.isEmpty() && !uid.equals(t[0])) throw fail(1004, "token与用户不符");
    return (String) t[0];
  }

  static Msg msg(int kind, String cmd, String from, String to, Object body) {
    Msg m = new Msg();
    m.id = "m" + SEQ.incrementAndGet();
    m.kind = kind;
    m.cmd = cmd;
    m.from = from;
    m.to = to;
    m.body = body instanceof String ? (String) body : Json.write(body);
    m.time = now();
    return m;
  }

  /** Queues the message for each receiver (until deleteMsg) and tells each over XMPP that new data waits. */
  static void deliver(Msg m, Collection<String> to) {
    for (String u : new LinkedHashSet<>(to)) {
      if (!users.containsKey(u)) continue;
      queue.computeIfAbsent(u, k -> new ArrayList<>()).add(new Q(m, u));
      Xmpp.push(u, "XMPP_MSG_NEW");
    }
  }

  /** A system notice (EIM_NOTICE_*) from one user to others; it is kept for getHistoryMsg type 3. */
  static void notice(String cmd, String from, Collection<String> to, Map<String, Object> data) {
    Msg m = msg(3, cmd, from, "", "");
    data.putIfAbsent("send_user", from);
    data.putIfAbsent("receive_type", "1");
    m.body = Json.write(m("cmdid", cmd, "notice_id", m.id, "time", String.valueOf(m.time), "data", data));
    m.rcpt.addAll(to);
    m.rcpt.remove(from);
    history.add(m);
    deliver(m, m.rcpt);
  }

  /** A message as the app's ResultBean reads it. */
  static Map<String, Object> bean(Msg m, String viewer) {
    return m("msgId", m.id, "senduser", m.from, "recvuser", m.kind == 0 ? m.to : viewer, "cmdid", m.cmd, "msgbody", m.body,
        "sendtime", String.valueOf(m.time), "deleteTag", m.from.equals(viewer) || m.read.contains(viewer) ? "0" : "1");
  }

  static Msg find(String id) {
    for (Msg m : history) if (m.id.equals(id)) return m;
    return null;
  }

  static void password(User u, String pwd) throws IOException {
    u.pwd = pwd;
    Xmpp.account(u.id, pwd);
  }

  static String store(Req r, Upload up, String name) {
    String id = String.valueOf(SEQ.incrementAndGet());
    uploads.put(id, new Upload(name, up.data()));
    return "http://" + r.host + "/application/file/download/" + id + "/" + URLEncoder.encode(name, UTF_8).replace("+", "%20");
  }

  static Upload upload(String url) {
    Matcher mt = Pattern.compile("/download/(\\d+)/").matcher(url);
    return mt.find() ? uploads.get(mt.group(1)) : null;
  }

  // ---------------------------------------------------------------- HTTP

  static void serve(HttpExchange x) {
    try {
      Req r = new Req();
      r.path = x.getRequestURI().getPath();
      r.host = Optional.ofNullable(x.getRequestHeaders().getFirst("Host")).orElse("localhost");
      form(x.getRequestURI().getRawQuery(), r);
      byte[] body = x.getRequestBody().readAllBytes();
      String ct = Optional.ofNullable(x.getRequestHeaders().getFirst("Content-Type")).orElse("");
      if (ct.startsWith("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
      else if (body.length > 0) form(new String(body, UTF_8), r);
      H h = routes.get(r.path);
      if (h == null) for (Map.Entry<String, H> e : routes.entrySet()) if (e.getKey().endsWith("/") && r.path.startsWith(e.getKey())) h = e.getValue();
      Object out;
      try {
        synchronized (LOCK) { out = h == null ? new Raw(404, "text/plain", "not found".getBytes()) : h.h(r); }
      } catch (Fail f) {
        out = f.body;
      }
      Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json;charset=UTF-8", Json.write(out).getBytes(UTF_8));
      String ps = r.p.toString();
      System.out.println(x.getRequestMethod() + " " + r.host + r.path + " " + (ps.length() > 300 ? ps.substring(0, 300) + "..." : ps) + " -> "
          + (raw.type().startsWith("application/json") ? new String(raw.body(), UTF_8).replaceAll("(.{400}).+", "$1...") : raw.code() + " " + raw.body().length + " bytes"));
      x.getResponseHeaders().set("Content-Type", raw.type());
      x.sendResponseHeaders(raw.code(), raw.body().length == 0 ? -1 : raw.body().length);
      x.getResponseBody().write(raw.body());
    } catch (Exception e) {
      e.printStackTrace();
      try { x.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
    } finally {
      x.close();
    }
  }

  static void form(String q, Req r) {
    if (q == null) return;
    for (String kv : q.split("&")) {
      if (kv.isEmpty()) continue;
      int i = kv.indexOf('=');
      r.p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
    }
  }

  static int indexOf(byte[] b, byte[] w, int from) {
    outer:
    for (int i = from; i <= b.length - w.length; i++) {
      for (int j = 0; j < w.length; j++) if (b[i + j] != w[j]) continue outer;
      return i;
    }
    return -1;
  }

  static void multipart(byte[] b, String boundary, Req r) {
    byte[] sep = ("--" + boundary).getBytes(ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(ISO_8859_1);
    int pos = indexOf(b, sep, 0);
    while (pos >= 0 && pos + sep.length + 2 <= b.length && b[pos + sep.length] != '-') {
      int start = pos + sep.length + 2, next = indexOf(b, sep, start), he = indexOf(b, crlf2, start);
      if (next < 0 || he < 0) break;
      String headers = new String(b, start, he - start, UTF_8);
      byte[] data = Arrays.copyOfRange(b, he + 4, Math.max(he + 4, next - 2));
      Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
      if (n.find()) {
        if (f.find()) r.files.put(n.group(1), new Upload(f.group(1), data));
        else r.p.put(n.group(1), new String(data, UTF_8));
      }
      pos = next;
    }
  }

  public static void main(String[] args) throws Exception {
    Path stubs = Path.of(System.getProperty("eim.stubs", "stubs")), run = Path.of(System.getProperty("eim.run", "target/stubs"));
    Xmpp.init(System.getProperty("eim.xmpp.host", "msg.vendor.example"), run.resolve("prosody").toString());
    @SuppressWarnings("unchecked") Map<String, Object> seed = (Map<String, Object>) Json.parse(Files.readString(stubs.resolve("seed.json")));
    reset(seed);
    routes();
    Contacts.routes();
    Office.routes();
    var pool = Executors.newFixedThreadPool(16);
    for (String port : System.getProperty("eim.http.ports", "80,8083,8090,8091,8099").split(",")) {
      HttpServer s = HttpServer.create(new InetSocketAddress(Integer.parseInt(port.trim())), 64);
      s.createContext("/", EimStandIn::serve);
      s.setExecutor(pool);
      s.start();
    }
    char[] pass = System.getProperty("eim.keystore.pass", "eimstandin").toCharArray();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(run.resolve("keystore.p12"))) { ks.load(in, pass); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pass);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    HttpsServer hs = HttpsServer.create(new InetSocketAddress(Integer.parseInt(System.getProperty("eim.https.port", "443"))), 64);
    hs.setHttpsConfigurator(new HttpsConfigurator(ssl));
    hs.createContext("/", EimStandIn::serve);
    hs.setExecutor(pool);
    hs.start();
    System.out.println("EIM stand-in up: " + users.size() + " users");
  }

  /** Drops all state and loads the seed again. */
  static void reset(Map<String, Object> seed) throws IOException {
    for (Map<?, ?> m : List.of(users, tokens, sessions, smsCodes, queue, uploads, versions, Contacts.ents, Contacts.groups, Contacts.discusses,
        Contacts.invitedMobiles, Office.plans, Office.meets, Office.notices)) m.clear();
    history.clear();
    records.clear();
    Contacts.pending.clear();
    seed(seed);
    Contacts.seed(seed);
    Office.seed(seed);
  }

  @SuppressWarnings("unchecked")
  static void seed(Map<String, Object> s) throws IOException {
    tokenTtl = Long.parseLong(str(s.getOrDefault("tokenTtlMinutes", 120))) * 60000;
    ((Map<String, Object>) s.get("version")).forEach((k, v) -> versions.put(k, new LinkedHashMap<>((Map<String, Object>) v)));
    for (Object o : (List<Object>) s.get("users")) {
      Map<String, Object> u = (Map<String, Object>) o;
      User x = new User();
      x.id = str(u.get("user_id"));
      x.name = str(u.get("user_name"));
      x.mobile = str(u.get("mobile"));
      x.mail = str(u.get("mail"));
      x.sex = str(u.get("user_sex"));
      x.position = str(u.get("position"));
      x.sign = str(u.get("selfdom_signature"));
      x.ent = str(u.get("enterprise_id"));
      x.dept = str(u.get("department_id"));
      for (Object r : (List<Object>) u.getOrDefault("rights", List.of())) x.rights.add(str(r));
      users.put(x.id, x);
      password(x, str(u.get("password")));
    }
    for (Object o : (List<Object>) s.get("teams")) {
      Map<String, Object> t = (Map<String, Object>) o;
      Team team = team(users.get(str(t.get("user_id"))), str(t.get("team_id")));
      team.name = str(t.get("team_name"));
      ((Map<String, Object>) t.get("friends")).forEach((k, v) -> team.friends.put(k, str(v)));
    }
  }

  static Team team(User u, String id) {
    return u.teams.computeIfAbsent(id.isEmpty() ? "1000001" : id, k -> {
      Team t = new Team();
      t.id = k;
      t.name = k.equals("1000001") ? "我的好友" : "分组" + k;
      return t;
    });
  }

  static User register(String name, String mobile, String pwd) throws IOException {
    User u = new User();
    long id = 10001;
    for (String k : users.keySet()) id = Math.max(id, Long.parseLong(k) + 1);
    u.id = String.valueOf(id);
    u.name = name.isEmpty() ? mobile : name;
    u.mobile = mobile;
    users.put(u.id, u);
    team(u, "1000001");
    password(u, pwd);
    Contacts.invited(u);
    return u;
  }

  // ---------------------------------------------------------------- accounts, message server, files

  @SuppressWarnings("unchecked")
  static void routes() {
    on("/User/Main/userLogined", r -> {
      User u = user(r.s("account"));
      if (u == null) return st(10005, "msg", "用户不存在");
      if (!md5(u.pwd).equalsIgnoreCase(r.s("password", "pass"))) return st(10007, "msg", "密码错误");
      String key = hex(16);
      sessions.put(key, u.id);
      return ok("data", m("user_id", u.id, "session_key", key));
    });
    on("/commonInterface/synchro/userLogin", r -> {
      User u = need(r.s("userid"));
      if (!u.pwd.equals(r.s("userpwd"))) return st(2001, "msg", "密码错误");
      String mark = r.s("accountAndMobileMark", "clientIdentify");
      // another device of this account is logged in: its XMPP session gets the exit notice before this one connects
      if (u.online && !u.mark.isEmpty() && !u.mark.equals(mark)) Xmpp.push(u.id, "XMPP_USER_EXIT");
      String first = u.marks.add(mark) ? "1" : "0";
      u.mark = mark;
      u.online = true;
      return ok("result", token(u.id), "clientMark", first);
    });
    on("/commonInterface/accessToken/getAccessToken", r -> {
      User u = need(r.s("userid"));
      return u.pwd.equals(r.s("userpwd")) ? ok("result", token(u.id)) : st(2001, "msg", "密码错误");
    });
    on("/commonInterface/synchro/updateOpenfireUserPwd", r -> {
      User u = need(r.s("userid"));
      if (!u.pwd.equals(r.s("userpwd"))) return st(2001, "msg", "密码错误");
      password(u, u.pwd);
      return ok();
    });
    on("/User/Main/mobileLogin|/User/Main/mobileLogout|/commonInterface/notice/userOfMobileLogStatus", r -> {
      User u = need(r.s("account", "userid", "username"));
      u.online = !(r.path.endsWith("Logout") || r.p.toString().contains("LOGOUT"));
      return ok();
    });
    on("/commonInterface/systemtime/getSystemtime", r -> ok("result", now()));
    on("/commonInterface/sms/getSmsVeriCode", r -> {
      String mobile = r.s("mobile");
      if (!mobile.matches("1[3-9]\\d{9}")) return st(1001, "msg", "手机号码格式错误");
      String code = digits(6);
      smsCodes.put(mobile, code);
      return ok("result", code);
    });
    on("/User/UserAccountInfo/userRegister|/api.php/ImInterface/Main/userRegister", r -> {
      String mobile = r.s("mobile");
      if (user(mobile) != null) return st(10036, "msg", "该手机号已注册");
      if (!mobile.matches("1[3-9]\\d{9}") || r.s("password").isEmpty()) return st(10001, "msg", "参数错误");
      return ok("data", m("user_id", register(r.s("nick_name"), mobile, r.s("password")).id));
    });
    on("/User/UserAccountInfo/modifyUserPassword", r -> {
      User u = need(r.s("account"));
      if (!u.pwd.equals(r.s("now_password"))) return st(10007, "msg", "原密码错误");
      if (r.s("new_password").isEmpty()) return st(10001, "msg", "新密码不能为空");
      password(u, r.s("new_password"));
      return ok();
    });
    on("/User/UserAccountInfo/getAccountByMobile", r -> {
      User u = user(r.s("mobile"));
      return u == null || !u.mobile.equals(r.s("mobile")) ? st(10005, "msg", "用户不存在") : ok("data", m("account", u.id));
    });
    on("/User/UserAccountInfo/resetUserPassword", r -> {
      User u = user(r.s("account"));
      if (u == null) u = need(r.s("verify_value"));
      if (!u.mobile.equals(r.s("verify_value"))) return st(10009, "msg", "验证信息不符");
      String temp = digits(8);
      password(u, temp);
      return ok("data", m("password", temp));
    });
    on("/User/UserBasicInfo/getUserBasicInfo", r -> {
      User u = user(r.s("account"));
      if (u == null) return st(10005, "msg", "用户不存在");
      Map<String, Object> d = Contacts.member(u);
      d.put("department_id", u.dept);
      return ok("data", d);
    });
    on("/index.php", r -> {
      User u = users.get(r.s("uid"));
      if (u == null || !"queryAccessByUser".equals(r.s("a"))) return m("code", 1, "info", List.of());
      List<Object> info = new ArrayList<>();
      for (String id : u.rights) info.add(m("id", id, "name", id.equals("10") ? "邀请成员" : "权限" + id));
      return m("code", 0, "info", info);
    });

    // messages
    H send = r -> {
      User from = need(r.s("send_id"));
      String body = r.s("message");
      if (body.isEmpty()) return st(10001, "msg", "消息为空");
      int kind = r.path.endsWith("ToEim") ? 0 : r.path.endsWith("ToGroup") ? 1 : 2;
      Set<String> rcpt = new LinkedHashSet<>();
      String to;
      Map<String, Object> data;
      if (kind == 0) {
        to = need(r.s("receive_id")).id;
        rcpt.add(to);
        data = m("msg", body);
      } else {
        String key = kind == 1 ? "group_id" : "discuss_id";
        Contacts.Grp g = Contacts.grp(kind, r.s(key));
        if (!g.members.contains(from.id)) return st(41208, "msg", "不是成员");
        to = g.id;
        rcpt.addAll(g.members);
        rcpt.remove(from.id);
        data = m(key, g.id, "msg", body);
      }
      Msg m = msg(kind, CMD[kind], from.id, to, m("data", data));
      m.rcpt.addAll(rcpt);
      history.add(m);
      deliver(m, rcpt);
      return ok("data", m("msg_id", m.id));
    };
    on("/User/Main/sendMessageToEim|/User/Main/sendMessageToGroup|/User/Main/sendMessageToDiscuss", send);
    on("/commonInterface/sendMsgController/queryMsg", r -> {
      String uid = auth(r, r.s("userid"));
      List<Object> l = new ArrayList<>();
      for (Q q : queue.getOrDefault(uid, List.of())) l.add(bean(q.m(), q.recv()));
      return ok("result", l);
    });
    on("/commonInterface/sendMsgController/deleteMsg", r -> {
      String uid = auth(r, "");
      List<String> ids = r.ids("msgIds");
      queue.getOrDefault(uid, new ArrayList<>()).removeIf(q -> ids.contains(q.m().id));
      return ok();
    });
    on("/commonInterface/syncMsg/getHistoryMsg", r -> {
      String uid = auth(r, r.s("userid")), id = r.s("id");
      int type = Integer.parseInt(r.s("type")), count = r.s("count").isEmpty() ? 50 : Integer.parseInt(r.s("count"));
      long before;
      try {
        before = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(r.s("starttime")).getTime() + 60000;
      } catch (Exception e) {
        before = now() + 60000;
      }
      List<Object> out = new ArrayList<>();
      for (int i = history.size() - 1; i >= 0 && out.size() < count; i--) {
        Msg m = history.get(i);
        if (m.kind != type || m.time >= before || !(m.rcpt.contains(uid) || type != 3 && m.from.equals(uid))) continue;
        if (!id.isEmpty() && !(type == 0 ? m.from.equals(id) || m.to.equals(id) : m.to.equals(id))) continue;
        out.add(bean(m, uid));
      }
      return out.isEmpty() ? st(1010, "result", out) : ok("result", out);
    });
    on("/commonInterface/syncMsg/cancelSendMsg", r -> {
      String uid = auth(r, "");
      Msg m = find(r.s("msgid"));
      if (m == null || m.kind > 2 || !m.from.equals(uid)) return st(2020, "msg", "消息不存在");
      history.remove(m);
      for (List<Q> l : queue.values()) l.removeIf(q -> q.m() == m);
      Set<String> to = new LinkedHashSet<>(r.ids("userids"));
      to.addAll(m.rcpt);
      to.remove(uid);
      deliver(msg(-1, "EIM_MSG_CANCEL", uid, "", m("data", m("msgId_list", m.id))), to);
      return ok();
    });
    on("/commonInterface/syncMsg/updateMsgStatus|/Message/Message/syncReadMsg", r -> {
      String reader = r.s("username", "userid", "account", "user_id");
      Map<String, List<String>> bySender = new LinkedHashMap<>();
      for (String id : r.ids("msgIDs", "msgIds", "msgids", "msgid", "msgId_list")) {
        Msg m = find(id);
        if (m != null && m.kind == 0 && m.rcpt.contains(reader) && m.read.add(reader)) bySender.computeIfAbsent(m.from, k -> new ArrayList<>()).add(id);
      }
      bySender.forEach((s, ids) -> deliver(msg(-1, "EIM_MSG_READ", reader, s, m("data", m("msgId_list", String.join(",", ids)))), List.of(s)));
      return ok();
    });

    // files
    on("/application/file/fileUpload|/crm/file/fileUpload", r -> {
      if (!r.s("access_token").isEmpty()) auth(r, "");
      Upload up = r.files.get("data");
      if (up == null) return st(1, "msg", "没有文件");
      return ok("result", store(r, up, r.s("fileName").isEmpty() ? up.name() : r.s("fileName")));
    });
    on("/application/file/fileDelete", r -> {
      Matcher mt = Pattern.compile("/download/(\\d+)/").matcher(r.s("filePath"));
      return mt.find() && uploads.remove(mt.group(1)) != null ? ok() : st(1, "msg", "文件不存在");
    });
    on("/application/file/download/", r -> {
      Upload up = upload(r.path + "/");
      if (up == null) return new Raw(404, "text/plain", "no such file".getBytes());
      String type = URLConnection.guessContentTypeFromName(up.name());
      return new Raw(200, type == null ? "application/octet-stream" : type, up.data());
    });
    on("/index.php/FileInterface/DownloadUrl/create", r -> {
      Upload up = uploads.get(r.s("guid"));
      if (up == null || !sessions.containsKey(r.s("session_key"))) return st(1, "msg", "文件不存在");
      return ok("data", m("download_url", "http://" + r.host + "/application/file/download/" + r.s("guid") + "/" + URLEncoder.encode(up.name(), UTF_8), "filename", up.name()));
    });
    on("/eim/avatar/contact/", r -> {
      String[] parts = r.path.split("/");
      User u = users.get(parts.length > 4 ? parts[4] : "");
      Upload up = u == null ? null : upload(u.avatar);
      return up == null ? new Raw(404, "text/plain", "no avatar".getBytes()) : new Raw(200, "image/jpeg", up.data());
    });

    // app server: version, feedback, sign-in, location report, web pages
    on("/mobileAssistInterface/androidversion/searchAndroidVersion", r -> {
      Map<String, Object> v = versions.get(r.s("serverID"));
      if (v == null) return st(1, "result", "");
      return ok("result", str(v.get("code")) + "&http://" + r.host + "/mobileAssistInterface/androidversion/download/" + str(v.get("file")) + "&" + str(v.get("message")));
    });
    on("/mobileAssistInterface/androidversion/download/", r -> {
      for (Map<String, Object> v : versions.values())
        if (r.path.endsWith("/" + str(v.get("file"))))
          return new Raw(200, "application/vnd.android.package-archive", ("EIM stand-in package " + v.get("file") + " version " + str(v.get("code"))).getBytes(UTF_8));
      return new Raw(404, "text/plain", "no such package".getBytes());
    });
    on("/standin/reset", r -> { // not the app's: puts the stand-in back to its seed, e.g. between test classes
      reset((Map<String, Object>) Json.parse(Files.readString(Path.of(System.getProperty("eim.stubs", "stubs"), "seed.json"))));
      return ok();
    });
    on("/standin/version", r -> { // not the app's: sets the version the stand-in offers, e.g. to make an update appear
      versions.computeIfAbsent(r.s("serverID"), k -> new LinkedHashMap<>(m("file", "eim.apk"))).putAll(m("code", r.s("code"), "message", r.s("message")));
      return ok();
    });
    on("/standin/records", r -> ok("result", new ArrayList<>(records))); // not the app's: the reports taken (feedback, sign-ins, places), for the tests
    on("/mobileAssistInterface/suggestinfo/saveMobileSuggestinfo", r -> {
      if (r.s("suggest").isEmpty()) return st(1, "msg", "内容为空");
      records.add(m("kind", "feedback", "userid", r.s("userid"), "suggest", r.s("suggest"), "fileurl", r.s("fileurl"), "time", now()));
      return ok();
    });
    on("/eeam/autosign/addSignInSignOut.do", r -> {
      need(r.s("userid"));
      if (!r.s("attendType").matches("[12]")) return st(1, "msg", "不在签到时间");
      records.add(m("kind", "sign", "userid", r.s("userid"), "attendType", r.s("attendType"), "lat", r.s("lat"), "lng", r.s("lng"), "location", r.s("location"), "time", now()));
      return ok();
    });
    on("/Lbs/Wapapi/createRecordInfoAuto", r -> {
      if (user(r.s("user_id")) == null) return m("STATUS", 1, "MSG", "用户不存在");
      records.add(m("kind", "location", "user_id", r.s("user_id"), "ctime", r.s("ctime"), "latitude", r.s("latitude"), "longitude", r.s("longitude")));
      return m("STATUS", 0, "MSG", "");
    });
    on("/eeam/", r -> new Raw(r.path.endsWith(".html") ? 200 : 404, "text/html;charset=UTF-8",
        ("<html><body><p>EIM stand-in page " + r.path + "</p></body></html>").getBytes(UTF_8)));
  }
}
