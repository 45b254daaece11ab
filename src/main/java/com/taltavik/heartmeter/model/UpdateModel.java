/*
 * Parses comma-separated version,type pairs into UpdateVO objects.
 */
package com.taltavik.heartmeter.model;

import com.taltavik.heartmeter.vo.UpdateVO;

import java.util.ArrayList;

public class UpdateModel {
	
	/**
	 * For "2.0,major,2.1,minor" this gives two entries; a trailing unpaired version is dropped,
	 * and null or empty input returns null rather than an empty list.
	 */
	public static ArrayList<UpdateVO> getUpdateAppList(String updateStr){
		ArrayList<UpdateVO> appUpdateList = null;
		System.out.println(updateStr);
		if(updateStr != null && !"".equals(updateStr)){
			String[] updateArr = updateStr.split(",");
				appUpdateList = new ArrayList<UpdateVO>();
				String version = "";
				for (int i =0; i < updateArr.length; i++) {
		        if(i % 2 == 0 )
		        	version = updateArr[i];
		        if(i % 2 != 0 ){
		        String type = updateArr[i];
		        UpdateVO updateVo = new UpdateVO(version, type);
		        appUpdateList.add(updateVo);
		        }
				}
				return appUpdateList;
		}
		return appUpdateList;
	}
	

}
