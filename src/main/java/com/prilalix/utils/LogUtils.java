/*
 * Offers tag-and-message logging methods and an exception logger whose bodies are empty, so calls
 * produce no output.
 */
package com.prilalix.utils;

public final class LogUtils {

    public void errorLog(String TAG,String Message){
    }

    public void warnLog(String TAG,String Message){
    }

    public void infoLog(String TAG,String Message){
    }

    public void debugLog(String TAG,String message){
    }
    
    public void exceptionLog(Exception e){
    }
}
