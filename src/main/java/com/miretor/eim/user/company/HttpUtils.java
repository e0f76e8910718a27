/*
 * Posts an account name as a form field to a given URL and returns the response body as text.
 */
package com.miretor.eim.user.company;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Returns an empty string unless the status is 200; an exception thrown inside the try is
	 * printed and also leaves the empty string.
	 */
	public static String requestUrl(String urlStr,String account){
		String msg = "";
			// 参数键值对
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("account", account));
			// 请求对象，传入你的服务器地址
			HttpPost request = new HttpPost(urlStr);
			// 请求该对象，用于发送数据请求
			DefaultHttpClient httpClient = new DefaultHttpClient();

			try {
				// 设置参数
				request.setEntity(new UrlEncodedFormEntity(// entry单项数据
						params, "ISO-8859-1"));

				// HttpResponse：请求后获得的响应对象，对响应据做处理
				HttpResponse httpResponse = httpClient.execute(request);

				// 判断请求是否成功,一般请求响应是200，则代表响应成功
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 拿到回执数据
					msg = EntityUtils.toString(httpResponse.getEntity());// 将网络数据以文本返回
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs in finally, so each call creates and discards its own client and connection
				// manager, even when the request fails.
				httpClient.getConnectionManager().shutdown();
			}
		
		

		return msg;

	}
}
