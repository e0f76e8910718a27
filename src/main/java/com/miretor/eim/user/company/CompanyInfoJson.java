/*
 * Turns a server response string into a CompanyInfoBean by walking DATA, then COMPANY_INFO, and
 * copying each key through its setter.
 */
package com.miretor.eim.user.company;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析公司信息
 */
public class CompanyInfoJson {

	/**
	 * The bean is created before parsing starts, so a JSONException still returns a non-null bean,
	 * filled only up to the point of failure.
	 */
	public CompanyInfoBean getJsonFormate(String jsonStr) {
		CompanyInfoBean mCompanyInfoBean = null;
		try {
			mCompanyInfoBean = new CompanyInfoBean();
			// getJSONObject throws JSONException when DATA or COMPANY_INFO is absent or not an
			// object, which leaves every field of the bean unset.
			JSONObject companyObj = new JSONObject(jsonStr).getJSONObject("DATA").getJSONObject("COMPANY_INFO");
			// optString gives an empty string for a missing key and optInt gives 0, so a partial
			// COMPANY_INFO does not stop parsing.
			mCompanyInfoBean.setDEPT_ID(companyObj.optString("DEPT_ID"));
			mCompanyInfoBean.setCOMPANY_INDUSTRY(companyObj.optInt("COMPANY_INDUSTRY"));
			mCompanyInfoBean.setCOMPANY_ID(companyObj.optString("COMPANY_ID"));
			mCompanyInfoBean.setCOMPANY_DESP(companyObj.optString("COMPANY_DESP"));
			mCompanyInfoBean.setCOMPANY_NAME(companyObj.optString("COMPANY_NAME"));
			mCompanyInfoBean.setWORK_TEL(companyObj.optString("WORK_TEL"));
			mCompanyInfoBean.setDEPT_NAME(companyObj.optString("DEPT_NAME"));
			mCompanyInfoBean.setCOMPANY_TEL(companyObj.optString("COMPANY_TEL"));
			mCompanyInfoBean.setCOMPANY_LOGO(companyObj.optString("COMPANY_LOGO"));
			mCompanyInfoBean.setCOMPANY_ADDR(companyObj.optString("COMPANY_ADDR"));
			mCompanyInfoBean.setENTERPRISE_LOGO_PATH(companyObj.optString("ENTERPRISE_LOGO_PATH"));
			mCompanyInfoBean.setCOMPANY_URL(companyObj.optString("COMPANY_URL"));
			mCompanyInfoBean.setCOMPANY_FAX(companyObj.optString("COMPANY_FAX"));
			mCompanyInfoBean.setWORK_MAIL(companyObj.optString("WORK_MAIL"));
			mCompanyInfoBean.setTRUE_NAME(companyObj.optString("TRUE_NAME"));
			mCompanyInfoBean.setPOSITION(companyObj.optString("POSITION"));
			
			
			
			
			
		} catch (JSONException e) {
			// The exception is only logged, and the method falls through to return the bean.
			e.printStackTrace();
		}
		return mCompanyInfoBean;
	}
}
