package com.miretor.eim.contact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.contact.activity.AddDiscussMemberActivity;
import com.miretor.eim.contact.activity.AddGroupMemberActivity;
import com.miretor.eim.contact.activity.CreateDiscussActivity;
import com.miretor.eim.contact.activity.CreateGroupActivity;
import com.miretor.eim.contact.adapter.Node;
import com.miretor.eim.contact.bean.CompanyFrameBean4;
import com.miretor.eim.contact.fragment.datacenter.DataAnalysisCenter;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.store.dao.ColleagueDao;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BiConsumer;

/** The rules the contact jobs rest on: the tree built from the enterprise frame, the pick limit of nine. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@After
	public void closeDb() {
		Contacts.closeDb();
	}

	private static String member(String id, String name) {
		return "{\"user_id\":\"" + id + "\",\"user_name\":\"" + name + "\",\"user_sex\":\"1\",\"user_defined_avatar\":\"\","
				+ "\"position\":\"p\",\"mail\":\"\",\"mobile\":\"\",\"selfdom_signature\":\"\"}";
	}

	@Test
	public void treeFromTheFrameHangsEveryDepartmentUnderItsParent() throws Exception {
		Contacts.login("10001", "111111");
		// three top-level departments; "1" has a sub-department "2" with its own sub-department "5"
		String frame = "[{\"department_id\":\"1\",\"department_name\":\"A\",\"children\":[" + member("12", "m12") + ","
				+ member("3", "m3") + ",{\"department_id\":\"2\",\"department_name\":\"A1\",\"parent_dept_id\":\"1\",\"children\":["
				+ "{\"department_id\":\"5\",\"department_name\":\"A11\",\"parent_dept_id\":\"2\",\"children\":[" + member("7", "m7")
				+ "]}]}]},{\"department_id\":\"3\",\"department_name\":\"B\",\"children\":[]},"
				+ "{\"department_id\":\"4\",\"department_name\":\"C\",\"children\":[" + member("8", "m8") + "]}]";
		DataAnalysisCenter dac = EimApplication.getInstance().getDac();
		ColleagueDao.getInstance().clearTableData(); // stored as the frame reply stores them
		for (CompanyFrameBean4 department : dac.colleagueParsedData(new JSONArray(frame))) {
			ColleagueDao.getInstance().saveCompanyFrameinfo(department);
		}
		StringBuilder tree = new StringBuilder();
		List<Node> nodes = dac.getEnterpriseFrameInfoFromDb();
		for (Node n : nodes.subList(1, nodes.size())) {
			tree.append(n.getLevel()).append(n.getDept_name()).append(' ');
		}
		// members sorted by numeric id, sub-departments after them, every top-level department at level 0
		assertEquals("0A 1m3 1m12 1A1 2A11 3m7 0B 0C 1m8 ", tree.toString());
	}

	private static void nine(Activity screen, BiConsumer<String, String> pick, int count) {
		pick.accept("10001", "self");
		for (int i = 1; i <= 10; i++) {
			pick.accept("9000" + i, "p" + i);
		}
		assertEquals("(9个)", ((TextView) screen.findViewById(count)).getText().toString());
		assertEquals(screen.getString(R.string.join_friend_toast), ShadowToast.getTextOfLatestToast());
		pick.accept("90001", "p1");
		assertEquals(screen.getString(R.string.join_same_person), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everyPickScreenTakesAtMostNine() {
		MainActivity main = Contacts.login("10001", "111111");
		CreateGroupActivity group = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
		nine(group, group::companyUserInfo, R.id.group_member_numbers);
		CreateDiscussActivity discuss = Robolectric.buildActivity(CreateDiscussActivity.class).setup().get();
		nine(discuss, discuss::companyUserInfo, R.id.discuss_member_numbers);
		Intent toGroup = new Intent(main, AddGroupMemberActivity.class).putExtra("group_id", "20001")
				.putExtra("group_member_ids", new String[] { "10001", "10002" });
		AddGroupMemberActivity addG = Robolectric.buildActivity(AddGroupMemberActivity.class, toGroup).setup().get();
		nine(addG, addG::companyUserInfo, R.id.add_group_member_numbers);
		Intent toDiscuss = new Intent(main, AddDiscussMemberActivity.class).putExtra("discuss_id", "30001")
				.putExtra("discuss_member_ids", new String[] { "10001", "10002" });
		AddDiscussMemberActivity addD = Robolectric.buildActivity(AddDiscussMemberActivity.class, toDiscuss).setup().get();
		nine(addD, addD::companyUserInfo, R.id.add_discuss_member_numbers);
	}
}
