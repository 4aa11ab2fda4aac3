package com.miravex.autohome.business.car.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A car spec (model). Two specs are equal when their ids are; the compare screens hand specs on
 * as Parcelables carrying the id, name and series.
 */
public class SpecEntity extends BaseEntity implements Parcelable {
	private static final long serialVersionUID = 1L;

	private int attention;
	private int canaskprice;
	private String description;
	private boolean electric;
	private String electriccarname;
	private String electriccarval;
	private String imgurl;
	private String keyword;
	private boolean lastItem;
	private String lowestPrice;
	private String minprice;
	private String name;
	private boolean paramIsShow;
	private String price;
	private int seriesId;
	private String seriesName;
	private int state;
	private String structure;
	private String driveMode;
	private String gearBox;
	private int totalPic;
	private int type;

	public int getAttention() {
		return attention;
	}

	public void setAttention(int attention) {
		this.attention = attention;
	}

	public int getCanaskprice() {
		return canaskprice;
	}

	public void setCanaskprice(int canaskprice) {
		this.canaskprice = canaskprice;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isElectric() {
		return electric;
	}

	public void setElectric(boolean electric) {
		this.electric = electric;
	}

	public String getElectriccarname() {
		return electriccarname;
	}

	public void setElectriccarname(String electriccarname) {
		this.electriccarname = electriccarname;
	}

	public String getElectriccarval() {
		return electriccarval;
	}

	public void setElectriccarval(String electriccarval) {
		this.electriccarval = electriccarval;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public boolean isLastItem() {
		return lastItem;
	}

	public void setLastItem(boolean lastItem) {
		this.lastItem = lastItem;
	}

	public String getLowestPrice() {
		return lowestPrice;
	}

	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	public String getMinprice() {
		return minprice;
	}

	public void setMinprice(String minprice) {
		this.minprice = minprice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isParamIsShow() {
		return paramIsShow;
	}

	public void setParamIsShow(boolean paramIsShow) {
		this.paramIsShow = paramIsShow;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setStructure(String structure) {
		this.structure = structure;
	}

	public void setDriveMode(String driveMode) {
		this.driveMode = driveMode;
	}

	public void setGearBox(String gearBox) {
		this.gearBox = gearBox;
	}

	public void setTotalPic(int totalPic) {
		this.totalPic = totalPic;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SpecEntity && ((SpecEntity) o).getId() == getId();
	}

	@Override
	public int hashCode() {
		return getId();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getId());
		dest.writeString(name);
		dest.writeInt(seriesId);
		dest.writeString(seriesName);
		dest.writeString(price);
	}

	public static final Parcelable.Creator<SpecEntity> CREATOR = new Parcelable.Creator<SpecEntity>() {
		@Override
		public SpecEntity createFromParcel(Parcel source) {
			SpecEntity spec = new SpecEntity();
			spec.setId(source.readInt());
			spec.name = source.readString();
			spec.seriesId = source.readInt();
			spec.seriesName = source.readString();
			spec.price = source.readString();
			return spec;
		}

		@Override
		public SpecEntity[] newArray(int size) {
			return new SpecEntity[size];
		}
	};
}
