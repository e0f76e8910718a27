/*
 * Converts a local path to a file URI string, then URL-decodes its escaped characters back.
 */
package com.miretor.eim.chat.selectphoto;

import android.net.Uri;

import java.io.File;
import java.net.URLDecoder;

public class UriUtil {
	
	public static String CheckUri(String localpath){
		String uri;
		
		File f = new File(localpath);
		uri = Uri.fromFile(f).toString();
		
		uri= URLDecoder.decode(uri);
		
		return uri;
	}
}
