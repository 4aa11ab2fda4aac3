package com.calbedor.ahshare;

/**
 * type stays 0 until setType is called. intentUrl is null unless the five-argument constructor or
 * a direct field write sets it.
 */
public class ShareInfoBean implements Cloneable {
    
    public int type;

    /**
     * 分享标题 <br/>
     * 微信 &|&  微信收藏 &|& QQ空间 &|& QQ好友 &|& 新浪微博：都可以分享此参数。 <br/><br/>
     * 短信：只分享此参数。 <br/>
     * 邮件：此参数是邮件的 Subject <br/>
     */
    public String title;

    /**
     * 分享描述 <br/>
     * 微信 &|&  微信收藏 &|& QQ空间 &|& QQ好友 &|& 新浪微博：都可以分享此参数。 <br/><br/>
     * 短信：只分享此参数。<br/>
     * 邮件：此参数是邮件的 内容
     */
    public String desc;

    /**
     * 分享网页链接 <br/>
     * 微信 &|&  微信收藏 &|& QQ空间 &|& QQ好友 &|&：都可以分享此参数。 <br/><br/>
     * 新浪微博：只分享此参数。 <br/>
     * 短信：只分享此参数。<br/>
     * 邮件：不分享此参数。
     */
    
    public String contentUrl;
    
    public String intentUrl;

    /**
     * 分享小图标 <br/>
     * 微信 &|&  微信收藏 &|& QQ好友 &|& 新浪微博：都可以分享此参数。 <br/><br/>
     * QQ空间：能显示自定义的小图标 <br/>
     * 成功图片 <br/>
     * <br/>
     * 短信：不能显示 <br/>
     * 邮件：不能显示
     */
    
    public String thumbImg;


  

    /**
     * 构造函数
     * 
     * @param title 分享标题
     * @param desc 分享描述
     * @param contentUrl 分享网页链接
     * @param thumbImg 分享小图标
     */
    public ShareInfoBean(String title, String desc, String contentUrl, String thumbImg) {
        // This constructor leaves intentUrl null.
        this.title = title;
        this.desc = desc;
        this.contentUrl = contentUrl;
        this.thumbImg = thumbImg;
    }

    /**
     * 构造函数
     *
     * @param title 分享标题
     * @param desc 分享描述
     * @param contentUrl 分享网页链接
     * @param intentUrl 跳转链接
     * @param thumbImg 分享小图标
     */
    public ShareInfoBean(String title, String desc, String contentUrl, String intentUrl, String thumbImg) {
        this.title = title;
        this.desc = desc;
        this.contentUrl = contentUrl;
        this.intentUrl = intentUrl;
        this.thumbImg = thumbImg;
    }

    /**
     * <br>
     * 功能简述: 参考 {@link ShareConstants} 类设置分享类型<br>
     * 
     * @param type
     */
    public void setType(int type) {
        // Only 1 to 6 are accepted, so 0 or 7 throws. The field is public, and writing it directly
        // skips this check.
        if (type < 1 || type > 6) {
            throw new IllegalArgumentException("分享类型设置错误，分享类型请参考 ShareConstants 类");
        }
        this.type = type;
    }

    /**
     * <br>
     * 功能简述: 微信 &|&  微信收藏 &|& QQ空间 &|& QQ好友 &|& 新浪微博：都可以分享此参数。 <br/><br/>
     * 短信：只分享此参数。 <br/>
     * 邮件：此参数是邮件的 Subject<br>
     * 
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * <br>
     * 功能简述: 微信 &|&  微信收藏 &|& QQ空间 &|& QQ好友 &|& 新浪微博：都可以分享此参数。 <br/><br/>
     * 短信：只分享此参数。 <br/>
     * 邮件：此参数是邮件的 内容<br>
     * 
     * @param desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * <br>
     * 功能简述: 微信 &|&  微信收藏 &|& QQ空间 &|& QQ好友 &|& 新浪微博：都可以分享此参数。 <br/><br/>
     * 短信：每个参数都分享 <br/>
     * 邮件：不分享<br>
     * 
     * @param contentUrl
     */
    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /**
     * <br>
     * 功能简述: 微信 &|&  微信收藏 &|& QQ好友 &|& 新浪微博：都可以分享此参数。 <br/><br/>
     * QQ空间：能显示自定义的小图标 <br/>
     * 短信：不能显示 <br/>
     * 邮件：不能显示<br>
     * 
     * @param thumbImg
     */
    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    @Override
    protected ShareInfoBean clone() throws CloneNotSupportedException {
        // Field-by-field copy. All fields are int or immutable String, so the copy and the
        // original never affect each other. It is protected, so only this package and subclasses
        // can call it.
        ShareInfoBean clone = (ShareInfoBean) super.clone();
        return clone;
    }

    @Override
    public String toString() {
        // Unset fields print as "null".
        StringBuilder builder = new StringBuilder();
        builder.append("type:").append(type)
                .append(" title:").append(title)
                .append(" desc:").append(desc)
                .append(" contentUrl:").append(contentUrl)
                .append(" intentUrl:").append(intentUrl)
                .append(" thumbImg:").append(thumbImg);
        return builder.toString();
    }
}
