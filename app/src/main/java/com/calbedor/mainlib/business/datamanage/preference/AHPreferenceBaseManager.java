/*
 * Stores typed preference values as strings through a PreferenceDatabaseHelper that is created
 * when the data manager initializes. Each put method turns its value into text with String.valueOf
 * and passes it to putString, which drops empty keys. Each getter reads the text back and parses
 * it, returning the caller's default when nothing is stored or parsing fails. The private
 * constructor runs initDataBaseManager itself, so an instance from initWithRootPath already has a
 * working helper.
 */
package com.calbedor.mainlib.business.datamanage.preference;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.business.datamanage.AHDataBaseManager;

public class AHPreferenceBaseManager extends AHDataBaseManager {

    PreferenceDatabaseHelper mPreferenceDatabaseHelper;

    public static AHPreferenceBaseManager initWithRootPath(Context baseContext,String rootPath,String libName){

        AHPreferenceBaseManager preferenceBaseManager = new AHPreferenceBaseManager(baseContext,rootPath,libName);
        return preferenceBaseManager;
    }

    private AHPreferenceBaseManager(Context baseContext, String rootPath,String preferenceDatabaseHelper) {
        super(baseContext, rootPath, preferenceDatabaseHelper);
        // Runs the overridden initializer, so the helper field is set before any put or get can be
        // called.
        this.initDataBaseManager();
    }

    @Override
    protected String initDataBaseManager() {
        String result = super.initDataBaseManager();
        // The helper is built only after the parent's initialization has run, from the context,
        // root path and file name the parent exposes.
        mPreferenceDatabaseHelper=new PreferenceDatabaseHelper(mContext,mRootPath,getFileName());
        return result;
    }

    public void putInt(String key, int value) {
        putString(key,String.valueOf(value));
    }


    public void putFloat(String key, float value) {
        putString(key,String.valueOf(value));
    }

    public void putDouble(String key, double value) {
        putString(key,String.valueOf(value));
    }


    public void putBool(String key, boolean value) {
        putString(key,String.valueOf(value));
    }

    public void putString(String key, String value) {
        // A null or empty key is silently ignored, so putInt("", 5) stores nothing.
        if(TextUtils.isEmpty(key)){
            return;
        }
        mPreferenceDatabaseHelper.setValue(key,value);
    }

    public String getString(String key, String defaultValue) {
        String result=mPreferenceDatabaseHelper.getValue(key);
        // Only a missing value (null) falls back to the default; any stored text is returned
        // unchanged.
        if(result==null){
            result=defaultValue;
        }
        return result;
    }

    public int getInt(String key, int defaultValue) {

        int result = defaultValue;
        try{
            String resultValue=mPreferenceDatabaseHelper.getValue(key);
            // Integer.valueOf throws for null or non-integer text, and the catch keeps the
            // default; for example "2.0", as written by putFloat, gives the default here.
            result = Integer.valueOf(resultValue);
        }catch (Exception e){

        }
        return result;
    }

    public boolean getBoolean(String key, Boolean defaultValue) {
        String resultValue=mPreferenceDatabaseHelper.getValue(key);
        // Only "true" or "false", in any letter case, are parsed; a stored "1" returns the
        // default.
        if(!"true".equalsIgnoreCase(resultValue)&&!"false".equalsIgnoreCase(resultValue)){
            return defaultValue;
        }
        return Boolean.parseBoolean(resultValue);
    }

    public float getFloat(String key, float defaultValue) {

        float result = defaultValue;
        try{
            String resultValue=mPreferenceDatabaseHelper.getValue(key);
            result = Float.parseFloat(resultValue);
        }catch (Exception e){

        }
        return result;
    }

    public long getLong(String key, long defaultValue) {
        long result = defaultValue;
        try{
            // Text written by putInt, such as "42", parses here to 42L.
            result = Long.parseLong(mPreferenceDatabaseHelper.getValue(key));
        }catch (Exception e){

        }
        return result;
    }

    public double getDouble(String key, double defaultValue) {

        double result = defaultValue;
        try{
            String resultValue=mPreferenceDatabaseHelper.getValue(key);
            result = Double.valueOf(resultValue);
        }catch (Exception e){

        }
        return result;
    }

    public void removeItemForKey(String key){

        mPreferenceDatabaseHelper.removeValueForKey(key);
    }

    public void removeAllItem(){
        mPreferenceDatabaseHelper.removeAllItem();
    }

    public String getRootPath() {
        return mRootPath;
    }

    @Override
    protected String getDataType(){
        // Tag reported to the parent class for this manager's data type.
        return "preference";
    }

}
