/*
 * Holds one structured content piece: a numeric id, its name and the content text.
 */
package com.miravex.autohome.business.car.bean;

public class KoubeiContentEntity
{
	/**
	 * Capitalised, unlike its sibling fields. The accessors are still named getStructuredid and
	 * setStructuredid.
	 */
	private int Structuredid;
	private String structuredname;
	private String content;
	

	public int getStructuredid()
    {
	    return Structuredid;
    }

	public void setStructuredid(int structuredid)
    {
	    Structuredid = structuredid;
    }

	public String getStructuredname()
    {
    	return structuredname;
    }

	public void setStructuredname(String structuredname)
    {
    	this.structuredname = structuredname;
    }

	public String getContent()
    {
    	return content;
    }

	public void setContent(String content)
    {
    	this.content = content;
    }
	

}
