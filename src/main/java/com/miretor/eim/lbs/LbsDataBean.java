package com.miretor.eim.lbs;

import java.io.Serializable;

/**
 * LBS定位上报指令数据(LbsDataInfo_表: start, modname, funcname, freq)
 */
public class LbsDataBean implements Serializable {
	private String start = "";//开始注册标识
	private String modname = "";//执行模块名称
	private String funcname = "";//执行模块方法
	private String freq = "";//上报频率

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

	public String getFreq() {
		return freq;
	}

	public void setFreq(String freq) {
		this.freq = freq;
	}
}
