/*
 * Turns attachment lists into JSON array strings. petToJson builds its string by hand from pieces
 * of fastjson output. The other two methods use Gson's JsonArray with one object per list item.
 */
package com.miretor.eim.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miretor.eim.oa.bean.Attaches;
import com.miretor.eim.oa.bean.ReplyFileBean;

import java.util.List;

public class JSONUtils {
	// 将文件列表拼接为json数组字符串
	public String petToJson(List<ReplyFileBean> listfileBean){
		StringBuffer rest = new StringBuffer();
		rest.append("[{");
		try {
			for(int i=0;i<listfileBean.size();i++){
				ReplyFileBean fileBean = listfileBean.get(i);
				JSONObject object = new JSONObject();
				JSONArray jsonarray = new JSONArray();
				JSONObject jsonObj = new JSONObject();

				jsonObj.put("name", fileBean.getName());
				jsonObj.put("type", fileBean.getTrpe());
				jsonObj.put("size", fileBean.getSize());
				jsonObj.put("url", fileBean.getUrl());

				jsonarray.add(jsonObj);
				object.put("fileBean", jsonarray);
				String jsonresult = object.toString();
				// object.toString() gives {"fileBean":[{...}]}. indexOf(":")+3 skips ':', '[' and
				// '{', and the end index stops just after the last quote. For example,
				// {"fileBean":[{"name":"a","url":"u"}]} becomes "name":"a","url":"u". The loop
				// then wraps each piece in braces and joins them with commas.
				jsonresult = jsonresult.substring(jsonresult.indexOf(":")+3, jsonresult.lastIndexOf("\"")+1);
				if(i != listfileBean.size()-1){
					rest.append(jsonresult+"},{");
				}else {
					rest.append(jsonresult+"}]");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty list never runs the loop and would leave just "[{", so "[]" is returned
		// instead.
		return listfileBean.isEmpty() ? "[]" : rest.toString();
		
	}
	public String getBuildJsonStr(List<ReplyFileBean> listfileBean){
		JsonArray ja = new JsonArray();
		// Each file becomes {name, url, size, type}, taking type from getTrpe().
		for (ReplyFileBean rb : listfileBean) {
			JsonObject jo = new JsonObject();
			jo.addProperty("name", rb.getName());
			jo.addProperty("url", rb.getUrl());
			jo.addProperty("size", rb.getSize());
			jo.addProperty("type", rb.getTrpe());
			ja.add(jo);
		}
		return ja.toString();
	}
	/**
	 * Notice attachments carry only a name, plus FI_PATH under the key url.
	 */
	public String getNOTICEBuildJsonStr(List<Attaches> listAttachesBean){
		JsonArray ja = new JsonArray();
		for (Attaches rb : listAttachesBean) {
			JsonObject jo = new JsonObject();
			jo.addProperty("name", rb.getFI_NAME());
			jo.addProperty("url", rb.getFI_PATH());
			ja.add(jo);
		}
		return ja.toString();
	}
}
