package com.miretor.eim.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.miretor.eim.EimApplication;
import com.miretor.eim.oa.bean.Apply;
import com.miretor.eim.oa.bean.Approval;
import com.miretor.eim.oa.bean.Copy;
import com.miretor.eim.oa.bean.Meet;
import com.miretor.eim.oa.bean.Notice;
import com.miretor.eim.oa.bean.Payout;
import com.miretor.eim.oa.bean.Summary;
import com.miretor.eim.store.dao.OaDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.function.Function;

/** OaDao keeps each OA item type as the lists read it back, server rows with an empty last field included. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OaDaoTest {

	private static <T> T row(Class<T> type, String json) {
		return JSON.parseObject(json.replace('\'', '"'), type);
	}

	private static <T> T find(List<T> rows, Function<T, String> id, String value) {
		return rows.stream().filter(r -> value.equals(id.apply(r))).findFirst().orElseThrow(() -> new AssertionError(value + " lost"));
	}

	@Test
	public void everyTypeReadsBackWithAnEmptyLastField() {
		OaRun.login("10004", "444444");
		OaDao dao = new OaDao(EimApplication.getInstance());
		String id = String.valueOf(System.nanoTime());
		// each row's last packed field is empty; an unread row after a read one of the same type
		dao.saveNotice(row(Notice.class, "{'IN_ID':'n" + id + "','IN_TITLE':'公告','IN_READ':'1765843200','MA_CONTENT':'c','COMPANY_ID':''}"), "gg");
		dao.saveNotice(row(Notice.class, "{'IN_ID':'m" + id + "','IN_TITLE':'公告2','IN_READ':'','COMPANY_ID':'100'}"), "gg");
		assertEquals("1", find(dao.getUnReadNotice("gg"), Notice::getIN_ID, "n" + id).getIN_READ());
		assertEquals("0", find(dao.getUnReadNotice("gg"), Notice::getIN_ID, "m" + id).getIN_READ());
		dao.saveMeet(row(Meet.class, "{'MEET_ID':'" + id + "','TITLE':'会','IS_READ':'0','ADDRESS':'A','CUSER':''}"), "hy");
		assertEquals("A", find(dao.getUnReadMeet("hy"), Meet::getMEET_ID, id).getADDRESS());
		dao.saveApply(row(Apply.class, "{'plan_id':'" + id + "','plan_title':'申','plan_read':'1','plan_content':'c','plan_status':''}"), "sq");
		assertEquals("c", find(dao.getUnReadApply("sq"), Apply::getPlan_id, id).getPlan_content());
		dao.saveApproval(row(Approval.class, "{'plan_id':'" + id + "','plan_title':'审','plan_read':'0','plan_status_name':'待审批','plan_addusername':''}"), "dp");
		assertEquals("待审批", find(dao.getUnReadApproval("dp"), Approval::getPlan_id, id).getPlan_status_name());
		dao.savePayout(row(Payout.class, "{'plan_id':'" + id + "','plan_title':'派','plan_read':'0','plan_progress':'50','plan_addusername':''}"), "db");
		assertEquals("50", find(dao.getUnReadPayout("db"), Payout::getPlan_id, id).getPlan_progress());
		// the copy list's priority badge reads plan_priority
		dao.saveCopy(row(Copy.class, "{'plan_id':'" + id + "','plan_title':'抄','plan_read':'1','plan_priority':'1','plan_addusername':''}"), "cs");
		assertEquals("1", find(dao.getUnReadCopy("cs"), Copy::getPlan_id, id).getPlan_priority());
		// one summary both mine and sent to me stays in both lists
		dao.saveSummary(row(Summary.class, "{'plan_id':'" + id + "','plan_title':'总','plan_file':'0','plan_exeusername':''}"), "my_zj");
		dao.saveSummary(row(Summary.class, "{'plan_id':'" + id + "','plan_title':'总','plan_file':'','plan_exeusername':'赵六'}"), "other_zj");
		assertEquals("", find(dao.getSummary("my_zj"), Summary::getPlan_id, id).getPlan_exeusername());
		assertEquals("赵六", find(dao.getSummary("other_zj"), Summary::getPlan_id, id).getPlan_exeusername());
		// reading one marks it read; marking all read empties the unread half
		dao.updateReadOne(1, "m" + id);
		assertEquals("1", find(dao.getUnReadNotice("gg"), Notice::getIN_ID, "m" + id).getIN_READ());
		dao.updateAll("hy", 1);
		assertTrue(dao.getReadMeet("hy").stream().anyMatch(m -> id.equals(m.getMEET_ID())));
	}
}
