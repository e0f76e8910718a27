/*
 * Holds four plan counts: total, completed on time, completed late and overdue. All four are kept
 * as strings defaulting to "", and are set either through the four-argument constructor or one by
 * one through the setters.
 */
package com.miretor.eim.oa.bean;

public class Performance {
	  private String  total_num="";
	  private String completedOnTime_num="";
	  private String completedOnLater_num="";
	  private String  overdue_num="";
	  
	  public Performance(){
		  
	  }
	  /**
	   * Arguments are stored in the order given with no parsing or checks, so null or non-numeric
	   * text is kept as is.
	   */
	  public Performance(String total_num, String completedOnTime_num,
				String completedOnLater_num, String overdue_num) {
			this.total_num = total_num;
			this.completedOnTime_num = completedOnTime_num;
			this.completedOnLater_num = completedOnLater_num;
			this.overdue_num = overdue_num;
		}
	public String getTotal_num() {
		return total_num;
	}
	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}
	public String getCompletedOnTime_num() {
		return completedOnTime_num;
	}
	public void setCompletedOnTime_num(String completedOnTime_num) {
		this.completedOnTime_num = completedOnTime_num;
	}
	public String getCompletedOnLater_num() {
		return completedOnLater_num;
	}
	public void setCompletedOnLater_num(String completedOnLater_num) {
		this.completedOnLater_num = completedOnLater_num;
	}
	public String getOverdue_num() {
		return overdue_num;
	}
	public void setOverdue_num(String overdue_num) {
		this.overdue_num = overdue_num;
	}
	@Override
	public String toString() {
		// The label printed is PerformanceActivity rather than the class name.
		return "PerformanceActivity [total_num=" + total_num
				+ ", completedOnTime_num=" + completedOnTime_num
				+ ", completedOnLater_num=" + completedOnLater_num
				+ ", overdue_num=" + overdue_num + "]";
	}
	  

}
