// Part of the EIM backend stand-in (stands in for the user API's enterprise, friend, group and discussion calls); requests and answers become EIM_NOTICE_* messages.
import java.util.*;
import java.util.concurrent.atomic.AtomicLong;

final class Contacts extends EimStandIn {
  static final class Ent {
    String id, name, tel, fax, addr, desc, trade, manager;
    final List<Map<String, Object>> depts = new ArrayList<>();
  }

  /** A group (kind 1) or a discussion (kind 2). */
  static final class Grp {
    String id, name, creator;
    int kind;
    final Set<String> members = new LinkedHashSet<>();
  }

  static final Map<String, Ent> ents = new LinkedHashMap<>();
  static final Map<String, Grp> groups = new LinkedHashMap<>(), discusses = new LinkedHashMap<>();
  static final Set<String> pending = new HashSet<>(); // open requests and invitations
  static final Map<String, Set<String>> invitedMobiles = new HashMap<>(); // enterprise invitations to unregistered numbers
  static final AtomicLong IDS = new AtomicLong(20100);

  @SuppressWarnings("unchecked")
  static void seed(Map<String, Object> s) {
    for (Object o : (List<Object>) s.get("enterprises")) {
      Map<String, Object> e = (Map<String, Object>) o;
      Ent x = new Ent();
      x.id = str(e.get("enterprise_id"));
      x.name = str(e.get("enterprise_name"));
      x.tel = str(e.get("enterprise_tel"));
      x.fax = str(e.get("enterprise_fax"));
      x.addr = str(e.get("enterprise_address"));
      x.desc = str(e.get("enterprise_description"));
      x.trade = str(e.get("enterprise_trade"));
      x.manager = str(e.get("manager"));
      for (Object d : (List<Object>) e.get("departments")) x.depts.add((Map<String, Object>) d);
      ents.put(x.id, x);
    }
    for (int kind = 1; kind <= 2; kind++)
      for (Object o : (List<Object>) s.get(kind == 1 ? "groups" : "discussions")) {
        Map<String, Object> g = (Map<String, Object>) o;
        Grp x = new Grp();
        x.kind = kind;
        x.id = str(g.get(kind == 1 ? "group_id" : "discuss_id"));
        x.name = str(g.get(kind == 1 ? "group_name" : "discuss_topic"));
        x.creator = str(g.get("creator"));
        for (Object m : (List<Object>) g.get("members")) x.members.add(str(m));
        (kind == 1 ? groups : discusses).put(x.id, x);
      }
  }

  static Grp make(int kind, String name, String creator) {
    Grp g = new Grp();
    g.id = String.valueOf(IDS.incrementAndGet());
    g.kind = kind;
    g.name = name;
    g.creator = creator;
    g.members.add(creator);
    (kind == 1 ? groups : discusses).put(g.id, g);
    return g;
  }

  static Grp grp(int kind, String id) {
    Grp g = (kind == 1 ? groups : discusses).get(id);
    if (g == null) throw kind == 1 ? fail(41207, "群组不存在") : fail(52213, "讨论组不存在");
    return g;
  }

  static Map<String, Object> member(User u) {
    return m("user_id", u.id, "user_name", u.name, "user_sex", u.sex, "user_defined_avatar", u.avatar, "position", u.position,
        "mail", u.mail, "mobile", u.mobile, "selfdom_signature", u.sign);
  }

  static Map<String, Object> dept(Ent e, Map<String, Object> d) {
    List<Object> children = new ArrayList<>();
    for (User u : users.values()) if (e.id.equals(u.ent) && d.get("department_id").equals(u.dept)) children.add(member(u));
    for (Map<String, Object> s : e.depts) if (d.get("department_id").equals(s.get("parent_dept_id"))) children.add(dept(e, s));
    Map<String, Object> o = new LinkedHashMap<>(d);
    o.put("children", children);
    return o;
  }

  static String deptName(Ent e, String id) {
    for (Map<String, Object> d : e.depts) if (id.equals(d.get("department_id"))) return str(d.get("department_name"));
    return "";
  }

  static List<String> staff(Ent e) {
    List<String> l = new ArrayList<>();
    for (User u : users.values()) if (e.id.equals(u.ent)) l.add(u.id);
    return l;
  }

  static Map<String, Object> who(User u) { return m("user_id", u.id, "user_name", u.name, "manager_id", u.id); }

  /** A notice whose data holds the text, the acting user and the further entries (which may replace "user"). */
  static void tell(String cmd, User from, Collection<String> to, String text, Object... more) {
    Map<String, Object> data = m("default_notice", text, "user", who(from));
    data.putAll(m(more));
    notice("EIM_NOTICE_" + cmd, from.id, to, data);
  }

  static Map<String, Object> applicant(User u, Req r) { return m("user_id", u.id, "user_name", u.name, "apply_msg", r.s("apply_msg")); }

  static Map<String, Object> of(Grp g) {
    return g.kind == 1 ? m("group_id", g.id, "group_name", g.name) : m("discuss_id", g.id, "discuss_name", g.name);
  }

  static Map<String, Object> of(Ent e) { return m("company_id", e.id, "company_name", e.name); }

  static List<String> others(Grp g, String... not) {
    List<String> l = new ArrayList<>(g.members);
    l.removeAll(Arrays.asList(not));
    return l;
  }

  static void join(Ent e, User u, String by) {
    u.ent = e.id;
    u.dept = str(e.depts.get(0).get("department_id"));
    List<String> rest = staff(e);
    rest.remove(u.id);
    rest.remove(by);
    tell("ENTERPRISE_JOIN", u, rest, u.name + "加入了" + e.name, "enterprise", of(e));
  }

  /** A newly registered user gets the enterprise invitations sent earlier to the number. */
  static void invited(User u) {
    for (String eid : invitedMobiles.getOrDefault(u.mobile, Set.of())) {
      Ent e = ents.get(eid);
      User mgr = users.get(e.manager);
      pending.add("einvite:" + e.id + ":" + u.id);
      tell("ENTERPRISE_INVITE", mgr, List.of(u.id), mgr.name + "邀请您加入" + e.name, "enterprise", of(e));
    }
  }

  static void routes() {
    // enterprise
    on("/Enterprise/Member/getEnterpriseFrameInfo", r -> {
      User u = need(r.s("account"));
      Ent e = ents.get(u.ent);
      List<Object> top = new ArrayList<>();
      if (e != null) for (Map<String, Object> d : e.depts) if ("0".equals(str(d.get("parent_dept_id")))) top.add(dept(e, d));
      return ok("data", top);
    });
    on("/Enterprise/Member/getUserEnterpriseCard", r -> {
      User u = need(r.s("account"));
      Ent e = ents.get(u.ent);
      return e == null ? st(23243, "msg", "未加入企业") : ok("data", m("enterprise_id", e.id, "department_name", deptName(e, u.dept)));
    });
    on("/Enterprise/Basic/getEnterpriseInfo", r -> {
      Ent e = ents.get(r.s("enterprise_id"));
      if (e == null && r.s("enterprise_id").isEmpty() && user(r.s("account")) != null) e = ents.get(user(r.s("account")).ent);
      if (e == null) return st(23001, "msg", "企业不存在");
      return ok("data", m("enterprise_id", e.id, "enterprise_name", e.name, "enterprise_tel", e.tel, "enterprise_fax", e.fax, "enterprise_address", e.addr,
          "enterprise_description", e.desc, "enterprise_trade", e.trade, "enterprise_logourl", ""));
    });
    on("/commonInterface/sendMsgController/queryUserStatus", r -> {
      auth(r, "");
      Ent e = ents.get(r.s("enterpriseId"));
      if (e == null) e = ents.get(need(r.s("account")).ent);
      List<String> on = new ArrayList<>();
      if (e != null) for (String id : staff(e)) if (users.get(id).online) on.add(id);
      return ok("result", on, "result2", List.of());
    });
    on("/Enterprise/Member/addEnterpriseMemberByApply", r -> {
      Ent e = ents.get(r.s("enterprise_id"));
      User u = need(r.s("account"));
      if (e == null) return st(23001, "msg", "企业不存在");
      if (!u.ent.isEmpty()) return st(23002, "msg", "已加入企业");
      if (!pending.add("eapply:" + e.id + ":" + u.id)) return st(29998, "msg", "申请过于频繁");
      tell("ENTERPRISE_REQUEST", u, List.of(e.manager), u.name + "申请加入" + e.name + "：" + r.s("apply_msg"), "user", applicant(u, r), "enterprise", of(e));
      return ok();
    });
    on("/Enterprise/Member/decideAddEnterpriseMemberByApply", r -> {
      Ent e = ents.get(r.s("enterprise_id"));
      User u = need(r.s("account")), mgr = need(r.s("manager"));
      if (e == null || !mgr.id.equals(e.manager)) return st(23258, "msg", "没有权限");
      if (!pending.remove("eapply:" + e.id + ":" + u.id)) return st(23003, "msg", "申请不存在");
      boolean agree = "agree".equals(r.s("decide_flag"));
      if (agree) join(e, u, mgr.id);
      tell(agree ? "ENTERPRISE_REQUEST_AGREE" : "ENTERPRISE_REQUEST_REFUSE", mgr, List.of(u.id), e.name + (agree ? "同意了" : "拒绝了") + "您的加入申请", "enterprise", of(e));
      return ok();
    });
    on("/Enterprise/Member/inviteRegister", r -> {
      User mgr = need(r.s("account"));
      Ent e = ents.get(mgr.ent);
      if (e == null || !mgr.id.equals(e.manager)) return st(23258, "msg", "没有权限");
      for (String mobile : r.ids("mobiles")) {
        User v = user(mobile);
        if (v == null) invitedMobiles.computeIfAbsent(mobile, k -> new LinkedHashSet<>()).add(e.id);
        else if (v.ent.isEmpty() && pending.add("einvite:" + e.id + ":" + v.id))
          tell("ENTERPRISE_INVITE", mgr, List.of(v.id), mgr.name + "邀请您加入" + e.name, "enterprise", of(e));
      }
      return ok();
    });

    // friends
    on("/Friend/friendTeamInfo/getAllTeamByUserId", r -> {
      User u = need(r.s("account"));
      if (u.teams.isEmpty()) return ok("data", "");
      List<Object> teams = new ArrayList<>();
      for (Team t : u.teams.values()) {
        Map<String, Object> fl = new LinkedHashMap<>();
        t.friends.forEach((id, note) -> fl.put(id, m("user_id", id, "note_name", note, "user_name", name(id), "user_defined_avatar", users.get(id).avatar)));
        teams.add(m("team_id", t.id, "team_name", t.name, "friend_list", fl));
      }
      return ok("data", m("team_list", teams));
    });
    on("/Friend/FriendListInfo/assignApply", r -> {
      User a = need(r.s("applicant_id")), p = need(r.s("peer_id"));
      if (a == p) return st(39001, "msg", "不能添加自己");
      for (Team t : a.teams.values()) if (t.friends.containsKey(p.id)) return st(39002, "msg", "已是好友");
      if (!pending.add("friend:" + a.id + ":" + p.id)) return st(39997, "msg", "请求过于频繁");
      String text = r.s("apply_msg");
      Map<String, Object> who = applicant(a, r);
      who.put("team_id", r.s("team_id").isEmpty() ? "1000001" : r.s("team_id"));
      tell("FRIEND_INVITE", a, List.of(p.id), a.name + "请求添加您为好友" + (text.isEmpty() ? "" : "：" + text), "user", who);
      return ok();
    });
    on("/Friend/friendListInfo/agreeAddFriend|/Friend/friendListInfo/refuseAddFriend", r -> {
      User a = need(r.s("applicant_id")), p = need(r.s("peer_id"));
      if (!pending.remove("friend:" + a.id + ":" + p.id)) return st(39003, "msg", "请求不存在");
      boolean agree = r.path.endsWith("agreeAddFriend");
      if (agree) {
        team(a, r.s("team_id")).friends.put(p.id, "");
        team(p, r.s("peer_team_id")).friends.put(a.id, "");
      }
      tell(agree ? "FRIEND_ADDAGREE" : "FRIEND_ADDREFUSE", p, List.of(a.id), p.name + (agree ? "同意了" : "拒绝了") + "您的好友请求");
      return ok();
    });

    // groups
    on("/api.php/Group/groupBasicInfo/queryUserGroupList", r -> {
      User u = need(r.s("account"));
      Map<String, Object> list = new LinkedHashMap<>();
      for (Grp g : groups.values())
        if (g.members.contains(u.id))
          list.put(g.id, m("group_id", g.id, "group_name", g.name, "group_defined_avatar", "", "group_manager", g.creator, "create_account", g.creator));
      return list.isEmpty() ? st(42304, "msg", "没有群组") : ok("data", m("list", list));
    });
    on("/Group/GroupBasicInfo/queryGroupInfo", r -> {
      Grp g = groups.get(r.s("group_id"));
      return g == null ? st(41207, "msg", "群组不存在") : ok("data", m("group_id", g.id, "group_name", g.name, "create_account", g.creator));
    });
    on("/Group/GroupMemberInfo/getMemberListByGroupId", r -> ok("data", m("list", new ArrayList<>(grp(1, r.s("group_id")).members))));
    on("/Group/GroupBasicInfo/createGroup", r -> {
      User u = need(r.s("creator_id"));
      if (r.s("group_name").isEmpty()) return st(41001, "msg", "群名称不能为空", "data", m("group_id", ""));
      return ok("data", m("group_id", make(1, r.s("group_name"), u.id).id));
    });
    on("/Group/GroupMemberInfo/inviteAddGroupNotice", r -> {
      Grp g = grp(1, r.s("group_id"));
      User by = need(r.s("manager_id"));
      if (!g.members.contains(by.id)) return st(41208, "msg", "您不是群成员");
      int sent = 0;
      for (String id : r.ids("account")) {
        if (user(id) == null || g.members.contains(id) || !pending.add("ginvite:" + g.id + ":" + id)) continue;
        sent++;
        tell("GROUP_INVITE", by, List.of(id), by.name + "邀请您加入群" + g.name, "group", of(g));
      }
      return sent == 0 ? st(49996, "msg", "邀请过于频繁或已是成员") : ok("msg", "邀请已发送");
    });
    on("/Group/GroupMemberInfo/inviteAddGroupAgree|/Group/GroupMemberInfo/inviteAddGroupRefuse", r -> {
      User u = need(r.s("account")), by = need(r.s("manager_id"));
      boolean agree = r.path.endsWith("Agree");
      Ent e = ents.get(r.s("group_id"));
      if (e != null) { // an enterprise invitation is answered through the same call, with the enterprise id
        if (!pending.remove("einvite:" + e.id + ":" + u.id)) return st(23003, "msg", "邀请不存在");
        if (agree) join(e, u, by.id);
        tell(agree ? "ENTERPRISE_INVITE_AGREE" : "ENTERPRISE_INVITE_REFUSE", u, List.of(by.id), u.name + (agree ? "接受了" : "拒绝了") + "加入" + e.name + "的邀请", "enterprise", of(e));
        return ok();
      }
      Grp g = grp(1, r.s("group_id"));
      if (!pending.remove("ginvite:" + g.id + ":" + u.id)) return st(49994, "msg", "邀请不存在");
      tell(agree ? "GROUP_INVITE_AGREE" : "GROUP_INVITE_REFUSE", u, List.of(by.id), u.name + (agree ? "接受了" : "拒绝了") + "加入群" + g.name + "的邀请", "group", of(g));
      if (agree) {
        tell("GROUP_JOIN", u, others(g, by.id), u.name + "加入了群" + g.name, "group", of(g));
        g.members.add(u.id);
      }
      return ok();
    });
    on("/Group/GroupMemberInfo/applyAddGroupNotice", r -> {
      Grp g = grp(1, r.s("group_id"));
      User u = need(r.s("account"));
      if (g.members.contains(u.id)) return st(41209, "msg", "已是群成员");
      if (!pending.add("gapply:" + g.id + ":" + u.id)) return st(49995, "msg", "申请过于频繁");
      tell("GROUP_REQUEST", u, List.of(g.creator), u.name + "申请加入群" + g.name + "：" + r.s("apply_msg"), "user", applicant(u, r), "group", of(g));
      return ok();
    });
    on("/Group/GroupMemberInfo/applyAddGroupAgree|/Group/GroupMemberInfo/applyAddGroupRefuse", r -> {
      Grp g = grp(1, r.s("group_id"));
      User u = need(r.s("account")), mgr = need(r.s("manager_id"));
      if (!mgr.id.equals(g.creator)) return st(41300, "msg", "没有权限");
      if (!pending.remove("gapply:" + g.id + ":" + u.id)) return st(49994, "msg", "申请不存在");
      boolean agree = r.path.endsWith("Agree");
      tell(agree ? "GROUP_REQUEST_AGREE" : "GROUP_REQUEST_REFUSE", mgr, List.of(u.id), "群" + g.name + (agree ? "同意了" : "拒绝了") + "您的加群申请", "group", of(g));
      if (agree) {
        tell("GROUP_JOIN", u, others(g, mgr.id), u.name + "加入了群" + g.name, "group", of(g));
        g.members.add(u.id);
      }
      return ok();
    });
    on("/Group/GroupBasicInfo/updateGroupInfo", r -> {
      Grp g = grp(1, r.s("group_id"));
      User u = need(r.s("manager_id"));
      if (!u.id.equals(g.creator)) return st(41300, "msg", "只有群主可以修改群资料");
      if (r.s("group_name").isEmpty()) return st(41001, "msg", "群名称不能为空");
      g.name = r.s("group_name");
      tell("GROUP_UPDATE", u, others(g), "群名称改为" + g.name, "group", of(g));
      return ok("msg", "修改成功");
    });
    on("/Group/GroupBasicInfo/delGroup", r -> {
      Grp g = grp(1, r.s("group_id"));
      User u = need(r.s("creator_id"));
      if (!u.id.equals(g.creator)) return st(41300, "msg", "只有群主可以解散群");
      groups.remove(g.id);
      tell("GROUP_DELETE", u, others(g), "群" + g.name + "已解散", "group", of(g));
      return ok("msg", "群已解散");
    });
    on("/Group/GroupBasicInfo/userExitGroup", r -> {
      Grp g = grp(1, r.s("group_id"));
      User u = need(r.s("account"));
      if (!g.members.contains(u.id)) return st(41208, "msg", "您不是群成员");
      if (u.id.equals(g.creator)) return st(41301, "msg", "群主不能退出群，请解散群");
      g.members.remove(u.id);
      tell("GROUP_EXIT", u, others(g), u.name + "退出了群" + g.name, "group", of(g));
      return ok("msg", "已退出群");
    });
    on("/Group/GroupBasicInfo/removeUserFromGroup", r -> {
      Grp g = grp(1, r.s("group_id"));
      User mgr = need(r.s("manager_id")), u = need(r.s("remove_id"));
      if (!mgr.id.equals(g.creator)) return st(41300, "msg", "只有群主可以移除成员");
      if (u == mgr || !g.members.remove(u.id)) return st(41208, "msg", "不是群成员");
      tell("GROUP_KICK", mgr, List.of(u.id), "您被移出了群" + g.name, "user", who(u), "group", of(g));
      return ok("msg", "已移除");
    });

    // discussions
    on("/Discuss/MemberInfo/getUserDiscussAndUserInfoByUserid", r -> {
      User u = need(r.s("account"));
      List<Object> l = new ArrayList<>();
      for (Grp g : discusses.values()) if (g.members.contains(u.id)) l.add(m("discuss_id", g.id, "discuss_topic", g.name, "create_user_id", g.creator));
      return l.isEmpty() ? st(52213, "msg", "没有讨论组") : ok("data", l);
    });
    on("/Discuss/MemberInfo/getMemberListInfoByDiscussid", r -> {
      List<Object> l = new ArrayList<>();
      for (String id : grp(2, r.s("discuss_id")).members) l.add(m("user_id", id, "user_name", name(id)));
      return ok("data", m("list", l));
    });
    on("/Discuss/BasicInfo/createDiscuss", r -> {
      User u = need(r.s("creator_id"));
      List<String> ids = r.ids("member_id");
      ids.removeIf(id -> user(id) == null || id.equals(u.id));
      if (ids.isEmpty()) return st(52001, "msg", "请选择讨论组成员");
      List<String> all = new ArrayList<>(List.of(u.id));
      all.addAll(ids);
      Grp g = make(2, r.s("discuss_topic").isEmpty() ? names(all.subList(0, Math.min(3, all.size()))).replace(",", "、") : r.s("discuss_topic"), u.id);
      g.members.addAll(ids);
      tell("DISCUSS_CREATE", u, ids, u.name + "邀请您加入讨论组" + g.name, "discuss", of(g));
      return ok("data", m("discuss_id", g.id, "discuss_topic", g.name));
    });
    on("/Discuss/MemberInfo/addMember", r -> {
      Grp g = grp(2, r.s("discuss_id"));
      User u = need(r.s("account"));
      if (!g.members.contains(u.id)) return st(52002, "msg", "您不是讨论组成员");
      List<String> added = r.ids("member_id");
      added.removeIf(id -> user(id) == null || g.members.contains(id));
      if (added.isEmpty()) return st(52003, "msg", "成员已在讨论组中");
      List<Object> joined = new ArrayList<>();
      for (String id : added) joined.add(m("user_id", id, "user_name", name(id)));
      tell("DISCUSS_JOIN", u, others(g, u.id), names(added) + "加入了讨论组" + g.name, "user", joined, "discuss", of(g));
      g.members.addAll(added);
      tell("DISCUSS_INVITE", u, added, u.name + "邀请您加入讨论组" + g.name, "discuss", of(g));
      return ok();
    });
    on("/Discuss/BasicInfo/modifyDiscussInfo", r -> {
      Grp g = grp(2, r.s("discuss_id"));
      User u = need(r.s("account"));
      if (!g.members.contains(u.id)) return st(52002, "msg", "您不是讨论组成员");
      if (r.s("discuss_topic").isEmpty()) return st(52004, "msg", "名称不能为空");
      g.name = r.s("discuss_topic");
      tell("DISCUSS_UPDATE", u, others(g), u.name + "将讨论组名称改为" + g.name, "discuss", of(g));
      return ok();
    });
    on("/Discuss/BasicInfo/delDiscuss", r -> {
      Grp g = grp(2, r.s("discuss_id"));
      User u = need(r.s("creator_id"));
      if (!u.id.equals(g.creator)) return st(52005, "msg", "只有创建者可以解散讨论组");
      discusses.remove(g.id);
      tell("DISCUSS_DELETE", u, others(g), "讨论组" + g.name + "已解散", "discuss", of(g));
      return ok();
    });
    on("/Discuss/MemberInfo/exitDiscuss", r -> {
      Grp g = grp(2, r.s("discuss_id"));
      User u = need(r.s("account"));
      if (!g.members.remove(u.id)) return st(52002, "msg", "您不是讨论组成员");
      if (g.members.isEmpty()) discusses.remove(g.id);
      else if (u.id.equals(g.creator)) g.creator = g.members.iterator().next();
      tell("DISCUSS_EXIT", u, others(g), u.name + "退出了讨论组" + g.name, "discuss", of(g));
      return ok();
    });
    on("/Discuss/MemberInfo/removeMember", r -> {
      Grp g = grp(2, r.s("discuss_id"));
      User u = need(r.s("creator_id"));
      if (!u.id.equals(g.creator)) return st(52005, "msg", "只有创建者可以移除成员");
      List<String> gone = r.ids("member_id");
      gone.removeIf(id -> id.equals(u.id) || !g.members.remove(id));
      if (gone.isEmpty()) return st(52002, "msg", "不是讨论组成员");
      tell("DISCUSS_KICK", u, gone, "您被移出了讨论组" + g.name, "discuss", of(g));
      return ok();
    });
  }
}
