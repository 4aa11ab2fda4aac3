/*
 * Serializable description of one content card in a topic to publish: an id, a url that starts
 * empty, a description, a card type and optional extra attributes. The extra attributes can be set
 * directly from an Otherattributes, or built from a PublishEntity whose type picks which
 * Otherattributes constructor is used.
 */
package com.miravex.autohome.business.club.bean;

import java.io.Serializable;

public class NewTopicCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private int cardid;
	private String url = "";
	private String des;
	private int ctype;
	private Otherattributes otherattributes=null;

	public Otherattributes getOtherAttributes() {
		return otherattributes;
	}
	public void setOtherAttributes(Otherattributes otherattributes) {
		this.otherattributes = otherattributes;
	}
	public int getCardid() {
		return cardid;
	}
	public void setCardid(int cardid) {
		this.cardid = cardid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public int getCtype() {
		return ctype;
	}
	public void setCtype(int ctype) {
		this.ctype = ctype;
	}
	
	/**
	 * Type 1 stores width and height, e.g. 640 by 480 gives "640" and "480". Type 4 and any other
	 * type except 3 store the vid and attribute type. Type 3 builds nothing, so the null check
	 * keeps any earlier attributes instead of clearing them. publishEntity must not be null.
	 */
	public void setOtherAttributes(PublishEntity publishEntity) {
		
		Otherattributes otherattributesObj = null;
		switch (publishEntity.getType()) {
		case 1:
			otherattributesObj = new Otherattributes(publishEntity.getWidth(),
					publishEntity.getHeight());
			break;
		case 3:
			break;
		case 4:
			otherattributesObj = new Otherattributes(publishEntity.get_vid(),
					publishEntity.getOtherattribute_type());
			break;

		default:
			otherattributesObj = new Otherattributes(publishEntity.get_vid(),
			publishEntity.getOtherattribute_type());
		break;
		}
		if (otherattributesObj != null) {
			this.otherattributes = otherattributesObj;
		}
}
	public  NewTopicCard(){
		
	}
}
