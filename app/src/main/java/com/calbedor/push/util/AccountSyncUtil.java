/*
 * Registers an account of a given type with the system AccountManager and turns on periodic sync
 * for it, and also removes it or checks whether it exists. Each short overload fills in the
 * defaults (a 10-minute interval and the constant type and name) and delegates to the full method.
 * Every method swallows exceptions, so callers see a failure only as no effect or a false result.
 * The account type string is also passed as the sync authority, so the sync settings are keyed by
 * that same string.
 */
package com.calbedor.push.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.calbedor.mainlib.common.util.LogUtil;

/** 
 *  类描述: 账户同步工具
 */
public class AccountSyncUtil {
    //默认轮询间隔时间 以毫秒为单位
    public static final long DEFAULT_INTERVALTIME = 10*60*1000;
    public static final String DEFAULT_ACCOUNTTYPE = "com.calbedor.push";
    public static final String DEFAULT_ACCOUNTNAME = "汽车之家推送服务";
    
    
    private AccountSyncUtil(){}
    
    /**
     * Uses the default 600,000 ms interval with the default type and name.
     */
    public static void addAccount(Context context) {
        try {
            addAccount(context, DEFAULT_INTERVALTIME, DEFAULT_ACCOUNTTYPE, DEFAULT_ACCOUNTNAME);
        } catch (Exception e) {

        }
    }
    
    /**
     * intervalTime is in milliseconds; 0 is replaced by the default inside the full method.
     */
    public static void addAccount(Context context,long intervalTime) {
        try {
            addAccount(context, intervalTime, DEFAULT_ACCOUNTTYPE, DEFAULT_ACCOUNTNAME);
        } catch (Exception e) {

        }
    }
    
    public static void addAccount(Context context,long intervalTime,String accountType,String accountname) {
        try {
            AccountManager accountManager = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);
            //检查是否存在
            Account account = null;
            // When accounts of this type already exist, only the first is used and accountname is
            // ignored; otherwise a new account with the given name is built.
            Account[] accounts = accountManager.getAccountsByType(accountType);
            if (accounts != null && accounts.length > 0) {
                account = accounts[0];
            } else {
                account = new Account(accountname, accountType);
            }
            LogUtil.i("LocalPushManager","addAccount");
            if(accountManager != null){
                boolean isAddAccount = false;
                try {
                    //创建一个默认的账户（默认账户box）
                    boolean result = accountManager.addAccountExplicitly(account, null, null);
                    // addAccountExplicitly returns false when the account already exists, which
                    // always happens when one was found above, or when it cannot be added; in that
                    // case no sync settings are changed.
                    if (!result) {
                        return ;
                    }             
                    isAddAccount = true;
                    // An interval of 0 falls back to 10 minutes; the finally block repeats the
                    // same check.
                    if(intervalTime == 0){
                        intervalTime = DEFAULT_INTERVALTIME;
                    }
                } catch (Exception e) {
                    
                    // This return, and the earlier one, still run the finally block, which does
                    // nothing because isAddAccount is still false.
                    return ;
                }
                finally{
                    //只有账户添加成功才设置同步
                    if (isAddAccount) {
                        if(intervalTime == 0){
                            intervalTime = DEFAULT_INTERVALTIME;
                        }
                        //设置同步开开启
                        ContentResolver.setIsSyncable(account,accountType,1);
                        //打开同步  
                        //设置允许同步  
                        ContentResolver.setSyncAutomatically(account,accountType,true);
                        //添加一个  周期性的 同步机制   
                        ContentResolver.addPeriodicSync(account,accountType,new Bundle(),intervalTime/1000);
                        // addPeriodicSync takes seconds, so the interval is divided by 1000: the
                        // default 600,000 ms becomes 600 s, and anything under 1000 ms becomes 0.
                        LogUtil.i("LocalPushManager", "intervalTime = " + (intervalTime/1000));
                    }
                }
            }
        } catch(Exception e) {
           
        }
    }
    
    
    /**
     * Has no try block of its own; the delegate catches every exception.
     */
    public static void deleteAccount(Context context) {
        deleteAccount(context,DEFAULT_ACCOUNTTYPE,DEFAULT_ACCOUNTNAME);
    }
    
    public static void deleteAccount(Context context,String accountType,String accountname) {
        try {
            AccountManager accountManager = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);
            if (accountManager != null) {
                Account[] accounts = accountManager.getAccountsByType(accountType);
                if (accounts != null && accounts.length > 0) {
                    for(Account account : accounts)
                    {
                        // Only the first account whose name matches exactly is removed; removal is
                        // asynchronous with no callback, so the account may still be listed right
                        // after this returns.
                        if(account.name.equals(accountname)){
                            accountManager.removeAccount(account, null, null);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
          
        }
    }
    
    public static boolean checkAccountExisted(Context context) {
        boolean bExisted = false;
        try {
            bExisted = checkAccountExisted(context, DEFAULT_ACCOUNTTYPE, DEFAULT_ACCOUNTNAME);
        } catch (Exception e) {
            
        }
        return bExisted;
    }
    
    /**
     * True only for an account of this type whose name matches exactly; any exception yields
     * false.
     */
    public static boolean checkAccountExisted(Context context,String accountType,String accountname) {
        //检查是否存在
        boolean bExisted = false;
        try {
            AccountManager accountManager = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);
            if (accountManager != null) {
                Account[] accounts = accountManager.getAccountsByType(accountType);
                if (accounts != null && accounts.length > 0) {
                    for(Account account : accounts)
                    {
                        if(account.name.equals(accountname)){
                            bExisted = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
          
        }
        return bExisted;
    }
}
