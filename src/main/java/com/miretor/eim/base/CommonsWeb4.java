package com.miretor.eim.base;

/**
 * 接口地址
 */
public class CommonsWeb4 {
    /**
     * 根域地址
     */
    public static final String URL_BASE = "http://open-api.eim-service.example/";
    /**
     * 管理后台地址
     */
    public static final String URL_JURISDICTION = "http://manage.eim-service.example/";

    /**
     * 用户获取权限地址
     */
    public static final String EIM_GET_USER_JURISDICTION = URL_JURISDICTION + "index.php?";
    /**
     * 获取个人详细资料
     */
    public static final String URL_GET_PERSON_INFO = URL_BASE + "User/UserBasicInfo/getUserBasicInfo";
    /**
     * 获取用户自己的企业信息
     */
    public static final String GET_USER_ENTERPRISE_INFO = URL_BASE + "Enterprise/Member/getUserEnterpriseCard";
    /**
     * eim登陆接口
     */
    public static final String USER_LOGIN = URL_BASE + "User/Main/userLogined";
    /**
     * XMPP上线接口
     */
    public static final String URL_XMPP_ON = URL_BASE + "User/Main/mobileLogin";
    /**
     * XMPP下线接口
     */
    public static final String URL_XMPP_OFF = URL_BASE + "User/Main/mobileLogout";

    /**
     * 群组列表
     */
    public static final String EIM_GET_GROUP_FRAME = URL_BASE + "api.php/Group/groupBasicInfo/queryUserGroupList";

    /**
     * 讨论组列表
     */
    public static final String EIM_GET_DISCUSS_FRAME = URL_BASE + "Discuss/MemberInfo/getUserDiscussAndUserInfoByUserid";
    /**
     * 企业架构
     */
    public static final String EIM_GET_COMPANY_FRAME = URL_BASE + "Enterprise/Member/getEnterpriseFrameInfo";
    /**
     * 获取所有好友分类
     */
    public static final String EIM_GET_FRIENDS_STRUCT = URL_BASE + "Friend/friendTeamInfo/getAllTeamByUserId";
    /**
     * 获取文件下载URL
     */
    public static final String URL_GETIMG_PC = "http://fc.eim-service.example/index.php/FileInterface/DownloadUrl/create";
    /**
     * 用户注册
     */
    public static final String USER_REGISTER = URL_BASE + "User/UserAccountInfo/userRegister?";

    /**
     * 重置用户密码
     */
    public static final String RESET_USERPASSWORD = URL_BASE + "User/UserAccountInfo/resetUserPassword";
    /**
     * 设置新密码
     */
    public static final String SET_NEW_PASSWORD = URL_BASE + "User/UserAccountInfo/modifyUserPassword";
    /**
     * 同步已读消息
     */
    public static final String URL_CHANGE_XIAN_PC = URL_BASE + "Message/Message/syncReadMsg";
    /**
     * 发送单聊消息
     */
    public static final String URL_SENDPERSON_MSG = URL_BASE + "User/Main/sendMessageToEim";
    /**
     * 发送群聊消息
     */
    public static final String URL_SENDGRUOP_MSG = URL_BASE + "User/Main/sendMessageToGroup";
    /**
     * 发送讨论组消息
     */
    public static final String URL_SENDDIS_MSG = URL_BASE + "User/Main/sendMessageToDiscuss";
    /**
     * 同意申请加好友
     */
    public static final String AGREE_FRIEND = URL_BASE + "Friend/friendListInfo/agreeAddFriend";
    /**
     * 拒绝申请加好友
     */
    public static final String REFUSE_FRIEND = URL_BASE + "Friend/friendListInfo/refuseAddFriend";
    /**
     * 同意被邀请加群
     */
    public static final String URL_AGREE_FRIENDINVITE = URL_BASE + "Group/GroupMemberInfo/inviteAddGroupAgree";
    /**
     * 拒绝加群邀请
     */
    public static final String URL_REFUSE_FRIENDINVITE = URL_BASE + "Group/GroupMemberInfo/inviteAddGroupRefuse";
    /**
     * 同意申请加群
     */
    public static final String URL_AGREE_JOINGRUOP = URL_BASE + "Group/GroupMemberInfo/applyAddGroupAgree";
    /**
     * 拒绝申请加群
     */
    public static final String URL_REFUSE_JOINGRUOP = URL_BASE + "Group/GroupMemberInfo/applyAddGroupRefuse";
    /**
     * 创建群组
     */
    public static final String CREATE_GROUP = URL_BASE + "Group/GroupBasicInfo/createGroup";
    /**
     * 搜索群聊
     */
    public static final String SEARCH_GROUP_INFO = URL_BASE + "Group/GroupBasicInfo/queryGroupInfo";
    /**
     * 邀请好友加群
     */
    public static final String INVITE_ADD_GROUP = URL_BASE + "Group/GroupMemberInfo/inviteAddGroupNotice";

    /**
     * 申请加群
     */
    public static final String JOIN_GROUP = URL_BASE + "Group/GroupMemberInfo/applyAddGroupNotice";

    /**
     * 更新群资料
     */
    public static final String UPDATE_GROUP_INFO = URL_BASE + "Group/GroupBasicInfo/updateGroupInfo";

    /**
     * 获取群成员资料
     */
    public static final String GET_GROUP_MEMBER = URL_BASE + "Group/GroupMemberInfo/getMemberListByGroupId";

    /**
     * 删除群聊成员
     */
    public static final String DEL_GROUP_MEMBER = URL_BASE + "Group/GroupBasicInfo/removeUserFromGroup";

    /**
     * 删除群组
     */
    public static final String REMOVE_GROUP = URL_BASE + "Group/GroupBasicInfo/delGroup";

    /**
     * 退出群聊
     */
    public static final String USER_EXIT_GROUP = URL_BASE + "Group/GroupBasicInfo/userExitGroup";
    /**
     * 单点登录地址
     */
    public static final String URL_USER_LOGIN = "http://msg.eim-service.example:8083/commonInterface/notice/userOfMobileLogStatus";
    /**
     * 撤回消息
     */
    public static final String URL_RECALL_MSG = "http://msg.eim-service.example:8083/commonInterface/syncMsg/cancelSendMsg";

    /**
     * 通过电话号码获取用户eim
     */
    public static final String GET_EIM_BY_PHONE = URL_BASE + "User/UserAccountInfo/getAccountByMobile";
    /**
     * 申请入驻企业
     */
    public static final String APPLY_ENTERY = URL_BASE + "Enterprise/Member/addEnterpriseMemberByApply";
    /**
     * 同意申请入驻
     */
    public static final String APPLY_ENTERY_AGREE = URL_BASE + "Enterprise/Member/decideAddEnterpriseMemberByApply";
    /**
     * 拒绝申请入驻
     */
    public static final String APPLY_ENTERY_REFUSE = URL_BASE + "Enterprise/Member/decideAddEnterpriseMemberByApply";
    /**
     * 获取企业信息
     */
    public static final String JOIN_ENTERY = URL_BASE + "Enterprise/Basic/getEnterpriseInfo";
    /**
     * 邀请注册
     */
    public static final String EIM_INVITE_REGISTER = URL_BASE + "Enterprise/Member/inviteRegister";
    /**
     * 讨论组用户
     */
    public static final String EIM_GET_DISCUSS_USERS = URL_BASE + "Discuss/MemberInfo/getMemberListInfoByDiscussid";
    /**
     * 删除讨论组用户
     */
    public static final String DEL_DISCUSS_MEMBER = URL_BASE + "Discuss/MemberInfo/removeMember";
    /**
     * 添加讨论组用户
     */
    public static final String ADD_DISCUSS = URL_BASE + "Discuss/MemberInfo/addMember";
    /**
     * 创建讨论组
     */
    public static final String CREATE_DISCUSS = URL_BASE + "Discuss/BasicInfo/createDiscuss";
    /**
     * 修改讨论组名称
     */
    public static final String MODIFY_DISCUSS_NAME = URL_BASE + "Discuss/BasicInfo/modifyDiscussInfo";
    /**
     * 申请加好友
     */
    public static final String ADD_FRIEND = URL_BASE + "Friend/FriendListInfo/assignApply";
    /**
     * 删除讨论组
     */
    public static final String REMOVE_DISCUSS = URL_BASE + "Discuss/BasicInfo/delDiscuss";
    /**
     * 退出讨论组
     */
    public static final String EXIT_DISCUSS_MEMBER = URL_BASE + "Discuss/MemberInfo/exitDiscuss";

    /**
     * 移动办公
     */
    public static final String APPS_URL = "http://apply.mobi.eim-service.example:8090/";
    /**
     * 移动办公皮肤更换
     */
    public static final String AUTO_SKINPEELER_URL = APPS_URL + "eeam/webApp/index_skin.html?skin=";

    /**
     * 历史消息
     */
    public static final String HISTORY_MSG_URL = "http://msg.eim-service.example:8083/";
    /**
     * 历史消息
     */
    public static final String GET_HISTORY_MSG_URL = HISTORY_MSG_URL + "commonInterface/syncMsg/getHistoryMsg";
    /**
     * 应用通知
     */
    public static final String APPLICATION_NOTIFICATION = APPS_URL + "eeam/webApp/index_test.html?uid=";

    /**
     * 录音文件上传地址
     */
    public static final String RECORD_UPLOAD_URL = APPS_URL + "crm/file/fileUpload";

    /**
     * 自动打卡地址
     */
    public static final String AUTO_SIGIN_IN_URL = "http://" + System.getProperty("eim.signin.host", "localhost") + ":8091/eeam/autosign/addSignInSignOut.do";
}
