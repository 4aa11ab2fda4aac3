/*
 * Serializable holder of an integer id and a name; it has no behavior.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import java.io.Serializable;

public class NewsLabelEntity implements Serializable 
{
	public int id;
	public String name;
}
