/*
 * Reads colors and strings through the ProjectApplication singleton, so callers need no Context of
 * their own.
 */
package com.aldabex.maoyouzucai.util;

import com.aldabex.maoyouzucai.ProjectApplication;

/**
 * ResourceUtil
 */
public class ResourceUtil {

	private ResourceUtil(){

	}

	public static int getColor2(int resId){
		return ProjectApplication.getInstance().getResources().getColor(resId);
	}

	public static String getString2(int resId){
		return ProjectApplication.getInstance().getResources().getString(resId);
	}
}
