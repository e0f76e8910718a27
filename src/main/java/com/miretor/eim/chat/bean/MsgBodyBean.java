/*
 * Models a data record with enterprise ids and names, a user name and id, and a notice string, all
 * as public fields with no accessors.
 */
package com.miretor.eim.chat.bean;

public class MsgBodyBean {
    public Data data;
    /**
     * Data, UserBean and EnterpriseBean are non-static inner classes, so creating one needs an
     * enclosing MsgBodyBean instance.
     */
    public class Data {
        public EnterpriseBean enterprise;
        public UserBean user;
        public String default_notice;
    }

    public class UserBean {
        public String username;
        public String userid;
    }

    public class EnterpriseBean {
        public String comid;
        public String comname;
        public String deptid;
        public String deptname;
    }
    

}
