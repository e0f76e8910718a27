/*
 * Searches unread notices through a lazily created single instance. getSearchDate loads notices
 * from OaDao for a numeric type and filters them through SearchMsg.search.
 */
package com.miretor.eim.oa.util;

import com.miretor.eim.EimApplication;
import com.miretor.eim.oa.activity.SearchMsg;
import com.miretor.eim.store.dao.OaDao;

import java.util.List;

public class SearchEngine {

	public final static int PEGE_MEETING = 1;

	private static SearchEngine Incetance = null;

	private OaDao mDao = null;

	/**
	 * The DAO is built once with the application object rather than an Activity.
	 */
	private SearchEngine() {
		mDao = new OaDao(EimApplication.getInstance());
	}

	public static SearchEngine getIncetance() {
		if (Incetance == null) {
			Incetance = new SearchEngine();
		}
		return Incetance;
	}

	@SuppressWarnings("unchecked")
	public <T> List getSearchDate(int Type, String filter) {
		// Type is passed as its decimal text; for example, PEGE_MEETING gives "1".
		List<T> listNotice = (List<T>) mDao.getUnReadNotice(String.valueOf(Type));
		return SearchMsg.search(filter, listNotice, 0);
	}
}
