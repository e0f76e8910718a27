/*
 * Holds the app-wide constants that other classes read: preference keys for stored login, profile
 * and notification settings, HTTP endpoint addresses, the XMPP host and port, broadcast action
 * names, notice type names and message type codes. Most endpoint addresses are built by joining a
 * base address constant with a fixed path. The class has no state and no methods, and every member
 * is a static final constant. Each String here is built only from literals and other constants, so
 * Java treats it as a compile-time constant and copies its value into every class that reads it. A
 * change here therefore reaches those classes only after they are recompiled.
 */
package com.miretor.eim.base;

/**
 * Every member is static, so callers read values as Commons.NAME and never need an instance.
 */
public class Commons {

	/**
	 * Like most preference keys below, the stored key text equals the field name, so data saved
	 * under this key can be found by searching for the same string.
	 */
	public static final String IS_FRIST = "IS_FRIST";

	/**
	 * Base for EVERYDAY_INFO, EOOPEN_RECOMMEND, FEEDBACK, AUTO_SKINPEELER_URL and NEW_FEATURES. It
	 * ends with a slash, so each path joined to it starts without one; adding a leading slash to a
	 * path would produce a double slash.
	 */
	public static final String APPS_URL = "http://apply.mobi.vendor.example:8090/";

	/**
	 * Base for the api.php endpoints below and ends with a slash. XIAN_BASE holds the same text
	 * but is declared separately, so editing one does not change the other.
	 */
	public static final String USER_URL = "http://open.vendor.example/";

	/**
	 * The value opens with a square bracket. If it is ever passed to split or replaceAll, which
	 * take regular expressions, the bracket must be quoted (for example with Pattern.quote) or the
	 * pattern will not compile.
	 */
	public static final String STR_EMOTION = "[/face.";

	// ============================================偏好
	// 偏好设置key值( 登录情况 )

	/** 密码缓存 */
	public static final String SPU_PWD_CACHE = "SPU_PWD_CACHE";
	/** 串码缓存 */
	public static final String SPU_UID_CACHE = "SPU_UID_CACHE";
	/** sp key-密码 */
	public static final String SPU_PSW = "SPU_PSW";
	/** sp key-用户编号 */
	public static final String SPU_UID = "SPU_UID";
	/** sp key-token */
	public static final String SPU_TOKEN = "SPU_TOKEN";
	/** sp key-会话key */
	public static final String SPU_SESSION_KEY = "SPU_SESSION_KEY";
	/** sp key-用户id */
	public static final String SPU_USER_ID = "SPU_USER_ID";
	/** sp key-好友信息 */
	public static final String SPU_FRIENDS_INFO = "SPU_FRIENDS_INFO";
	/** sp key-用户头像url */
	public static final String SPU_USER_HEAD = "SPU_USER_HEAD";
	/** sp key-用户名 */
	public static final String SPU_USER_NAME = "SPU_USER_NAME";
	/** sp key-用户尼称 */
	public static final String SPU_USER_NICK_NAME = "SPU_USER_NICK_NAME";
	/** sp key-用户性别 */
	public static final String SPU_SEX = "SPU_SEX";
	/** sp key-是否自定义头像 */
	public static final String SPU_USER_DEFINED_HEAD = "SPU_USER_DEFINED_HEAD";
	/** sp key-手机 */
	public static final String SPU_PHONE = "SPU_PHONE";
	/** sp key-邮箱 */
	public static final String SPU_MAIL = "SPU_MAIL";
	/** sp key-用户企业邮箱 */
	public static final String SPU_USER_COMPANY_MAIL = "SPU_USER_COMPANY_MAIL";
	/** sp key-职位 */
	public static final String SPU_USER_POSITION = "SPU_USER_POSITION";
	/** sp key-行业 */
	public static final String SPU_INDUSTRY = "SPU_INDUSTRY";
	/** sp key-爱好 */
	public static final String SPU_HOBBY = "SPU_HOBBY";
	/** sp key-老家 */
	public static final String SPU_HOME_TOWN = "SPU_HOME_TOWN";
	/** sp key-教育背景 */
	public static final String SPU_EDUCATION_BACKGROUND = "SPU_EDUCATION_BACKGROUND";
	/** sp key-入职时间 */
	public static final String SPU_JOIN_TIME = "SPU_JOIN_TIME";
	/** sp key-是否记住密码 */
	public static final String SPU_REMENBER_PSW = "SPU_REMENBER_PSW";
	/** sp key-发送方UID */
	public static final String SPU_SEND_UID = "SPU_SEND_UID";
	/** sp key-接收方UID */
	public static final String SPU_RECEVER_UID = "SPU_RECEVER_UID";
	/** sp key-客户端标识 */
	public static final String SPU_CLIENTMARK = "SPU_CLIENTMARK";

	/** sp key-同步分会话消息 */
	public static final String SPU_SYNC_MSG = "SPU_SYNC_MSG";

	/** sp key-系统-> 综合渠道 */
	public static final String SPU_SYSTEM_CHANNEL = "SPU_SYSTEM_CHANNEL";
	/** sp key-系统-> 单独商家id */
	public static final String SPU_SYSTEM_COMPANY_ID = "SPU_SYSTEM_COMPANY_ID";

	/** sp key-系统-> 提示音 */
	public static final String SPU_SYSTEM_SOUND_NOTIFY = "SPU_SYSTEM_SOUND_NOTIFY";
	/** sp key-系统-> 震动 */
	public static final String SPU_SYSTEM_VIBRATE_NOTIFY = "SPU_SYSTEM_VIBRATE_NOTIFY";
	/** sp key-系统-> 新消息通知 */
	public static final String SPU_SYSTEM_NEWMSG_NOTIFY = "SPU_SYSTEM_NEWMSG_NOTIFY";

	/** sp key-系统-> 开启消息免打扰 */
	public static final String SPU_SYSTEM_UNDISTURB_IS = "SPU_SYSTEM_UNDISTURB_IS";
	/** sp key-系统-> 消息免打扰时段 */
	public static final String SPU_SYSTEM_UNDISTURB_SECTION = "SPU_SYSTEM_UNDISTURB_SECTION";
	/** sp key-系统-> 消息免打扰开始段 */
	public static final String SPU_SYSTEM_UNDISTURB_START = "SPU_SYSTEM_UNDISTURB_START";
	/** sp key-系统-> 消息免打扰晚上 */
	public static final String SPU_SYSTEM_UNDISTURB_NIGHT = "SPU_SYSTEM_UNDISTURB_NIGHT";
	/** sp key-系统-> 消息免打扰时间段 */
	public static final String SPU_SYSTEM_UNDISTUR_START_TIME = "SPU_SYSTEM_UNDISTURB_START_TIME";
	/** sp key-系统-> 消息免打扰结束段 */
	public static final String SPU_SYSTEM_UNDISTURB_END = "SPU_SYSTEM_UNDISTURB_END";
	/** sp key-系统-> 消息免打扰时间段 */
	public static final String SPU_SYSTEM_UNDISTURB_END_TIME = "SPU_SYSTEM_UNDISTURB_END_TIME";
	/** sp key-系统-> 消息免打扰时间段 */
	public static final String SPU_SYSTEM_UNDISTUR_START_HOUR = "SPU_SYSTEM_UNDISTUR_START_HOUR";
	/** sp key-系统-> 消息免打扰时间段 */
	public static final String SPU_SYSTEM_UNDISTUR_START_MINUET = "SPU_SYSTEM_UNDISTUR_START_MINUET";
	/** sp key-系统-> 消息免打扰时间段 */
	public static final String SPU_SYSTEM_UNDISTURB_END_HOUR = "SPU_SYSTEM_UNDISTURB_END_HOUR";
	/** sp key-系统-> 消息免打扰时间段 */
	public static final String SPU_SYSTEM_UNDISTURB_END_MINUET = "SPU_SYSTEM_UNDISTURB_END_MINUET";
	/** sp key-系统-> 消息免打扰时间段 */
	public static final String SPU_SYSTEM_UNDISTURB_START_HOUR_MILLISECOND = "SPU_SYSTEM_UNDISTURB_START_HOUR_MILLISECOND";
	/** sp key-系统-> 消息免打扰时间段 */
	public static final String SPU_SYSTEM_UNDISTURB_START_MINUET_MILLISECOND = "SPU_SYSTEM_UNDISTURB_START_MINUET_MILLISECOND";
	/** sp key-系统-> 消息免打扰时间段 毫秒 */
	public static final String SPU_SYSTEM_UNDISTURB_END_HOUR_MILLISECOND = "SPU_SYSTEM_UNDISTURB_END_HOUR_MILLISECOND";
	/** sp key-系统-> 消息免打扰时间段 毫秒*/
	public static final String SPU_SYSTEM_UNDISTURB_END_MINUET_MILLISECOND = "SPU_SYSTEM_UNDISTURB_END_MINUET_MILLISECOND";
	
	/**
	 * A separate key from the SPU_SYSTEM_UNDISTURB_* entries above. Preference lookups match the
	 * whole key string, so a value stored here never affects the hour, minute or millisecond
	 * entries. The millisecond keys are also separate from the hour and minute keys, so code that
	 * changes the quiet period must write every key it later reads.
	 */
	public static final String SPU_SYSTEM_UNDISTURB = "SPU_SYSTEM_UNDISTURB";

	/** sp key-系统-> 手机号 */
	public static final String SPU_SYSTEM_HANDPHONE = "SPU_SYSTEM_HANDPHONE";

	/**
	 * Unlike the SPU_ keys, this value is lower case. Key lookups are case-sensitive, so readers
	 * and writers must use this constant rather than retyping the name.
	 */
	public static final String SKINPATH = "skinpath";

	/** 日常推荐地址 */
	public static final String EVERYDAY_INFO = APPS_URL
			+ "dailyRecommend/dailyRec/dailyRecMobileList";
	/** 大众点评周边 */
	public static final String EOOPEN_RECOMMEND = APPS_URL
			+ "dailyRecommend/vendorRec/vendorRecMobileList";
	/** 检测版本更新 */
	public static final String CHECK_ANDROID_VERSION = "http://update.mobi.vendor.example:8090/mobileAssistInterface/androidversion/searchAndroidVersion";
	/** 意见反馈 */
	public static final String FEEDBACK = APPS_URL
			+ "mobileAssistInterface/suggestinfo/saveMobileSuggestinfo";

	/** 拼接皮肤地址 */
	public static final String AUTO_SKINPEELER_URL = APPS_URL
			+ "eeam/webApp/index_skin.html?skin=";
	/** 获取头像地址 */
	public static final String EIM_GET_HEAD_IMG = "http://image.vendor.example/eim/avatar/contact/";

	/** EIM根地址 */
	public static final String XIAN_BASE = "http://open.vendor.example/";

	/** 消息服务根地址 */
	public static final String URL_BASE = "http://msg.vendor.example:8083/";

	/** 连接openfire 地址 */
	public static final String XMPP_HOST = "msg.vendor.example";
	/** 连接openfire 端口 */
	public static final int XMPP_PORT = 5222;
	// XMPP通信广播
	public static final String XMPP_USER_LOGIN = "XMPP_USER_LOGIN"; // 登录成功时发送的广播
	/**
	 * Broadcast receivers match the action string exactly. EXIT and LOGOUT below are distinct
	 * actions, so a receiver registered for one is not called for the other.
	 */
	public static final String XMPP_USER_EXIT = "XMPP_USER_EXIT"; // 用户退出时发送的广播
	/**
	 * Its text differs from MOBILE_USER_LOGOUT, so the two logout broadcasts reach different
	 * receivers unless a receiver registers for both.
	 */
	public static final String XMPP_USER_LOGOUT = "XMPP_USER_LOGOUT"; // 退出登录状态时发送的广播
	/**
	 * Sent and received by exact string match, so a sender and its receiver must both use this
	 * constant.
	 */
	public static final String XMPP_MSG_NEW = "XMPP_MSG_NEW"; // 收到消息时发送的广播

	/**
	 * Its text shares no prefix match with the other XMPP_ actions; filters compare whole strings.
	 */
	public static final String XMPP_USER_NEWREMIND = "XMPP_USER_NEWREMIND";// 修改用户的提示音

	/**
	 * Distinct from XMPP_USER_LOGIN, so a receiver that needs both login events must add both
	 * actions to its filter.
	 */
	public static final String MOBILE_USER_LOGIN = "MOBILE_USER_LOGIN"; // 用户登陆成功的广播
	/**
	 * Paired with MOBILE_USER_LOGIN; the two are separate actions with separate receivers.
	 */
	public static final String MOBILE_USER_LOGOUT = "MOBILE_USER_LOGOUT"; // 用户退出登录的广播

	/** 根据账号查询用户eim接口 */
	public static final String URL_MOBLIE_EIM = USER_URL
			+ "api.php/ImInterface/Main/getEimIdByMobile";
	/** 获取验证码接口 */
	public static final String GET_VERIFYCODE = "http://msg.vendor.example:8083/commonInterface/sms/getSmsVeriCode";
	/** 验证验证码接口 */
	public static final String CHECK_VERIFYCODE = "http://open.vendor.example/api.php/ImInterface/Main/checkVerifyCodeByMobile";
	/** 账号注册 */
	public static final String USER_REGISTER = USER_URL
			+ "api.php/ImInterface/Main/userRegister?" ;
	/** 获取用户信息 */
	public static final String GET_USERINFO = USER_URL
			+ "api.php/ImInterface/Main/getUserInfo";
	/** 切换竞席账号地址 */
	public static final String CHANGE_WORKBAR = "http://oa.vendor.example/api.php/Api/MobileOffice/index/port/14?";
	/** 上传文件接口 */
	public static final String FILEUPLOAD_XIAN = "http://oa.vendor.example/api.php/Api/MobileOffice/index/port/18?";
	/** 同步时间 */
	public static final String URL_SYN_TIME = URL_BASE
			+ "commonInterface/systemtime/getSystemtime";
	/** 同步用户名与ID */
	public static final String URL_SYN_ID = URL_BASE
			+ "commonInterface/synchro/updateOpenfireUserPwd";
	/** 获取token */
	public static final String URL_GET_TOKEN = URL_BASE
			+ "commonInterface/accessToken/getAccessToken";
	/** 修改密码 */
	public static final String SET_NEW_PASSWORD = USER_URL
			+ "api.php/ImInterface/Main/modifyUserPassword?" ;
	/** 修改用户密码 */
	public static final String MODIFY_USERPASSWORD = USER_URL
			+ "api.php/ImInterface/Main/modifyUserPassword";
	/** 通过手机号获取密码 */
	public static final String PASSWORD_BYMOBILE = USER_URL
			+ "api.php/ImInterface/Main/getPasswordByMobile";
	/** 通过手机号设置密码 */
	public static final String SET_PASSWORDFROMMOBILE = USER_URL
			+ "api.php/ImInterface/Main/setUserPasswordFromMobile";
	/** 用户登录 */
	public static final String URL_LOGIN = USER_URL
			+ "api.php/ImInterface/Main/userLogined";
	/** 用户同步 */
	public static final String URL_SYNC = URL_BASE
			+ "commonInterface/synchro/userLogin";

	/** 消息发送 */
	public static final String URL_SEND_MSG = URL_BASE
			+ "commonInterface/sendMsgController/sendMsg";
	/** 消息删除 */
	public static final String URL_DELETE_MEG = URL_BASE
			+ "commonInterface/sendMsgController/deleteMsg";
	/** 离线消息获取 */
	public static final String URL_GET_MSG = URL_BASE
			+ "commonInterface/sendMsgController/queryMsg";
	/** 文件上传 */
	public static final String URL_FILE_UPLOAD = "http://apply.mobi.vendor.example:8099/application/file/fileUpload";
	/** 修改用户数据 */
	public static final String MODIFY_USERINFO = USER_URL
			+ "api.php/ImInterface/Main/modifyUserInfo";
	/** 修改消息状态 */
	public static final String URL_CHANGE_MSG_STATUER = URL_BASE
			+ "commonInterface/syncMsg/updateMsgStatus";

	/** 获取状态 */
	public static final String EIM_GET_QUERYUSER_STATUS = URL_BASE
			+ "commonInterface/sendMsgController/queryUserStatus";

	/** 通过群查联系人一个成员详细信息 */
	public static final String URL_GET_PERSON_INFO = USER_URL
			+ "api.php/ImInterface/Main/getUserInfo";
	/** 获取一个群的详细信息 */
	public static final String URL_GET_GRUOP_INFO = USER_URL
			+ "api.php/ImInterface/Group/getOneGroupInfo";
	/** 发送群消息 */
	public static final String URL_SENDGRUOP_MSG = USER_URL
			+ "api.php/ImInterface/Group/sendMsgToGroup";
	/** 获取一个讨论组的详细信息 */
	public static final String URL_GET_DIS_INFO = USER_URL
			+ "api.php/ImInterface/Discuss/getOneDiscussInfo";
	/** 发送讨论组消息 */
	public static final String URL_SENDDIS_MSG = USER_URL
			+ "api.php/ImInterface/Discuss/sendMsgToDiscuss";
	/** 群邀请好友申请同意 */
	public static final String URL_AGREE_FRIENDINVITE = USER_URL
			+ "api.php/ImInterface/Group/acceptUserJoinGroup";
	/** 同意群邀请 */
	public static final String URL_INVITEGROUP_AGREE = USER_URL
			+ "api.php/ImInterface/Group/acceptUserJoinGroup";
	/** 群邀请好友申请拒绝 */
	public static final String URL_REFUSE_FRIENDINVITE = USER_URL
			+ "api.php/ImInterface/Group/inviteGroupMemberRefuse";
	/** 群申请 */
	public static final String URL_AGREE_JOINGRUOP = USER_URL
			+ "api.php/ImInterface/Group/addGroupMemberAgree";
	/** 拒绝加群 */
	public static final String URL_REFUSE_JOINGRUOP = USER_URL
			+ "api.php/ImInterface/Group/addGroupMemberRefuse";
	/** 发送消息给联系人 */
	public static final String URL_SENDPERSON_MSG = USER_URL
			+ "api.php/ImInterface/Main/sendMsgToEim";

	// ===============================工作相关===============
	/** 日程工作 */
	public static final String OA_URL = "http://oa.vendor.example/api.php/Api/MobileOffice/index/port/";
	/**
	 * OA_URL plus a number and a trailing "?", so text the caller appends becomes the query
	 * string. For example, WORK_DETAIL + "a=1" yields OA_URL followed by "7?a=1".
	 */
	public static final String WORK_DETAIL = OA_URL + "7?";
	/**
	 * Same construction as WORK_DETAIL; only the number before the "?" differs.
	 */
	public static final String MANAGE_WORK = OA_URL + "12?";
	/** 待办事项 */
	public static final String GET_LOG = OA_URL + "9?";
	/**
	 * Built from OA_URL like GET_LOG, and also ends with "?", so callers append parameters with no
	 * separator of their own.
	 */
	public static final String GET_NOTE = OA_URL + "10?";
	/** 绩效 */
	public static final String GET_PERFORMANCE = OA_URL + "6?";
	/** 审批/请求 */
	public static final String GET_APPROVAL = OA_URL + "3?";
	/** 新建审批 */
	public static final String NEWBUILD_PAYOUT = OA_URL + "11?";
	/** 付款审批 */
	public static final String GET_PAYOUT = OA_URL + "2?";
	/** 抄送 */
	public static final String GET_COPY = OA_URL + "2?";
	/** 申请 */
	public static final String GET_APPLICATION = OA_URL + "3?";
	/** 总结 */
	public static final String GET_SUMMARY = OA_URL + "4?";
	/**
	 * Resolves to the same text as NEWBUILD_PAYOUT and NEWBUILD_APPLICATION (all OA_URL + "11?").
	 * The three differ only in name, so comparing URLs by value cannot tell them apart.
	 * GET_JX_APPROVAL and GET_JX_PAYOUT below have no "?", so text appended to them must supply
	 * its own separator.
	 */
	public static final String NEWBUILD_SUMMARY = OA_URL + "11?";
	/** 获取OA未读数量 */
	public static final String GET_UNREAD_NUM = OA_URL + "17?";
	/** 新建申请 */
	public static final String NEWBUILD_APPLICATION = OA_URL + "11?";
	/** 竞席获取审批 */
	public static final String GET_JX_APPROVAL = OA_URL + "3";
	/** 竞席获取付款 */
	public static final String GET_JX_PAYOUT = OA_URL + "2";
	// ===================================公告相关========================================
	/** 通知 */
	public static final String GET_NOTIC = "http://apply.vendor.example/Notice/MobileApi/getNoticeDataLst";// 分页获取公告列表数据api
	/**
	 * Written as a full address rather than built from NOTIC_MEET, even though the prefixes match.
	 * Changing NOTIC_MEET does not move this endpoint.
	 */
	public static final String NEWBUILD_NOTIC = "http://apply.vendor.example/Notice/MobileApi/createNotice";
	/**
	 * Also a full address, independent of NOTIC_MEET; moving the notice service means editing each
	 * of these strings.
	 */
	public static final String NOTICE_READ_UNREAD = "http://apply.vendor.example/Notice/MobileApi/updateAllNoticeRead";
	/**
	 * Same independence from NOTIC_MEET as the other notice endpoints.
	 */
	public static final String UPDATE_NOTIC = "http://apply.vendor.example/Notice/MobileApi/updateNoticeRead";
	/** 会议 */
	public static final String GET_MEETING = "http://apply.vendor.example/Meeting/MobileApi/getMeetDataLst";// 分页获取会议列表数据api
	/**
	 * Full address, not derived from NOTIC_MEET; kept in step with GET_MEETING by hand.
	 */
	public static final String NEWBUILD_MEETING = "http://apply.vendor.example/Meeting/MobileApi/createMeeting";
	/** 会议 */
	public static final String MEET_READ_UNREAD = "http://apply.vendor.example/Meeting/MobileApi/updateAllMeetingsRead";
	/**
	 * Full address, edited separately from the other meeting endpoints.
	 */
	public static final String UPDATE_MEET = "http://apply.vendor.example/Meeting/MobileApi/updateMeetingRead";
	/** 服务器附件地址 */
	public static final String OA_FILE = "http://apply.mobi.vendor.example:8099/";
	/**
	 * Built from OA_FILE, whose trailing slash means this path starts without one.
	 */
	public static final String FILEDELETE = OA_FILE + "application/file/fileDelete";
	/**
	 * Built from OA_FILE and has the same text as URL_FILE_UPLOAD, but the two are separate
	 * expressions. Editing OA_FILE changes only this one.
	 */
	public static final String FILEUPLOAD = OA_FILE + "application/file/fileUpload";
	/** 接收通知的根地址 */
	public static final String NOTIC_MEET = "http://apply.vendor.example/";
	/** 自动上报地址 */
	public static final String AUTO_REPORT_URL = "http://apply.vendor.example/Lbs/Wapapi/createRecordInfoAuto";
	/** 新功能介绍 */
	public static final String NEW_FEATURES = APPS_URL
			+ "eeam/introduction/introduction.html";

	// ===========================广播通道名称
	public static final String CMD_EIM_MSG = "EIM_MSG"; // 单对单消息
	/**
	 * The value drops the CMD_ prefix, and senders and receivers compare values, not field names.
	 * A search for "CMD_EIM_MSG_DISCUSS" in received data will find nothing.
	 */
	public static final String CMD_EIM_MSG_DISCUSS = "EIM_MSG_DISCUSS"; // 讨论组消息
	/**
	 * Value drops the CMD_ prefix, like the other channel names.
	 */
	public static final String CMD_EIM_MSG_GROUP = "EIM_MSG_GROUP"; // 群消息
	/**
	 * Compared by exact value with whatever channel name arrives, like its neighbours.
	 */
	public static final String CMD_EIM_MSG_CANCEL = "EIM_MSG_CANCEL"; // 推送消息撤销
	/**
	 * Distinct from CMD_EIM_MSG. Since matching is on the whole string, the shared "EIM_MSG"
	 * prefix does not make a read reply count as a chat message.
	 */
	public static final String CMD_EIM_MSG_READ = "EIM_MSG_READ"; // 已读消息回复

	/* 好友关系通知 */
	public static final String EIM_NOTICE_FRIEND_INVITE = "EIM_NOTICE_FRIEND_INVITE";
	/**
	 * Friend notice types use the field name as their value, so incoming type text can be checked
	 * against these with equals.
	 */
	public static final String EIM_NOTICE_FRIEND_ADDAGREE = "EIM_NOTICE_FRIEND_ADDAGREE";
	/**
	 * Compared with equals, so a check against EIM_NOTICE_FRIEND_ADDAGREE never matches this
	 * refusal type.
	 */
	public static final String EIM_NOTICE_FRIEND_ADDREFUSE = "EIM_NOTICE_FRIEND_ADDREFUSE";
	/**
	 * Its own type, separate from ADDAGREE and ADDREFUSE.
	 */
	public static final String EIM_NOTICE_FRIEND_ADDSTRANGER = "EIM_NOTICE_FRIEND_ADDSTRANGER";
	/**
	 * Last of the friend notice types; each is a separate literal, with no shared prefix logic.
	 */
	public static final String EIM_NOTICE_FRIEND_DELETE = "EIM_NOTICE_FRIEND_DELETE";

	/* 群通知 */
	public static final String EIM_NOTICE_GROUP_CREATE = "EIM_NOTICE_GROUP_CREATE";
	/**
	 * Group notice types also equal their field names; group and discuss types share verbs but
	 * differ in text, so they never match each other.
	 */
	public static final String EIM_NOTICE_GROUP_DELETE = "EIM_NOTICE_GROUP_DELETE";
	/**
	 * Same value-equals-name rule as the other group types.
	 */
	public static final String EIM_NOTICE_GROUP_UPDATE = "EIM_NOTICE_GROUP_UPDATE";
	/**
	 * Separate from EIM_NOTICE_GROUP_REQUEST. Here the text holds INVITE, while user-initiated
	 * join requests use REQUEST.
	 */
	public static final String EIM_NOTICE_GROUP_INVITE = "EIM_NOTICE_GROUP_INVITE";
	/**
	 * INVITE_AGREE answers INVITE, not REQUEST.
	 */
	public static final String EIM_NOTICE_GROUP_INVITE_AGREE = "EIM_NOTICE_GROUP_INVITE_AGREE";
	/**
	 * INVITE_REFUSE answers INVITE.
	 */
	public static final String EIM_NOTICE_GROUP_INVITE_REFUSE = "EIM_NOTICE_GROUP_INVITE_REFUSE";
	/**
	 * Distinct from REQUEST_AGREE by text.
	 */
	public static final String EIM_NOTICE_GROUP_JOIN = "EIM_NOTICE_GROUP_JOIN";
	/**
	 * Value equals the field name.
	 */
	public static final String EIM_NOTICE_GROUP_EXIT = "EIM_NOTICE_GROUP_EXIT";
	/**
	 * Value equals the field name.
	 */
	public static final String EIM_NOTICE_GROUP_KICK = "EIM_NOTICE_GROUP_KICK";
	/**
	 * ASSIGN_MANAGER and CANCEL_MANAGER are separate types.
	 */
	public static final String EIM_NOTICE_GROUP_ASSIGN_MANAGER = "EIM_NOTICE_GROUP_ASSIGN_MANAGER";
	/**
	 * Counterpart to ASSIGN_MANAGER.
	 */
	public static final String EIM_NOTICE_GROUP_CANCEL_MANAGER = "EIM_NOTICE_GROUP_CANCEL_MANAGER";
	/**
	 * REQUEST is answered by the REQUEST_AGREE or REQUEST_REFUSE types below.
	 */
	public static final String EIM_NOTICE_GROUP_REQUEST = "EIM_NOTICE_GROUP_REQUEST";
	/**
	 * Answer to REQUEST.
	 */
	public static final String EIM_NOTICE_GROUP_REQUEST_AGREE = "EIM_NOTICE_GROUP_REQUEST_AGREE";
	/**
	 * Last group type; answers REQUEST.
	 */
	public static final String EIM_NOTICE_GROUP_REQUEST_REFUSE = "EIM_NOTICE_GROUP_REQUEST_REFUSE";

	/* 讨论组通知 */
	public static final String EIM_NOTICE_DISCUSS_CREATE = "EIM_NOTICE_DISCUSS_CREATE";
	/**
	 * Discuss types mirror the group verbs but have no AGREE, REFUSE or manager variants.
	 */
	public static final String EIM_NOTICE_DISCUSS_DELETE = "EIM_NOTICE_DISCUSS_DELETE";
	/**
	 * Value equals the field name.
	 */
	public static final String EIM_NOTICE_DISCUSS_UPDATE = "EIM_NOTICE_DISCUSS_UPDATE";
	/**
	 * No agree or refuse type follows for discuss invites.
	 */
	public static final String EIM_NOTICE_DISCUSS_INVITE = "EIM_NOTICE_DISCUSS_INVITE";
	/**
	 * Value equals the field name.
	 */
	public static final String EIM_NOTICE_DISCUSS_JOIN = "EIM_NOTICE_DISCUSS_JOIN";
	/**
	 * Value equals the field name.
	 */
	public static final String EIM_NOTICE_DISCUSS_EXIT = "EIM_NOTICE_DISCUSS_EXIT";
	/**
	 * Last discuss type.
	 */
	public static final String EIM_NOTICE_DISCUSS_KICK = "EIM_NOTICE_DISCUSS_KICK";

	/* 企业组通知 */
	public static final String EIM_NOTICE_ENTERPRISE_DEPT_UPDATE = "EIM_NOTICE_ENTERPRISE_DEPT_UPDATE";
	/**
	 * Enterprise types split into DEPT_, MEMBER_ and company-level entries. All are compared as
	 * whole strings, so the shared prefix plays no part.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_DEPT_CREATE = "EIM_NOTICE_ENTERPRISE_DEPT_CREATE";
	/**
	 * Value equals the field name.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_DEPT_DELETE = "EIM_NOTICE_ENTERPRISE_DEPT_DELETE";
	/**
	 * Value equals the field name.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_DEPT_MOVE = "EIM_NOTICE_ENTERPRISE_DEPT_MOVE";
	/**
	 * Company-level type, distinct from DEPT_UPDATE and MEMBER_UPDATE.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_UPDATE = "EIM_NOTICE_ENTERPRISE_UPDATE";
	/**
	 * Value equals the field name.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_CREATE = "EIM_NOTICE_ENTERPRISE_CREATE";
	/**
	 * Value equals the field name.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_DELETE = "EIM_NOTICE_ENTERPRISE_DELETE";
	/**
	 * Value equals the field name.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_MANAGER_CHANGE = "EIM_NOTICE_ENTERPRISE_MANAGER_CHANGE";
	/**
	 * MEMBER_UPDATE is a separate type from the company-level UPDATE.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_MEMBER_UPDATE = "EIM_NOTICE_ENTERPRISE_MEMBER_UPDATE";
	/**
	 * Value equals the field name.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_MEMBER_MOVE = "EIM_NOTICE_ENTERPRISE_MEMBER_MOVE";
	/**
	 * Value equals the field name.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_MEMBER_DELETE = "EIM_NOTICE_ENTERPRISE_MEMBER_DELETE";
	/**
	 * INVITE is answered by INVITE_AGREE or INVITE_REFUSE.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_INVITE = "EIM_NOTICE_ENTERPRISE_INVITE";
	/**
	 * Answer to INVITE.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_INVITE_AGREE = "EIM_NOTICE_ENTERPRISE_INVITE_AGREE";
	/**
	 * Answer to INVITE.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_INVITE_REFUSE = "EIM_NOTICE_ENTERPRISE_INVITE_REFUSE";
	/**
	 * REQUEST is answered by REQUEST_AGREE or REQUEST_REFUSE.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_REQUEST = "EIM_NOTICE_ENTERPRISE_REQUEST";
	/**
	 * Answer to REQUEST.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_REQUEST_AGREE = "EIM_NOTICE_ENTERPRISE_REQUEST_AGREE";
	/**
	 * Answer to REQUEST.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_REQUEST_REFUSE = "EIM_NOTICE_ENTERPRISE_REQUEST_REFUSE";
	/**
	 * Last enterprise type; separate from REQUEST_AGREE by text.
	 */
	public static final String EIM_NOTICE_ENTERPRISE_JOIN = "EIM_NOTICE_ENTERPRISE_JOIN";
	

	/* web应用通知 */
	public static final String EIM_NOTICE_WEB_APP = "EIM_NOTICE_WEB_APP";// 待办

	// ===========================消息类型
	public static final int MSG_TYPE_TEXT = 1;
	/**
	 * Message type codes run from 1 for text to 4 for audio, so a value of 0 or above 4 matches
	 * none of these constants.
	 */
	public static final int MSG_TYPE_IMAGE = 2;
	/**
	 * Code 3.
	 */
	public static final int MSG_TYPE_FILE = 3;
	/**
	 * Code 4, the highest message type defined here.
	 */
	public static final int MSG_TYPE_AUDIO = 4;
	/**
	 * Built from USER_URL like the other api.php endpoints.
	 */
	public static final String EIM_GET_FRIENDS_STRUCT = USER_URL
			+ "api.php/ImInterface/Friend/getUserFriendStruct";
	/**
	 * Same text as URL_GET_DIS_INFO, kept as a separate constant; changing one leaves the other
	 * unchanged.
	 */
	public static final String EIM_GET_DISCUSS_INFO = USER_URL
			+ "api.php/ImInterface/Discuss/getOneDiscussInfo";
	/**
	 * USER_URL plus a Discuss path, without a trailing "?".
	 */
	public static final String EIM_GET_DISCUSS_USERS = USER_URL
			+ "api.php/ImInterface/Discuss/getOneDiscussUsers";
	// ================================group===========
	/** search */
	public static final String SEARCH_GROUP = USER_URL
			+ "api.php/ImInterface/Group/getOneGroupInfo";
	/** creat */
	public static final String CREATE_GROUP = USER_URL
			+ "api.php/ImInterface/Group/createGroup";
	/** remove */
	public static final String REMOVE_GROUP = USER_URL
			+ "api.php/ImInterface/Group/removeGroup";
	/** add menber */
	public static final String ADD_GROUP = USER_URL
			+ "api.php/ImInterface/Group/addGroupMember";
	/** batch add */
	public static final String BATCH_ADD_GROUP = USER_URL
			+ "api.php/MobileApp/Group/batchUserToGroup";
	/** del group menber */
	public static final String DEL_GROUP_MEMBER = USER_URL
			+ "api.php/ImInterface/Group/removeGroupMember";
	/** join group */
	public static final String JOIN_GROUP = USER_URL
			+ "api.php/ImInterface/Group/addGroupMember";
	/** get menbers */
	public static final String GROUP_MEMBERS = USER_URL
			+ "api.php/ImInterface/Group/getOneGroupUsers";
	/**
	 * Has no trailing "?", unlike USER_REGISTER and SET_NEW_PASSWORD, so any query text appended
	 * to it must begin with "?".
	 */
	public static final String MODIFY_GROUP_INFO = USER_URL
			+ "api.php/ImInterface/Group/modifyGroupInfo";
	// =================================group over===========
	/** 联系人获取 */
	public static final String EIM_GET_COMPANY_FRAME = USER_URL
			+ "api.php/ImInterface/Enterprise/getCompanyFrame";

	/**
	 * Built from USER_URL with an Enterprise path.
	 */
	public static final String EIM_GET_COMPANY_USERS = USER_URL
			+ "api.php/ImInterface/Enterprise/getCompanyAllUsers";
	/**
	 * Built from USER_URL with a Discuss path.
	 */
	public static final String EIM_GET_DISCUSS_FRAME = USER_URL
			+ "api.php/ImInterface/Discuss/getDiscussFrame";
	/**
	 * Built from USER_URL with a Group path.
	 */
	public static final String EIM_GET_GROUP_FRAME = USER_URL
			+ "api.php/ImInterface/Group/getGroupFrame";
	/**
	 * Same text as SEARCH_GROUP and URL_GET_GRUOP_INFO; three names for one endpoint.
	 */
	public static final String EIM_GET_GROUP_INFO = USER_URL
			+ "api.php/ImInterface/Group/getOneGroupInfo";
	/**
	 * Same text as GROUP_MEMBERS.
	 */
	public static final String EIM_GET_GROUP_USERS = USER_URL
			+ "api.php/ImInterface/Group/getOneGroupUsers";

	/**
	 * Built from USER_URL with a Friend path.
	 */
	public static final String ADD_FRIEND = USER_URL
			+ "api.php/ImInterface/Friend/addFriend";

	/** 申请企业 */
	public static final String APPLY_ENTERY = USER_URL
			+ "api.php/ImInterface/Enterprise/jsonEnterprise";
	/** 加入企业 */
	public static final String JOIN_ENTERY = USER_URL
			+ "api.php/ImInterface/Enterprise/getCompanyInfo";

	// 个人信息
	public static final String SPU_USER_MOBILE = "SPU_USER_MOBILE";

	/**
	 * Separate key from SPU_SYSTEM_COMPANY_ID, so values stored under one are not seen through the
	 * other.
	 */
	public static final String SPU_COMPANY_ID = "SPU_COMPANY_ID";
	/**
	 * Value equals the field name, like the other profile keys.
	 */
	public static final String SPU_DEPT_ID = "SPU_DEPT_ID";
	/**
	 * Stored under its own key, apart from SPU_DEPT_ID, so the two must be written together to
	 * stay in step.
	 */
	public static final String SPU_DEPT_NAME = "SPU_DEPT_NAME";

}
