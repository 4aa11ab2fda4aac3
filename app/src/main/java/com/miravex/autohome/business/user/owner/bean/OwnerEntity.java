package com.miravex.autohome.business.user.owner.bean;

import com.miravex.autohome.business.club.bean.ClubEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field except this UID is written when the entity is serialized, including pwd, key and
 * verifycode. Keep the UID fixed so older serialized instances still deserialize after compatible
 * field changes. Changing it makes them unreadable.
 */
public class OwnerEntity implements Serializable
{
	private static final long serialVersionUID = -1489343454802162632L;
	private String key; // 合格值
    private String loginName; // 用户名
    private String pwd; // 密码
    private int userid; // 用户ID
    private String verifycode; // 验证码
    /**
     * Sex and the auth flags are strings here, but ints in UserInfo and MyInfoEntity. Compare them
     * with equals against "1" or "0", never with ==.
     */
    private String sex ; // 性别，如果是男，则值为"1"；女，则值为"2"
    /**
     * Starts as "" instead of null, so an empty string means no avatar. Only setMinpic(null) makes
     * it null.
     */
    private String minpic = "" ; // 用户头像(小)，如果用户有上传头像，则为http://地址，否则为空值
    private String iscarowner ; // 是否为车主，0--未认证；1--已认证
    private String isphoneauth; // 是否手机认证，0--未认证；1--已认证
    private String regtime ; // 注册时间
    private String areaname ; // 所在地区
    private String money ; // 威望值
    /**
     * Authority is a string here but an int in UserInfo.
     */
    private String authority ; // 可以回帖，发帖，加精华帖
    private String medal ; // 勋章
    private String userName ; // 用户昵称
    private String mobilephone ; // 手机号
    /**
     * Defaults to 1, which is full privacy. The default is not 0, and 0 is not one of the listed
     * values.
     */
    private int allowpost = 1 ;//	公开及私信设置：1全部隐私，2公开车型信息， 3公开车型和活动信息
    
	
    /**
     * Null until setClubList is called. Serializing the entity needs ClubEntity to be Serializable
     * as well.
     */
    private ArrayList<ClubEntity> clubList ; // 车友会列表
    /**
     * Success is the string "0", not an int.
     */
    private String returnCode ; // 结果码：0--成功；1--失败 
    
    /**
     * @return the mobilephone
     */
    public String getMobilephone()
    {
        return mobilephone;
    }
    /**
     * @param mobilephone the mobilephone to set
     */
    public void setMobilephone(String mobilephone)
    {
        this.mobilephone = mobilephone;
    }
    /**
     * @return the returnCode
     */
    public String getReturnCode()
    {
        return returnCode;
    }
    /**
     * @param returnCode the returnCode to set
     */
    public void setReturnCode(String returnCode)
    {
        this.returnCode = returnCode;
    }
    /**
     * @return the key
     */
    public String getKey()
    {
        return key;
    }
    /**
     * @param key the key to set
     */
    public void setKey(String key)
    {
        this.key = key;
    }
    /**
     * @return the loginName
     */
    public String getLoginName()
    {
        return loginName;
    }
    /**
     * @param loginName the loginName to set
     */
    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }
    /**
     * @return the pwd
     */
    public String getPwd()
    {
        return pwd;
    }
    /**
     * @param pwd the pwd to set
     */
    public void setPwd(String pwd)
    {
        this.pwd = pwd;
    }
    /**
     * @return the userid
     */
    public int getUserid()
    {
        return userid;
    }
    /**
     * @param userid the userid to set
     */
    public void setUserid(int userid)
    {
        this.userid = userid;
    }
    /**
     * @return the verifycode
     */
    public String getVerifycode()
    {
        return verifycode;
    }
    /**
     * @param verifycode the verifycode to set
     */
    public void setVerifycode(String verifycode)
    {
        this.verifycode = verifycode;
    }
    /**
     * @return the sex
     */
    public String getSex()
    {
        return sex;
    }
    /**
     * @param sex the sex to set
     */
    public void setSex(String sex)
    {
        this.sex = sex;
    }
    /**
     * @return the minpic
     */
    public String getMinpic()
    {
        return minpic;
    }
    /**
     * @param minpic the minpic to set
     */
    public void setMinpic(String minpic)
    {
        this.minpic = minpic;
    }
    /**
     * @return the iscarowner
     */
    public String getIscarowner()
    {
        return iscarowner;
    }
    /**
     * @param iscarowner the iscarowner to set
     */
    public void setIscarowner(String iscarowner)
    {
        this.iscarowner = iscarowner;
    }
    /**
     * @return the isphoneauth
     */
    public String getIsphoneauth()
    {
        return isphoneauth;
    }
    /**
     * @param isphoneauth the isphoneauth to set
     */
    public void setIsphoneauth(String isphoneauth)
    {
        this.isphoneauth = isphoneauth;
    }
    /**
     * @return the regtime
     */
    public String getRegtime()
    {
        return regtime;
    }
    /**
     * @param regtime the regtime to set
     */
    public void setRegtime(String regtime)
    {
        this.regtime = regtime;
    }
    /**
     * @return the areaname
     */
    public String getAreaname()
    {
        return areaname;
    }
    /**
     * @param areaname the areaname to set
     */
    public void setAreaname(String areaname)
    {
        this.areaname = areaname;
    }
    /**
     * @return the money
     */
    public String getMoney()
    {
        return money;
    }
    /**
     * @param money the money to set
     */
    public void setMoney(String money)
    {
        this.money = money;
    }
    /**
     * @return the authority
     */
    public String getAuthority()
    {
        return authority;
    }
    /**
     * @param authority the authority to set
     */
    public void setAuthority(String authority)
    {
        this.authority = authority;
    }
    /**
     * @return the medal
     */
    public String getMedal()
    {
        return medal;
    }
    /**
     * @param medal the medal to set
     */
    public void setMedal(String medal)
    {
        this.medal = medal;
    }
	/**
	 * @return the clubList
	 */
	public ArrayList<ClubEntity> getClubList()
	{
		return clubList;
	}
	/**
	 * @param clubList the clubList to set
	 */
	public void setClubList(ArrayList<ClubEntity> clubList)
	{
		this.clubList = clubList;
	}
	/**
	 * @return the userName
	 */
	public String getUserName()
	{
		return userName;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	public int getAllowpost()
	{
		return allowpost;
	}
	public void setAllowpost(int allowpost)
	{
		this.allowpost = allowpost;
	}
}
