/*
 * Serializable holder whose only state is a list of RecordData byte chunks, starting empty rather
 * than null.
 */
package com.miravex.autohome.business.club.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ByteData implements Serializable {

	private static final long serialVersionUID = 122222546545454654L;
	private ArrayList<RecordData> mDataList = new ArrayList<RecordData>();

}
