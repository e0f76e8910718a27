// Part of the EIM backend stand-in (stands in for the OA server: MobileOffice "port" API, Meeting and Notice APIs); items are created, listed, acted on and logged.
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.atomic.AtomicLong;

final class Office extends EimStandIn {
  /** A plan: class "2" work dispatch, "5" summary, "6" application. status 0 open, 1 done/passed, 2 cancelled/refused. */
  static final class Plan {
    String id, cls, title, content, add, priority = "0", lever = "0";
    List<String> exe = new ArrayList<>(), copy = new ArrayList<>();
    long stime, etime, addtime, optime, done;
    int progress, status;
    List<Object> files = new ArrayList<>();
    final Set<String> read = new HashSet<>();
    final List<Map<String, Object>> logs = new ArrayList<>();
    Map<String, Object> request; // an executor's open cancel (30) or delay (45) request
  }

  static final class Meet {
    String id, title, cuser, c, j, s, r, address, process;
    long start, end, ctime;
    List<Object> files = new ArrayList<>();
    final Set<String> read = new HashSet<>();
  }

  static final class Notice {
    String id, creator, title, content, company;
    long time;
    List<Object> files = new ArrayList<>();
    final Map<String, String> rows = new LinkedHashMap<>(); // receiver -> IN_ID
    final Map<String, Long> read = new HashMap<>();
  }

  static final Map<String, Plan> plans = new LinkedHashMap<>();
  static final Map<String, Meet> meets = new LinkedHashMap<>();
  static final Map<String, Notice> notices = new LinkedHashMap<>();
  static final AtomicLong IDS = new AtomicLong(1000);
  static final String OA = "/api.php/Api/MobileOffice/index/port/";

  static String sec(long ms) { return ms == 0 ? "0" : String.valueOf(ms / 1000); }

  /** Times as the app sends them: epoch seconds (or ms), or yyyy-MM-dd[ HH:mm[:ss]]. */
  static long time(String s) {
    if (s.matches("\\d+")) return s.length() > 11 ? Long.parseLong(s) : Long.parseLong(s) * 1000;
    for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"})
      try { return new SimpleDateFormat(p).parse(s).getTime(); } catch (Exception ignored) { }
    return 0;
  }

  static List<Object> files(String json) {
    try {
      List<Object> l = new ArrayList<>();
      for (Object o : (List<?>) Json.parse(json)) if (o instanceof Map) l.add(o);
      return l;
    } catch (Exception e) {
      return new ArrayList<>();
    }
  }

  @SuppressWarnings("unchecked")
  static void seed(Map<String, Object> s) {
    seeding = true;
    for (Object o : (List<Object>) s.get("plans")) {
      Map<String, Object> p = (Map<String, Object>) o;
      Plan x = create(str(p.get("add")), str(p.get("plan_class")), str(p.get("title")), str(p.get("content")), str(p.get("exe")), str(p.get("copy")), "[]");
      x.etime = when(p.get("etime"));
      x.priority = str(p.getOrDefault("priority", "0"));
      x.lever = str(p.getOrDefault("plan_lever", "0"));
    }
    for (Object o : (List<Object>) s.get("meetings")) {
      Map<String, Object> m = (Map<String, Object>) o;
      meeting(str(m.get("cuser")), str(m.get("title")), str(m.get("c_user")), str(m.get("j_user")), str(m.get("s_user")), str(m.get("r_user")),
          when(m.get("start")), when(m.get("end")), str(m.get("address")), str(m.get("process")), "[]");
    }
    for (Object o : (List<Object>) s.get("notices")) {
      Map<String, Object> n = (Map<String, Object>) o;
      notice(str(n.get("creator")), str(n.get("title")), str(n.get("content")), str(n.get("to")), "[]");
    }
    seeding = false;
  }

  static boolean seeding;

  /** An OA notice (EIM_NOTICE_WEB_APP) that opens the item; plan_type 0 notice, 1 meeting, 2 dispatch, 3 application, 4 approval, 5 copy, 7 reply. */
  static void web(String from, Collection<String> to, String title, String content, String id, int type) {
    if (seeding) return;
    EimStandIn.notice("EIM_NOTICE_WEB_APP", from, to, m("default_notice", title, "message", m("title", title, "content", content,
        "plan_id", id, "plan_type", String.valueOf(type), "url", "", "openType", "", "applyId", "")));
  }

  static Plan create(String add, String cls, String title, String content, String exe, String copy, String files) {
    Plan p = new Plan();
    p.id = String.valueOf(IDS.incrementAndGet());
    p.cls = cls;
    p.title = title;
    p.content = content;
    p.add = add;
    p.exe = split(exe);
    p.copy = split(copy);
    p.files = files(files);
    p.stime = p.addtime = p.optime = now();
    p.read.add(add);
    plans.put(p.id, p);
    log(p, add, "创建了" + title, null);
    web(add, p.exe, name(add) + "：" + title, content, p.id, cls.equals("6") ? 4 : cls.equals("2") ? 2 : 5);
    web(add, p.copy, name(add) + "抄送：" + title, content, p.id, 5);
    return p;
  }

  static void log(Plan p, String who, String text, Map<String, Object> request) {
    p.logs.add(m("l_id", String.valueOf(IDS.incrementAndGet()), "userName", name(who), "userContent", text, "time", sec(now()), "request", request));
    p.optime = now();
    p.read.clear();
    p.read.add(who);
  }

  static String statusName(Plan p) {
    if (p.cls.equals("6")) return new String[]{"待审批", "已通过", "未通过"}[p.status];
    if (p.cls.equals("5")) return "已提交";
    return p.status == 1 ? "已完成" : p.status == 2 ? "已取消" : p.etime > 0 && p.etime < now() ? "已逾期" : "进行中";
  }

  static Map<String, Object> row(Plan p, String viewer) {
    List<Object> fl = new ArrayList<>();
    for (Object o : p.files) {
      Map<?, ?> f = (Map<?, ?>) o;
      fl.add(m("file_name", str(f.get("name")), "file_path", str(f.get("url")), "size", str(f.get("size"))));
    }
    return m("plan_id", p.id, "plan_title", p.title, "plan_content", p.content, "plan_class", p.cls,
        "plan_class_name", p.cls.equals("6") ? "申请协助" : p.cls.equals("5") ? "总结" : "派发", "plan_type", p.cls,
        "plan_stime", sec(p.stime), "plan_etime", sec(p.etime), "plan_addtime", sec(p.addtime), "plan_operatetime", sec(p.optime),
        "plan_progress", String.valueOf(p.progress), "plan_addusername", name(p.add), "plan_adduserimid", p.add,
        "plan_exeusername", names(p.exe), "copyuserid", String.join(",", p.copy), "plan_copyusername", names(p.copy),
        "plan_status", String.valueOf(p.status), "plan_status_name", statusName(p), "plan_priority", p.priority,
        "plan_priority_name", "1".equals(p.priority) ? "紧急" : "普通", "plan_leftTime", sec(Math.max(0, p.etime - now())),
        "plan_read", p.read.contains(viewer) ? "1" : "0", "pr_isread", p.read.contains(viewer) ? "1" : "0",
        "plan_file", p.files.isEmpty() ? "0" : "1", "plan_lever", p.lever, "files", fl);
  }

  static Map<String, Object> okOA(Object... kv) {
    Map<String, Object> m = m("STATUS", 0, "MSG", "");
    m.putAll(m(kv));
    return m;
  }

  static Map<String, Object> no(String msg) { return m("STATUS", 1, "MSG", msg); }

  static Map<String, Object> list(Req r, java.util.function.Predicate<Plan> pick) {
    String a = r.s("account");
    long from = r.s("stime").isEmpty() ? 0 : time(r.s("stime")), to = r.s("etime").isEmpty() ? Long.MAX_VALUE : time(r.s("etime")) + 86400000L;
    String[] lim = (r.s("limit").isEmpty() ? "0,1000" : r.s("limit")).split(",");
    List<Plan> l = new ArrayList<>();
    for (Plan p : plans.values()) if (pick.test(p) && p.addtime >= from && p.addtime < to) l.add(p);
    l.sort((x, y) -> Long.compare(y.optime, x.optime));
    List<Object> out = new ArrayList<>();
    for (int i = Integer.parseInt(lim[0].trim()); i < l.size() && out.size() < Integer.parseInt(lim[1].trim()); i++) out.add(row(l.get(i), a));
    return okOA("data", out);
  }

  static Plan plan(Req r) {
    Plan p = plans.get(r.s("planId", "plan_id"));
    if (p == null) throw new Fail(no("计划不存在"));
    return p;
  }

  static List<Object> buttons(int... values) {
    List<Object> l = new ArrayList<>();
    for (int v : values) l.add(m("value", String.valueOf(v)));
    return l;
  }

  static void meeting(String cuser, String title, String c, String j, String s, String r, long start, long end, String address, String process, String files) {
    Meet m = new Meet();
    m.id = String.valueOf(IDS.incrementAndGet());
    m.cuser = cuser;
    m.title = title;
    m.c = c;
    m.j = j;
    m.s = s;
    m.r = r;
    m.start = start;
    m.end = end;
    m.ctime = now();
    m.address = address;
    m.process = process;
    m.files = files(files);
    m.read.add(cuser);
    meets.put(m.id, m);
    web(cuser, people(m), "会议：" + title, address, m.id, 1);
  }

  static Set<String> people(Meet m) {
    Set<String> s = new LinkedHashSet<>(List.of(m.cuser));
    for (String l : new String[]{m.c, m.j, m.s, m.r}) s.addAll(split(l));
    return s;
  }

  static void notice(String creator, String title, String content, String to, String files) {
    Notice n = new Notice();
    n.id = String.valueOf(IDS.incrementAndGet());
    n.creator = creator;
    n.title = title;
    n.content = content;
    n.company = users.get(creator).ent;
    n.time = now();
    n.files = files(files);
    notices.put(n.id, n);
    Set<String> all = new LinkedHashSet<>(split(to));
    all.add(creator);
    for (String u : all) {
      n.rows.put(u, String.valueOf(IDS.incrementAndGet()));
      if (!u.equals(creator)) web(creator, List.of(u), "公告：" + title, title, n.id, 0);
    }
    n.read.put(creator, now());
  }

  static List<Object> page(Req r, List<Map<String, Object>> rows, String timeKey) {
    rows.sort((x, y) -> Long.compare(Long.parseLong(str(y.get(timeKey))), Long.parseLong(str(x.get(timeKey)))));
    long newer = r.s("stime").isEmpty() ? -1 : time(r.s("stime")) / 1000;
    rows.removeIf(x -> Long.parseLong(str(x.get(timeKey))) <= newer);
    int first = r.s("first_row").isEmpty() ? 0 : Integer.parseInt(r.s("first_row")), n = r.s("list_rows").isEmpty() ? 1000 : Integer.parseInt(r.s("list_rows"));
    return new ArrayList<>(rows.subList(Math.min(first, rows.size()), Math.min(rows.size(), first + n)));
  }

  static void routes() {
    on(OA + "2", r -> { // dispatch lists and copy-to; sClass 2 with status 3/4/5 are the performance lists
      String a = r.s("account"), c = r.s("sClass"), s = r.s("status");
      long t = now();
      return list(r, p -> switch (c) {
        case "0" -> p.cls.equals("2") && p.exe.contains(a) && p.status == 0;
        case "1" -> p.cls.equals("2") && p.add.equals(a);
        case "3" -> p.copy.contains(a);
        case "4" -> p.cls.equals("2") && (p.exe.contains(a) || p.add.equals(a));
        default -> p.cls.equals("2") && p.exe.contains(a) && switch (s) {
          case "3" -> p.status == 1 && (p.etime == 0 || p.done <= p.etime);
          case "4" -> p.status == 1 && p.etime > 0 && p.done > p.etime;
          case "5" -> p.status == 0 && p.etime > 0 && p.etime < t;
          case "1" -> p.status == 0;
          default -> true;
        };
      });
    });
    on(OA + "3", r -> { // applications (sClass 1) and approvals (sClass 2; status 1 pending, 2 decided)
      String a = r.s("account"), c = r.s("sClass"), s = r.s("status");
      return list(r, p -> p.cls.equals("6") && (c.equals("1") ? p.add.equals(a)
          : p.exe.contains(a) && (s.equals("1") ? p.status == 0 : !s.equals("2") || p.status != 0)));
    });
    on(OA + "4", r -> { // summaries: sClass 0 mine, 1 sent to me
      String a = r.s("account"), c = r.s("sClass"), lever = r.s("plan_lever");
      return list(r, p -> p.cls.equals("5") && (lever.isEmpty() || lever.equals("3") || lever.equals(p.lever))
          && (c.equals("0") ? p.add.equals(a) : c.equals("1") ? p.exe.contains(a) || p.copy.contains(a) : p.add.equals(a) || p.exe.contains(a) || p.copy.contains(a)));
    });
    on(OA + "6", r -> {
      String a = r.s("account");
      long from = r.s("stime").isEmpty() ? 0 : time(r.s("stime")), to = r.s("etime").isEmpty() ? Long.MAX_VALUE : time(r.s("etime")) + 86400000L;
      int total = 0, onTime = 0, late = 0, over = 0;
      for (Plan p : plans.values()) {
        if (!p.cls.equals("2") || !p.exe.contains(a) || p.addtime < from || p.addtime >= to) continue;
        total++;
        if (p.status == 1 && (p.etime == 0 || p.done <= p.etime)) onTime++;
        else if (p.status == 1) late++;
        else if (p.status == 0 && p.etime > 0 && p.etime < now()) over++;
      }
      return okOA("data", m("total_num", "" + total, "completedOnTime_num", "" + onTime, "completedOnLater_num", "" + late, "overdue_num", "" + over));
    });
    on(OA + "7", r -> { // detail; the buttons are the viewer's
      Plan p = plan(r);
      String a = r.s("account");
      Map<String, Object> d = row(p, a);
      p.read.add(a);
      List<Object> b = null;
      if (p.status == 0 && p.cls.equals("6") && p.exe.contains(a)) b = buttons(60, 70, 80);
      else if (p.status == 0 && p.cls.equals("2") && p.exe.contains(a)) b = p.request == null ? buttons(30, 45, 49, 200) : buttons(49, 200);
      else if (p.status == 0 && p.cls.equals("2") && p.add.equals(a)) b = buttons(20, 40);
      d.put("actionButton", b);
      return okOA("data", d);
    });
    on(OA + "9", r -> { // log; an open request carries the creator's agree/refuse buttons
      Plan p = plan(r);
      String a = r.s("account");
      p.read.add(a);
      List<Object> out = new ArrayList<>();
      for (Map<String, Object> l : p.logs) {
        Map<String, Object> x = new LinkedHashMap<>(l);
        Object req = x.remove("request");
        boolean open = req != null && req == p.request && p.add.equals(a);
        x.put("logPlanId", p.id);
        x.putIfAbsent("re_id", null);
        x.putIfAbsent("l_id", null);
        x.putIfAbsent("files", null);
        x.put("actionButton", open ? "30".equals(p.request.get("value")) ? buttons(30, 35) : buttons(45, 46) : null);
        out.add(x);
      }
      return okOA("data", out);
    });
    on(OA + "11", r -> {
      String a = r.s("account"), cls = r.s("class");
      need(a);
      if (r.s("title").isEmpty() || r.s("exeuserid").isEmpty() || !cls.matches("[256]")) return no("标题和执行人不能为空");
      Plan p = create(a, cls, r.s("title"), r.s("content"), r.s("exeuserid"), r.s("copyuserid"), r.s("files").isEmpty() ? "[]" : r.s("files"));
      p.priority = r.s("priority").isEmpty() ? "0" : r.s("priority");
      p.lever = r.s("plan_lever").isEmpty() ? "0" : r.s("plan_lever");
      if (!r.s("etime").isEmpty()) p.etime = time(r.s("etime"));
      return okOA("data", m("plan_id", p.id));
    });
    on(OA + "12", r -> act(r, plan(r), r.s("account"), Integer.parseInt(r.s("status_value")), r.s("remark")));
    on(OA + "14", r -> {
      Plan p = plan(r);
      String a = r.s("account");
      int progress = Integer.parseInt(r.s("progress"));
      if (!p.exe.contains(a) || p.status != 0 || progress < 0 || progress > 99) return no("不能修改进度");
      p.progress = progress;
      log(p, a, "进度更新为" + progress + "%", null);
      return okOA();
    });
    on(OA + "18", r -> {
      Plan p = plan(r);
      String a = r.s("account");
      need(a);
      if (r.s("content").isEmpty()) return no("回复内容不能为空");
      List<Object> fl = new ArrayList<>();
      for (Object o : files(r.s("files"))) {
        Map<?, ?> f = (Map<?, ?>) o;
        fl.add(m("file_name", str(f.get("name")), "file_path", str(f.get("url")), "size", str(f.get("size"))));
      }
      p.logs.add(m("re_id", String.valueOf(IDS.incrementAndGet()), "userName", name(a), "userContent", r.s("content"), "time", sec(now()), "files", fl));
      p.optime = now();
      Set<String> to = new LinkedHashSet<>(p.exe);
      to.add(p.add);
      web(a, to, name(a) + "回复：" + p.title, r.s("content"), p.id, 7);
      return okOA();
    });

    // meetings
    on("/Meeting/MobileApi/getMeetDataLst", r -> {
      String a = r.s("account");
      List<Map<String, Object>> rows = new ArrayList<>();
      for (Meet m : meets.values()) {
        if (!people(m).contains(a)) continue;
        List<Object> att = new ArrayList<>();
        for (Object o : m.files) {
          Map<?, ?> f = (Map<?, ?>) o;
          String n = str(f.get("name"));
          att.add(m("NAME", n, "SIZE", str(f.get("size")), "CTIME", sec(m.ctime), "USER_ID", m.cuser, "PATH", str(f.get("url")),
              "SUFFIX", n.contains(".") ? n.substring(n.lastIndexOf('.') + 1) : ""));
        }
        rows.add(m("MEET_ID", m.id, "TITLE", m.title, "C_USER_NAME", names(split(m.c)), "J_USER_NAME", names(split(m.j)), "S_USER_NAME", names(split(m.s)),
            "R_USER_NAME", names(split(m.r)), "CUSER", m.cuser, "CUSER_NAME", name(m.cuser), "CTIME", sec(m.ctime), "START_TIME", sec(m.start),
            "END_TIME", sec(m.end), "ADDRESS", m.address, "PROCESS", m.process, "IS_READ", m.read.contains(a) ? "1" : "0", "TYPE", "2", "FLAG", "1",
            "ATT_TYPE", att.isEmpty() ? 0 : 1, "ATTACHES", Json.write(att)));
      }
      return okOA("DATA", page(r, rows, "CTIME"));
    });
    on("/Meeting/MobileApi/updateAllMeetingsRead", r -> {
      for (Meet m : meets.values()) if (people(m).contains(r.s("account"))) m.read.add(r.s("account"));
      return okOA();
    });
    on("/Meeting/MobileApi/updateMeetingRead", r -> {
      Meet m = meets.get(r.s("meet_id"));
      if (m == null) return no("会议不存在");
      m.read.add(r.s("account"));
      return okOA();
    });
    on("/Meeting/MobileApi/createMeeting", r -> {
      need(r.s("account"));
      if (r.s("title").isEmpty()) return no("会议主题不能为空");
      meeting(r.s("account"), r.s("title"), r.s("c_user"), r.s("j_user"), r.s("s_user"), r.s("r_user"), time(r.s("start_date")), time(r.s("end_date")),
          r.s("address"), r.s("process"), r.s("files").isEmpty() ? "[]" : r.s("files"));
      return okOA("MSG", "会议已创建");
    });

    // notices
    on("/Notice/MobileApi/getNoticeDataLst", r -> {
      String a = r.s("in_exeuserid", "account");
      List<Map<String, Object>> rows = new ArrayList<>();
      for (Notice n : notices.values()) {
        String in = n.rows.get(a);
        if (in == null) continue;
        List<Object> att = new ArrayList<>();
        for (Object o : n.files) {
          Map<?, ?> f = (Map<?, ?>) o;
          att.add(m("FI_MAINID", n.id, "FI_SIZE", str(f.get("size")), "FI_PATH", str(f.get("url")), "FI_NAME", str(f.get("name")),
              "FI_ID", String.valueOf(n.files.indexOf(o) + 1), "COMPANY_ID", n.company, "FI_ADDTIME", sec(n.time)));
        }
        rows.add(m("IN_ID", in, "IN_MAINID", n.id, "MA_ADDUSERNAME", a.equals(n.creator) ? n.creator : name(n.creator), "IN_ADDUSERID", n.creator,
            "COMPANY_ID", n.company, "MA_CONTENT", n.content, "IN_TITLE", n.title, "MA_FILES", String.valueOf(att.size()), "IN_RETURN", "0",
            "IN_ISDEL", "0", "IN_SECRET", "0", "IN_ADDTIME", sec(n.time), "IN_EXEUSERID", a, "IN_EXEUSERNAME", name(a),
            "IN_READ", n.read.containsKey(a) ? sec(n.read.get(a)) : "0", "ATT_TYPE", att.isEmpty() ? 0 : 1, "ATTACHES", Json.write(att)));
      }
      return okOA("DATA", page(r, rows, "IN_ADDTIME"));
    });
    on("/Notice/MobileApi/updateAllNoticeRead", r -> {
      for (Notice n : notices.values()) if (n.rows.containsKey(r.s("account"))) n.read.putIfAbsent(r.s("account"), now());
      return okOA();
    });
    on("/Notice/MobileApi/updateNoticeRead", r -> {
      for (Notice n : notices.values())
        for (Map.Entry<String, String> e : n.rows.entrySet())
          if (e.getValue().equals(r.s("in_id"))) {
            n.read.putIfAbsent(e.getKey(), now());
            return okOA();
          }
      return no("公告不存在");
    });
    on("/Notice/MobileApi/createNotice", r -> {
      need(r.s("creator_account"));
      if (r.s("title").isEmpty() || r.s("in_exeuserid").isEmpty()) return no("标题和接收人不能为空");
      notice(r.s("creator_account"), r.s("title"), r.s("content"), r.s("in_exeuserid"), r.s("files").isEmpty() ? "[]" : r.s("files"));
      return okOA("MSG", "公告已发布");
    });
  }

  /** port 12: approval 60 transfer, 70 agree, 80 refuse; dispatch 20 cancel, 40 delay, 200 submit by the creator/executor,
  *  30/45 a cancel/delay request by the executor that the creator answers with 30/45 (agree) or 35/46 (refuse), 49 transfer. */
  static Map<String, Object> act(Req r, Plan p, String a, int v, String remark) {
    String note = remark.isEmpty() ? "" : "：" + remark;
    if (p.status != 0) return no("该事项已结束");
    boolean exe = p.exe.contains(a), owner = p.add.equals(a);
    if (p.cls.equals("6") && exe && (v == 60 || v == 70 || v == 80)) {
      if (v == 60) {
        User to = user(r.s("approval_userid"));
        if (to == null) return no("请选择转审人");
        p.exe = new ArrayList<>(List.of(to.id));
        log(p, a, "转审给" + to.name + note, null);
        web(a, p.exe, name(p.add) + "的申请：" + p.title, p.content, p.id, 4);
      } else {
        p.status = v == 70 ? 1 : 2;
        p.done = now();
        log(p, a, (v == 70 ? "同意" : "拒绝") + note, null);
        web(a, List.of(p.add), p.title + (v == 70 ? "已通过" : "未通过"), remark, p.id, 3);
      }
      return okOA();
    }
    if (!p.cls.equals("2")) return no("没有操作权限");
    String req = p.request == null ? "" : str(p.request.get("value"));
    if (owner && (v == 30 || v == 35) && req.equals("30") || owner && (v == 45 || v == 46) && req.equals("45")) {
      boolean agree = v == 30 || v == 45;
      if (agree && v == 30) p.status = 2;
      if (agree && v == 45) p.etime = (Long) p.request.get("time");
      p.request = null;
      log(p, a, (agree ? "同意了" : "拒绝了") + (v < 40 ? "取消申请" : "延期申请") + note, null);
      web(a, p.exe, p.title + (agree ? "：申请已同意" : "：申请被拒绝"), remark, p.id, 2);
    } else if (owner && v == 20) {
      p.status = 2;
      log(p, a, "取消了任务" + note, null);
      web(a, p.exe, p.title + "已取消", remark, p.id, 2);
    } else if (owner && v == 40 || exe && v == 45 && p.request == null) {
      long later = time(r.s("plan_latertime"));
      if (later == 0) return no("延期时间不能为空");
      if (owner) {
        p.etime = later;
        log(p, a, "延期至" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(later)) + note, null);
        web(a, p.exe, p.title + "已延期", remark, p.id, 2);
      } else {
        p.request = m("value", "45", "time", later);
        log(p, a, "申请延期至" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(later)) + note, p.request);
        web(a, List.of(p.add), name(a) + "申请延期：" + p.title, remark, p.id, 7);
      }
    } else if (exe && v == 30 && p.request == null) {
      p.request = m("value", "30");
      log(p, a, "申请取消" + note, p.request);
      web(a, List.of(p.add), name(a) + "申请取消：" + p.title, remark, p.id, 7);
    } else if (exe && v == 49) {
      User to = user(r.s("transfer_userid"));
      if (to == null || p.exe.contains(to.id)) return no("请选择转移对象");
      p.exe.set(p.exe.indexOf(a), to.id);
      log(p, a, "转移给" + to.name + note, null);
      web(a, List.of(to.id), name(p.add) + "：" + p.title, p.content, p.id, 2);
    } else if (exe && v == 200) {
      p.status = 1;
      p.progress = 100;
      p.done = now();
      log(p, a, "提交完成" + note, null);
      web(a, List.of(p.add), p.title + "已完成", remark, p.id, 2);
    } else return no("没有操作权限");
    return okOA();
  }
}
