/*
 * Blocking HTTP helpers built on Apache HttpClient. Each request method wraps its work in a
 * FutureTask, runs it on a new thread and then waits in task.get(), so the calling thread still
 * blocks until the response or an error. A failure inside the task reaches the caller from get()
 * wrapped in an ExecutionException. A status of 200 returns the response body as a string, and any
 * other status returns null. The image loader skips the extra thread and runs on the caller's
 * thread.
 */
package com.miretor.eim.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@Deprecated
/**
 * http请求数据
 *
 */
public class HttpUtilClient {

	//get请求
	public static String getRequest(final String url)throws Exception{
		// Allows 3 s to connect and 4 s between reads. The finally block shuts down this call's
		// connection manager whether execute succeeds or throws.
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				//建立http请求
				HttpClient httpClient = new DefaultHttpClient();
				//设置请求的超时时间和相应的超时时间
				httpClient.getParams()
				.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
				httpClient.getParams()
				.setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);
				
				HttpGet requset = new HttpGet(url);
				//运行respose
				
				try {
					HttpResponse httpResponse = httpClient.execute(requset);
					if(httpResponse.getStatusLine().getStatusCode()==200){
						return EntityUtils.toString(httpResponse.getEntity());
					}
					return null;
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		});
		new Thread(task).start();
		// Blocks until the worker thread finishes and returns its body or null.
		return task.get();
	}
	
	//post：以req参数向服务器发送json
	public static String postRequest(final String url,final JSONObject jsonObject)throws Exception{
		// Uses the same 3 s connect and 4 s read timeouts as getRequest.
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				//建立httppost请求
				HttpPost post = new HttpPost(url);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				// The whole JSON travels as one URL-encoded form field named req. For example,
				// {"a":1} is sent as req=%7B%22a%22%3A1%7D.
				nameValuePair.add(new BasicNameValuePair("req",jsonObject.toString()));
				BasicHttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
				HttpConnectionParams.setSoTimeout(httpParameters, 4000);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				post.setEntity(new UrlEncodedFormEntity(nameValuePair,HTTP.UTF_8));
				Log.i("HttpUtilClient", "发送的jsonObject= "+jsonObject.toString());
				//运行respose
				HttpResponse httpResponse = httpClient.execute(post);
				if(httpResponse.getStatusLine().getStatusCode()==200){
					String result= EntityUtils.toString(httpResponse.getEntity());
					 Log.i("HttpUtilClient", "输出返回的result= "+result);
					return result;
				}
				return null;
			}
		});
		new Thread(task).start();
		return task.get();
	}
	
	//post：以键值对参数发送请求
	public static String postRequest(final String url,final Map<String,String> params)throws Exception{
		// Each map entry becomes one form field, in the map's iteration order. This variant sets
		// only the connect timeout, so the read timeout is whatever the client uses by default.
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			//遍历所有参数
			Set<String> keySet = params.keySet();
			for(String key :keySet){
				nameValuePair.add(new BasicNameValuePair(key,params.get(key)));
			}
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			post.setEntity(new UrlEncodedFormEntity(nameValuePair,HTTP.UTF_8));
			Log.i("HttpUtilClient","nameValuePair发送的数据参数= "+ nameValuePair.toString());
			
			HttpResponse httpResponse = httpClient.execute(post);
			if(httpResponse.getStatusLine().getStatusCode()==200){
				String result= EntityUtils.toString(httpResponse.getEntity());
				Log.i("HttpUtilClient", "输出返回的result= "+result);
				return result;
			}
			return null;
		}
	});
	new Thread(task).start();
	return task.get();
}
	//上传文件
	public static String postFileRequest(final String url,final JSONObject jsonObject,final String filePath)throws Exception{
		// Sends a multipart body with a text part req holding the JSON (text/plain, UTF-8) and a
		// binary part file read from filePath.
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				//建立httppost请求
				HttpPost post = new HttpPost(url);
				BasicHttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				post.setEntity(MultipartEntityBuilder.create().setCharset(Consts.UTF_8)
						.addTextBody("req", jsonObject.toString(), ContentType.create("text/plain", Consts.UTF_8))
						.addBinaryBody("file", new File(filePath)).build());
				Log.i("HttpUtilClient", "上传文件发送的jsonObject= "+jsonObject.toString());
				//运行respose
				HttpResponse httpResponse = httpClient.execute(post);
				if(httpResponse.getStatusLine().getStatusCode()==200){
					String result= EntityUtils.toString(httpResponse.getEntity());
					 Log.i("HttpUtilClient", "上传文件返回输出result= "+result);
					return result;
				}
				return null;
			}
		});
		new Thread(task).start();
		return task.get();
	}
	
	//	从URL中加载图片
	public static Bitmap loadImageFromUrl(String imageUrl) {
				// Uses 5 s for both connect and read. It returns null on any status other than
				// 200, on a protocol or IO error, or when BitmapFactory cannot decode the stream.
				Bitmap result = null;
				HttpGet req = new HttpGet(imageUrl);	
				HttpParams connParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(connParams, 5000);
				HttpConnectionParams.setSoTimeout(connParams, 5000);
				HttpClient client = new DefaultHttpClient(connParams);
				try {
					HttpResponse resp = client.execute(req);
					if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity respEntity = resp.getEntity();	
						result = BitmapFactory.decodeStream(respEntity.getContent());
					}
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Log.e("TAG",e.getMessage()+"");
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("TAG",e.getMessage()+"");
				} finally {
					// decodeStream has read the whole stream by now, so shutting down the
					// connection manager here does not cut off the image.
					client.getConnectionManager().shutdown();
				}
				return result;
				}
}
