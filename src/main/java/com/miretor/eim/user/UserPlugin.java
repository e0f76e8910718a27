/*
 * Creates per-user cache folders for sound, files, images and OA data under the disk cache
 * directory and keeps their paths in public fields that the getters return. The fields stay empty
 * strings until initUserFiles runs, so callers need to call it with the user id first.
 */
package com.miretor.eim.user;

import com.miretor.eim.EimApplication;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.FileUtils;

import java.io.File;

public class UserPlugin{
	public String soundPath = "";
	public String filePath = "";
	public String imgPath = "";
	public String oaPath = "";
	public void initUserFiles(String uid){
		File soundDirPath = CommonUtils
				.getDiskCacheDir(EimApplication.getInstance(), "/"+uid +"/sound/"); // cache/uid/sound
		File fileDirPath = CommonUtils
				.getDiskCacheDir(EimApplication.getInstance(), "/"+uid +"/file/");// cache/uid/file
		File imgDirPath = CommonUtils
				.getDiskCacheDir(EimApplication.getInstance(), "/"+uid +"/img/");// cache/uid/img
		File oaDirPath = CommonUtils
				.getDiskCacheDir(EimApplication.getInstance(), "/"+uid+"/oa/");// cache/uid/oa
		// When the image and OA folders already exist, this logs the paths held before this call,
		// because the fields are reassigned only afterwards.
		if (imgDirPath.exists() && oaDirPath.exists()) {
			EimLoger.e("kaka", soundPath);
			EimLoger.e("kaka", filePath);
			EimLoger.e("kaka", imgPath);
			EimLoger.e("kaka", oaPath);
		}
		FileUtils fileU = new FileUtils();
		fileU.createOrExistsFolder(soundDirPath);
		fileU.createOrExistsFolder(fileDirPath);
		fileU.createOrExistsFolder(imgDirPath);
		fileU.createOrExistsFolder(oaDirPath);
		
		// Paths are taken after the folder creation calls, so each getter then names the folder
		// for this uid.
		soundPath = soundDirPath.getPath();
		filePath = fileDirPath.getPath();
		imgPath = imgDirPath.getPath();
		oaPath = oaDirPath.getPath();
	}
	public String getSoundCachePath(){
		return soundPath;
	}
	public String getFileCachePath(){
		return filePath;
	}
	public String getImgCachePath(){
		return imgPath;
	}
	public String getOaCachePath(){
		return oaPath;
	}
}
