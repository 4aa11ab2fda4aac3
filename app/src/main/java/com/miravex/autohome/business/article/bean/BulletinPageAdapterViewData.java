package com.miravex.autohome.business.article.bean;

/**
 * Pairs a row type with its item. Comment-page types reuse the values 0, 1 and 3 from the
 * article-page types, so a type value only has meaning together with the page that uses it.
 */
public class BulletinPageAdapterViewData {	
	//文章详情页布局数据绑定类型
    /**头部文章详情数据**/
    public static final int ARTICLE_TYPE = 0;
    
    /**分享栏头部**/
    public static final int HEADER_TYPE = 1;
    
    /**附件栏**/
    public static final int ATTACHMENT_TYPE = 2;
    
    /**操作栏**/
    public static final int ACTION_TYPE = 3;
        
    /**留言列表**/
    public static final int COMMENT_TYPE = 4;
        
    /**相关车系列表**/
    public static final int ARTICLE_SERIES_TYPE = 5;
    
    /**文章摘要**/
    public static final int ARTICLE_SUMMARY_TYPE = 6;
    
    /**评论页：头部留言详情**/
    public static final int COMMENT_PAGE_HEADER_TYPE = 0;
    
    /**评论页：留言列表**/
    public static final int COMMENT_PAGE_COMMENTLIST_TYPE = 1;

    /**评论页：中间的横线**/
    public static final int COMMENT_PAGE_LINE_TYPE = 3;
    
	/**
	 * 0 为文章内容 1 为分享头部 2 为附件 3 为操作段 4 评论列表 5 车系列表 6 文章摘要
	 */
	private int type;
	/**
	 * Held as Object, so readers cast it by type. Nothing checks that the item matches the type,
	 * and null is stored as given.
	 */
	private Object listItem;
	
	public BulletinPageAdapterViewData(int type,Object listItem) {
		this.type = type;
		this.listItem = listItem;
	}
	/**
	 * 获取List的类型
	 * @return type
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置 列表类型
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * 获取列表中单个对象
	 * @return listItem
	 */
	public Object getListItem() {
		return listItem;
	}

	/**
	 * 设置列表中单个对象
	 * @param model
	 */
	public void setListItem(Object model) {
		this.listItem = model;
	}
}
