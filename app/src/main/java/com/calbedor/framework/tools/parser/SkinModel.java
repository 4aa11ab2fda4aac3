/*
 * Value object for one skin package that converts to and from SkinEntity, copying file name,
 * package name, MD5, version and size.
 */
package com.calbedor.framework.tools.parser;

import com.calbedor.framework.data.SkinEntity;

/**
 * 皮肤信息
 */

public class SkinModel {
    public String fileName;
    public String md5;
    public boolean hasSo;
		public String packageName;
    public long size;
    public int version;
		
		public SkinEntity toSkinEntity(){
				SkinEntity entity = new SkinEntity();
				
				entity.setFileName( fileName );
				entity.setPackageName( packageName );
				entity.setMd5( md5 );
				// The entity takes size as an int, so the long is cast down and a size above
				// Integer.MAX_VALUE wraps.
				entity.setSize(( int ) size );
				entity.setVersion( version );
				return entity;
		}
		
		public static SkinModel getSkinModel( SkinEntity entity ){
				SkinModel model = new SkinModel();
				model.fileName = entity.getFileName();
				model.packageName = entity.getPackageName();
				model.md5 = entity.getMd5();
				model.version = entity.getVersion();
				model.size = entity.getSize();
				return model;
		}
}
