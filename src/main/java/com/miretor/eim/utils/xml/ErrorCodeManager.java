/*
 * Maps numeric server error codes to messages loaded from an XML asset, parsing the asset only on
 * the first lookup and keeping the list in a static field.
 */
package com.miretor.eim.utils.xml;

import android.content.res.AssetManager;

import com.miretor.eim.EimApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/*
 * 操作服务器返回错误代码xml
 */
public class ErrorCodeManager{
	
	private static String fileName = "errorycode.xml";
	public static ArrayList<ErrorCode> errorCodeArray = null;
	public  String provinceStr = "";
	public static String checkErrorCode(int errorKey){
		String errorStr = "错误码："+String.valueOf(errorKey);
			if(errorCodeArray == null)
				errorCodeArray =  ErrorCodePullParse.Parse(getInputStreamFromAssets(fileName));
			// Scans the whole list, so with duplicate keys the last match wins; an unmatched code
			// such as 42 returns the default label followed by 42.
			for(ErrorCode erd : errorCodeArray){
				if(errorKey == erd.getKey()){
					errorStr = erd.getString();
				}
		}
		return errorStr;
	}
	
	public static InputStream getInputStreamFromAssets(String fileName) {
		InputStream is = null;
		try {
			AssetManager asset = EimApplication.getInstance().getResources()
					.getAssets();
			is = asset.open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

	

}
