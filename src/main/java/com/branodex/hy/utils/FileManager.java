/*
 * Builds the app's file directory under CommonUtil's root path; only the trailing slash depends on
 * whether an SD card is present.
 */
package com.branodex.hy.utils;

/**
 * 文件管理
 */
public class FileManager {

    /**
     * 目录
     */
    public static String getSaveFilePath(){
        String path = "";
        if(CommonUtil.hasSDCard()){
        	path = CommonUtil.getRootFilePath()+ "com.branodex/files/"; 
        }else{
        	path = CommonUtil.getRootFilePath()+ "com.branodex/files"; 
        }
        return path ;
    }
    
}
