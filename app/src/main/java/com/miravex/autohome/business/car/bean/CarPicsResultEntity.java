/*
 * Carries one page of a car picture query result. It holds a return code and message, paging
 * counts, the address prefixes for large and small pictures, and lists of categories, colours,
 * specs, default pictures and pictures. Every list starts as an empty ArrayList, so a fresh
 * instance can be iterated without null checks. Each setter stores the given reference as is, so
 * it can put a shared list, or null, back in its place.
 */
package com.miravex.autohome.business.car.bean;

import com.miravex.autohome.business.article.bean.ImgCate;
import com.miravex.autohome.business.club.bean.ImageEntity;
import com.miravex.autohome.business.club.bean.ImageTypeEntity;
import com.miravex.autohome.common.bean.ChooseEntity;

import java.util.ArrayList;
import java.util.List;

public class CarPicsResultEntity
{
	/**
	 * Starts at -1 rather than 0 until a code is set, so an instance that was never filled keeps a
	 * distinct value.
	 */
	private int returnCode = -1;
	private String message = "";
	
	/**
	 * The three paging values start at 0 and are not checked against each other; for example,
	 * pageindex may exceed pagecount if it is set that way.
	 */
	private int rowcount = 0;//返回条目数
	private int pagecount = 0;//返回页码数
	private int pageindex = 0;//当前页
	
	/**
	 * The prefixes are kept apart from the per-picture entries and start as empty strings, not
	 * null.
	 */
	private String bigpicPre = "";//大图地址前缀
	private String smallPicPre = "";//小图地址前缀
	
	/**
	 * Holds ImgCate items. Like the other lists, it is handed out by reference, and its setter
	 * replaces it outright.
	 */
	private List<ImgCate> imgCates = new ArrayList<ImgCate>();
	
	private List<ChooseEntity> categoryList = new ArrayList<ChooseEntity>();//分类列表
	private List<ChooseEntity> colorList = new ArrayList<ChooseEntity>();//颜色列表
	private List<ChooseEntity> specList = new ArrayList<ChooseEntity>();//车型列表
	private List<ImageTypeEntity> defaultPicList = new ArrayList<ImageTypeEntity>();//默认图片列表
	/**
	 * The getter returns this live list, so adding to the returned list changes this result.
	 */
	private List<ImageEntity> picList = new ArrayList<ImageEntity>();//图片列表
	

	public List<ImgCate> getImgCates()
    {
	    return imgCates;
    }
	
	public void setImgCates(List<ImgCate> imgCates)
    {
	    this.imgCates = imgCates;
    }

	public List<ImageEntity> getPicList()
    {
	    return picList;
    }
	
	public void setPicList(List<ImageEntity> picList)
    {
	    this.picList = picList;
    }



	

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

	public List<ChooseEntity> getCategoryList()
    {
	    return categoryList;
    }

	public void setCategoryList(List<ChooseEntity> categoryList)
    {
	    this.categoryList = categoryList;
    }

	public List<ChooseEntity> getColorList()
    {
	    return colorList;
    }

	public void setColorList(List<ChooseEntity> colorList)
    {
	    this.colorList = colorList;
    }

	public List<ChooseEntity> getSpecList()
    {
	    return specList;
    }

	public void setSpecList(List<ChooseEntity> specList)
    {
	    this.specList = specList;
    }

	public List<ImageTypeEntity> getDefaultPicList()
    {
	    return defaultPicList;
    }

	public void setDefaultPicList(List<ImageTypeEntity> defaultPicList)
    {
	    this.defaultPicList = defaultPicList;
    }

	public int getRowcount()
    {
	    return rowcount;
    }

	public void setRowcount(int rowcount)
    {
	    this.rowcount = rowcount;
    }

	public int getPagecount()
    {
	    return pagecount;
    }

	public void setPagecount(int pagecount)
    {
	    this.pagecount = pagecount;
    }

	public int getPageindex()
    {
	    return pageindex;
    }

	public void setPageindex(int pageindex)
    {
	    this.pageindex = pageindex;
    }

	public String getBigpicPre()
    {
	    return bigpicPre;
    }

	public void setBigpicPre(String bigpicPre)
    {
	    this.bigpicPre = bigpicPre;
    }

	public String getSmallPicPre()
    {
	    return smallPicPre;
    }

	public void setSmallPicPre(String smallPicPre)
    {
	    this.smallPicPre = smallPicPre;
    }


	
	
	
	
	
}
