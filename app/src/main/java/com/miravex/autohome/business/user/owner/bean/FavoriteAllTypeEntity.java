/*
 * Holds one combined favorites result: a returnCode and message plus eight per-category list
 * objects, each reached through its own getter and setter pair. The fields have package access, so
 * code in this package can read or write them without the accessors. Nothing is initialised, so
 * every list object stays null until it is set, and callers have to check for null on any category
 * that a result leaves out.
 */
package com.miravex.autohome.business.user.owner.bean;

public class FavoriteAllTypeEntity
{
    /**
     * Package-private like the other fields; this int is 0 when never set.
     */
    int returnCode; 
    String message; 
    FaClubListEntity faClubList;// 车友会对应实体类 
    FaNewsListEntity faNewsList;// 文章对应实体类
    FaPostsListEntity faPostsList;// 帖子对应实体类 
    FaSeriesListEntity faSeriesList;// 车系对应实体类 
    FaSpecListEntity faSpecList;// 车型对应实体类 
    FaKoubeiListEntity faKoubeiList;// 口碑对应实体类
    /**
     * Uses FaNewsListEntity, the same type as faNewsList and faShuokeList, so these three
     * categories share one list shape and any change to that type affects all three.
     */
    FaNewsListEntity faVideoList;// 视频对应实体类
    FaNewsListEntity faShuokeList;// 说客对应实体类
    
    public int getReturnCode()
    {
        return returnCode;
    }
    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }
    public String getMessage()
    {
        return message;
    }
    public void setMessage(String message)
    {
        this.message = message;
    }
    public FaClubListEntity getFaClubList()
    {
        return faClubList;
    }
    public void setFaClubList(FaClubListEntity faClubList)
    {
        this.faClubList = faClubList;
    }
    public FaNewsListEntity getFaNewsList()
    {
        return faNewsList;
    }
    public void setFaNewsList(FaNewsListEntity faNewsList)
    {
        this.faNewsList = faNewsList;
    }
    public FaPostsListEntity getFaPostsList()
    {
        return faPostsList;
    }
    public void setFaPostsList(FaPostsListEntity faPostsList)
    {
        this.faPostsList = faPostsList;
    }
    public FaSeriesListEntity getFaSeriesList()
    {
        return faSeriesList;
    }
    public void setFaSeriesList(FaSeriesListEntity faSeriesList)
    {
        this.faSeriesList = faSeriesList;
    }
    public FaSpecListEntity getFaSpecList()
    {
        return faSpecList;
    }
    public void setFaSpecList(FaSpecListEntity faSpecList)
    {
        this.faSpecList = faSpecList;
    }
	/**
	 * @return the faKoubeiList
	 */
	public FaKoubeiListEntity getFaKoubeiList()
	{
		return faKoubeiList;
	}
	/**
	 * @param faKoubeiList the faKoubeiList to set
	 */
	public void setFaKoubeiList(FaKoubeiListEntity faKoubeiList)
	{
		this.faKoubeiList = faKoubeiList;
	}
	/**
	 * @return the faVideoList
	 */
	public FaNewsListEntity getFaVideoList()
	{
		return faVideoList;
	}
	/**
	 * @param faVideoList the faVideoList to set
	 */
	public void setFaVideoList(FaNewsListEntity faVideoList)
	{
		this.faVideoList = faVideoList;
	}
	/**
	 * @return the faShuokeList
	 */
	public FaNewsListEntity getFaShuokeList()
	{
		return faShuokeList;
	}
	/**
	 * @param faShuokeList the faShuokeList to set
	 */
	public void setFaShuokeList(FaNewsListEntity faShuokeList)
	{
		this.faShuokeList = faShuokeList;
	}

}
