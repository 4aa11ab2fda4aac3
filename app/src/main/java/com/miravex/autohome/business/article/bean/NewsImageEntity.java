/*
 * Holds a total, an index, a serializeOrders value and an image list that starts empty.
 */
package com.miravex.autohome.business.article.bean;

import com.miravex.autohome.business.club.bean.ImageEntity;

import java.util.ArrayList;
import java.util.List;

public class NewsImageEntity {

	public int total;
	public int index;
	public List<ImageEntity> imageEnties = new ArrayList<ImageEntity>();
	public int serializeOrders;

}
