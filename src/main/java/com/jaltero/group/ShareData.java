/*
 * Typed wrapper over SharedPreferences. Each ShareType maps to its own preference file, and
 * setShare and getShare pick the typed put or get from the runtime class of the value or default.
 * Files are opened with MODE_MULTI_PROCESS and every write commits synchronously. The overloads
 * without a ShareType use the APP file.
 */
package com.jaltero.group;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置数据保存
 * 
 */
public class ShareData{
	public static SharedPreferences getSharePre(Context context, ShareType shareType){
		String name = null;
		// Every enum constant has a case, so the file name is always set.
		switch(shareType){
			case APP:
				name = "app";
				break;
			case USER:
				name = "user";
				break;
			case CONFIG:
				name = "config";
				break;
			case TEMP:
				name = "temp";
				break;
			case TIME:
				name = "time";
				break;
		}
		SharedPreferences shf = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		return shf;
	}
	
	public enum ShareType{
		APP,//本地config
		USER,
		CONFIG,
		TEMP,
		TIME
	}
	
	/**
	 * 清除相关sharepreference的数据
	 * 
	 * @param context
	 * @param shareType
	 */
	public static void clean(Context context,ShareType shareType){
		// Removes every key in that one file and commits.
		SharedPreferences sp = getSharePre(context,shareType);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}
	
	/**
	 * 向sharePreference中存值
	 * 
	 * @param context
	 * @param key 键
	 * @param value 值
	 */
 
	public static <T> void setShare(Context context,ShareType shareType, String key, T value)   
    {   
        SharedPreferences settings = getSharePre(context,shareType);   
        SharedPreferences.Editor editor = settings.edit();   
        // A null value is written as a null String, which SharedPreferences treats as removing the
        // key.
        if(value == null){
            editor.putString(key, null);   
            editor.commit();
            return;
        }
        // Only Long, String, Boolean and Integer values are written; for example 3 goes to putInt.
        // Any other type writes nothing, but commit still runs.
        String typeName = value.getClass().getSimpleName();   
        if(typeName.equals("Long")){   
            editor.putLong(key, Long.parseLong(value.toString()));   
        }else if(typeName.equals("String")){   
            editor.putString(key, value.toString());   
        }else if(typeName.equals("Boolean")){   
            editor.putBoolean(key, Boolean.parseBoolean(value.toString()));   
        }else if(typeName.equals("Integer")){   
            editor.putInt(key, Integer.parseInt(value.toString()));   
        }   
        editor.commit();   
    } 
	

	/**
	 * 向sharePreference中存值
	 * 
	 * @param context
	 * @param key 键
	 * @param value 值
	 */    
	public static <T> void setShare(Context context,String key, T value){
		setShare(context,ShareType.APP,key,value);
	}
	
	
	/**
	 * 获取sharePreference中的值
	 * @param context
	 * @param shareType
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static <T> T getShare(Context context,ShareType shareType, String key, T defValue){   
        SharedPreferences settings = getSharePre(context,shareType);   
		
		Object result = null;
        // With a null default the key can only be read as a String.
        if(defValue == null){
            result = settings.getString(key,null);
        }else{
            // The default's class picks the getter; a default of any other type returns null even
            // when a value is stored.
            String typeName = defValue.getClass().getSimpleName();   
            if(typeName.equals("Long")){   
                result = new Long(settings.getLong(key, Long.parseLong(defValue.toString())));   
            }else if(typeName.equals("String")){   
                result = settings.getString(key, defValue.toString());   
            }else if(typeName.equals("Boolean")){   
                result = new Boolean(settings.getBoolean(key, Boolean.parseBoolean(defValue.toString())));   
            }else if(typeName.equals("Integer")){   
                result = new Integer(settings.getInt(key, Integer.parseInt(defValue.toString())));   
            }else{
            	result = null;
            }
        }
        // Unchecked cast: T must match the type of the default value.
        return (T) result;
    }   
	
	/**
	 * 获取sharePreference中的值
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static <T> T getShare(Context context,String key, T defValue){
		return getShare(context, ShareType.APP, key, defValue);
	}
}
