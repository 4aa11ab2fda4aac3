package com.miravex.autohome.business.user.owner.bean;

/**
 * One row of the favourites and history table: the type and id of what it holds, its content as
 * JSON, and its sync state.
 */
public class FavoritesDBEntity {
	private int action;
	private String content;
	private int contentId;
	private int isHistory;
	private int isNewData;
	private int isSync;
	private String timestamp;
	private int typeId;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public int getIsHistory() {
		return isHistory;
	}

	public void setIsHistory(int isHistory) {
		this.isHistory = isHistory;
	}

	public int getIsNewData() {
		return isNewData;
	}

	public void setIsNewData(int isNewData) {
		this.isNewData = isNewData;
	}

	public int getIsSync() {
		return isSync;
	}

	public void setIsSync(int isSync) {
		this.isSync = isSync;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	/**
	 * The type codes under which the history keeps its entries.
	 */
	public enum DbSaveTypeEnum {
		eUsedCar(DBTypeEnum.UsedCar.value());

		private int value;

		private DbSaveTypeEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}
}
