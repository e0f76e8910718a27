/*
 * Defines only string constants for a download-info table name and its columns: row id, start and
 * end positions, completed size, thread id and URL.
 */
package com.miretor.eim.chat.newbean;

public class DownLoadFileBean {
	
	 public static final String TABLE_NAME_DOWNLOADINFO = "download_info_";
	 public static final String COLUMN_NAME_ID = "_id";
	 public static final String COLUMN_NAME_START_POS = "start_pos";
	 public static final String COLUMN_NAME_END_POS = "end_pos";
	 public static final String COLUMN_NAME_COMPELETE_SIZE = "compelete_size";
	 public static final String COLUMN_NAME_THREAD_ID = "thread_id";
	 public static final String COLUMN_NAME_URL = "url";

}
