/*
 * Persists IM settings in one private SharedPreferences file, reached through a single cached
 * instance. The generic put methods write synchronously, and the get methods read with fixed
 * fallbacks. The named setters and getters build per-user or per-target keys by adding an
 * underscore and the id to a key prefix, so setLastMessageId(42, "m1") stores "m1" under
 * "lastmessageid_42".
 */
package com.calbedor.imlib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil
{
	private SharedPreferences sp;
	public final static String SP_NAME = "im_sdk_sp";
	public final static String LAST_MESSAGE_ID = "lastmessageid";
	public final static String RONGCOULD_IM_TOKEN = "rongcould_im_token";
	public final static String AUTOHOME_IM_TOKEN = "autohome_im_token";
	public final static String AUTOHOME_IM_HOST = "autohome_im_host";
	public final static String SYNC_CONVERSATION_DATA = "sync_conversation_data";
	public final static String SYNC_CONVERSATION_DATA_CONNECT = "sync_conversation_data_connect";
	
	/**
	 * Created on the first getInstance call and reused after that; any context passed on later
	 * calls is ignored.
	 */
	private static SpUtil spUtil;
	
	public static SpUtil getInstance(Context context)
	{
		if(spUtil == null)
			spUtil = new SpUtil(context);
		
		return spUtil;
	}
	
	private SpUtil(Context context)
	{
		// With a null context, sp stays null for the cached instance, so every put returns false
		// and every get returns its fallback.
		if(context != null)
		{
			sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		}
	}
	
	public boolean putString(String name,String value)
	{
		if(sp != null)
		{
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(name, value);
			// commit writes synchronously and returns whether the change was persisted, and that
			// result goes back to the caller.
			return editor.commit();
		}
		return false;
	}
	
	public String getString(String name)
	{
		// A missing key yields an empty string, the same value returned when sp is null.
		if(sp != null)
			return sp.getString(name, "");
		
		return "";
	}
	
	public boolean putLong(String name,long value)
	{
		if(sp != null)
		{
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(name, value);
			return editor.commit();
		}
		return false;
	}
	
	public long getLong(String name)
	{
		// A missing key or absent preferences both give 0.
		if(sp != null)
			return sp.getLong(name, 0);
		
		return 0;
	}
	
	public boolean putBoolean(String name,boolean value)
	{
		if(sp != null)
		{
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(name, value);
			return editor.commit();
		}
		return false;
	}
	
	public boolean getBoolean(String name,boolean defaultValue)
	{
		if(sp != null)
			return sp.getBoolean(name, defaultValue);
		
		return false;
	}
	
	/**
	 * The key is the prefix plus "_" plus the target id; the result of the put is discarded.
	 */
	public void setLastMessageId(int targetId,String messageId)
	{
		putString(LAST_MESSAGE_ID+"_"+targetId,messageId);
	}
	
	public String getLastMessageId(int targetId)
	{
		return getString(LAST_MESSAGE_ID+"_"+targetId);
	}
	
	/**
	 * Keys are per user: setRongCouldIMToken("u1", t) writes "rongcould_im_token_u1", and a null
	 * userid becomes the suffix "_null" through string concatenation.
	 */
	public void setRongCouldIMToken(String userid,String token)
	{
		putString(RONGCOULD_IM_TOKEN+"_"+userid,token);
	}
	
	public String getRongCouldIMToken(String userid)
	{
		return getString(RONGCOULD_IM_TOKEN+"_"+userid);
	}
	
	public void setAutoHomeIMToken(String userid,String token)
	{
		putString(AUTOHOME_IM_TOKEN+"_"+userid,token);
	}
	
	public String getAutoHomeIMToken(String userid)
	{
		return getString(AUTOHOME_IM_TOKEN+"_"+userid);
	}
	
	public void setAutoHomeIMHost(String userid,String host)
	{
		putString(AUTOHOME_IM_HOST+"_"+userid,host);
	}
	
	public String getAutoHomeIMHost(String userid)
	{
		return getString(AUTOHOME_IM_HOST+"_"+userid);
	}
	
	/**
	 * This is a per-target flag, and a target that was never set reads as false.
	 */
	public void setSyncConversationData(int targetId,boolean value)
	{
		putBoolean(SYNC_CONVERSATION_DATA+"_"+targetId,value);
	}
	
	public boolean getSyncConversationData(int targetId)
	{
		return getBoolean(SYNC_CONVERSATION_DATA+"_"+targetId,false);
	}
	
	public void setSyncConversationDataConnect(int targetId,boolean value)
	{
		putBoolean(SYNC_CONVERSATION_DATA_CONNECT+"_"+targetId,value);
	}
	
	public boolean getSyncConversationDataConnect(int targetId)
	{
		return getBoolean(SYNC_CONVERSATION_DATA_CONNECT+"_"+targetId,false);
	}
}
