package com.miretor.eim.home.applctndata;

import java.io.Serializable;

/**
 * 考勤签到指令数据(SidDataInfo_表: start, modname, funcname, work_starttime, work_endtime, time_gap)
 */
public class SignInBean implements Serializable {
	private String start = "";//开始注册标识
	private String modname = "";//执行模块名称
	private String funcname = "";//执行模块方法
	private String work_starttime = "";//上班时间
	private String work_endtime = "";//下班时间
	private String time_gap = "";//相差时间

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getModname() {
		return modname;
	}

	public void setModname(String modname) {
		this.modname = modname;
	}

	public String getFuncname() {
		return funcname;
	}

	public void setFuncname(String funcname) {
		this.funcname = funcname;
	}

	public String getWork_starttime() {
		return work_starttime;
	}

	public void setWork_starttime(String work_starttime) {
		this.work_starttime = work_starttime;
	}

	public String getWork_endtime() {
		return work_endtime;
	}

	public void setWork_endtime(String work_endtime) {
		this.work_endtime = work_endtime;
	}

	public String getTime_gap() {
		return time_gap;
	}

	public void setTime_gap(String time_gap) {
		this.time_gap = time_gap;
	}
}
