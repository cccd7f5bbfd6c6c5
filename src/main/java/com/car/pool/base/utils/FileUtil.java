/*
 * Resolves where the app stores files, using external storage when it is mounted and the internal
 * data folder otherwise. It also creates the data folders and configures the image loader used for
 * avatars.
 */
package com.car.pool.base.utils;

import android.content.Context;
import android.os.Environment;

import com.car.pool.R;

import java.io.File;

import net.tsz.afinal.FinalBitmap;

/**
 * 文件处理相关工具
 */
public class FileUtil {
	/** 
	* @return 判断sdcard是否存在
	*/
	public static boolean hasSDCard(){
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获取根目录   
	 * @return sdcard/  or  手机内部空间点data/data/com.car.pool/
	 */
	public static String getRootFilePath(){
		if(hasSDCard()){//有sd
			return android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
		}
		else{//无sd
			// With no SD card, falls back to the app's own folder in the data directory, for example
			// "/data/data/com.car.pool/".
			return android.os.Environment.getDataDirectory().getAbsolutePath()+"/data/com.car.pool/";
		}
	}
	
	public static String getSaveFilePath(){
		// mkdir creates one level only, so the parent folder is made before database/; the
		// returned path equals strRet plus "database/".
		String strRet=getRootFilePath()+"cn.com.qytx.data/";
		createDirectory(strRet);
		createDirectory(strRet+"database/");
		return getRootFilePath()+"cn.com.qytx.data/database/";
	}
	
	/**
	 * Returns true only when the path already existed; otherwise it tries to create it as one
	 * directory and returns false even if that works. Null or empty input gives false.
	 */
	public static boolean fileIsExist(String strPath){
		Boolean bRet=false;
		if(strPath==null||strPath.length()<1){
			return bRet;
		}
		File file=new File(strPath);  
		//文件夹不存在
		if(!file.exists()){
			file.mkdir();
		}
		else{
			bRet=true;
		}
		return bRet;
	}
	public static void createDirectory(String strPath){
		if(strPath==null||strPath.length()<1){
			return;
		}
		File file=new File(strPath);  
		//文件夹不存在
		if(!file.exists()){
			file.mkdir();
		}
	}
	public static FinalBitmap initFinalBitmap(Context context){
        // Shows the head drawable while loading and on failure, uses 3 loader threads and a 20 MB
        // (1024*1024*20 bytes) disk cache in headpic under the files dir.
        FinalBitmap fb=FinalBitmap.create(context);
		fb.configLoadfailImage(R.drawable.head);
		fb.configLoadingImage(R.drawable.head);
		fb.configRecycleImmediately(false);
		fb.configBitmapLoadThreadSize(3);
        fb.configDiskCachePath(context.getApplicationContext().getFilesDir().toString()+"/headpic");
        fb.configDiskCacheSize(1024*1024*20);
        return fb;
	}
}
