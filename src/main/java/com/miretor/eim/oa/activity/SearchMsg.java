package com.miretor.eim.oa.activity;

import com.miretor.eim.oa.bean.Apply;
import com.miretor.eim.oa.bean.Approval;
import com.miretor.eim.oa.bean.Copy;
import com.miretor.eim.oa.bean.Meet;
import com.miretor.eim.oa.bean.Notice;
import com.miretor.eim.oa.bean.Payout;
import com.miretor.eim.oa.bean.Summary;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchMsg {
	/**
	 * 
	 * @param name
	 *            搜索用的文字（按原文匹配）
	 * @param type
	 *            上传来的搜索类型
	 */
	public static List search(String name, List list, int type) {
		// name is matched as plain text (LITERAL), so a typed bracket or star is searched as
		// itself. find() keeps an item whose title contains it anywhere. type picks
		// bean and field: 0 Notice IN_TITLE, 1 Meet TITLE, 2 to 5 Apply, Approval, Payout, Summary
		// plan_title, 6 and 7 Copy plan_title. Every item must be of that type with a non-null
		// title. Unknown types give an empty list. The input list is unchanged and order is kept.
		List listClone = new ArrayList();// 创建一个空列表
		Pattern p = Pattern.compile(name, Pattern.LITERAL);

		switch (type) {
		case 0:
			for (int i = 0; i < list.size(); i++) {
				Notice notice = (Notice) list.get(i);
				// 现在创建 matcher 对象
				Matcher m = p.matcher(notice.getIN_TITLE());
				if (m.find()) {
					listClone.add(list.get(i));
				}
			}
			break;

		case 1:
			for (int i = 0; i < list.size(); i++) {
				Meet notice = (Meet) list.get(i);
				// 现在创建 matcher 对象
				Matcher m = p.matcher(notice.getTITLE());
				if (m.find()) {
					listClone.add(list.get(i));
				}
			}
			break;

		case 2:
			for (int i = 0; i < list.size(); i++) {
				Apply notice = (Apply) list.get(i);
				// 现在创建 matcher 对象
				Matcher m = p.matcher(notice.getPlan_title());
				if (m.find()) {
					listClone.add(list.get(i));
				}
			}
			break;

		case 3:
			for (int i = 0; i < list.size(); i++) {
				Approval notice = (Approval) list.get(i);
				// 现在创建 matcher 对象
				Matcher m = p.matcher(notice.getPlan_title());
				if (m.find()) {
					listClone.add(list.get(i));
				}
			}
			break;

		case 4:
			for (int i = 0; i < list.size(); i++) {
				Payout notice = (Payout) list.get(i);
				// 现在创建 matcher 对象
				Matcher m = p.matcher(notice.getPlan_title());
				if (m.find()) {
					listClone.add(list.get(i));
				}
			}
			break;

		case 5:
			for (int i = 0; i < list.size(); i++) {
				Summary notice = (Summary) list.get(i);
				// 现在创建 matcher 对象
				Matcher m = p.matcher(notice.getPlan_title());
				if (m.find()) {
					listClone.add(list.get(i));
				}
			}
			break;
		case 6:
			for (int i = 0; i < list.size(); i++) {
				Copy notice = (Copy) list.get(i);
				// 现在创建 matcher 对象
				Matcher m = p.matcher(notice.getPlan_title());
				if (m.find()) {
					listClone.add(list.get(i));
				}
			}
			break;
		case 7:
			for (int i = 0; i < list.size(); i++) {
				Copy notice = (Copy) list.get(i);
				// 现在创建 matcher 对象
				Matcher m = p.matcher(notice.getPlan_title());
				if (m.find()) {
					listClone.add(list.get(i));
				}
			}
			break;

		}
		return listClone;
	}

}
