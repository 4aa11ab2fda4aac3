/*
 * Holds an ordered list of RadioItem entries and an index of the one playing, built in one of
 * three modes: from a ready list, from an album's programs, or live from a station menu whose
 * programs have time slots. In live mode the current item is found by turning the local clock into
 * server time and matching it against each item's start and end strings, and setPlayPosition is
 * ignored. In the other modes playPosition indexes the list, and inserts and removals move it so
 * it keeps pointing at a sensible item. mergeProgramFromSortedAlbum inserts server programs
 * missing from the local order. RadioItem is Parcelable and writes its fields in the same order it
 * reads them.
 */
package com.miravex.autohome.business.radio;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miravex.autohome.business.radio.beans.RadioMenuBean;
import com.miravex.autohome.business.radio.beans.RadioProgramBean;
import com.miravex.autohome.business.radio.dataService.AlbumEntity;
import com.miravex.autohome.business.radio.dataService.ProgramEntity;
import com.miravex.autohome.common.util.TimeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// 此类、以及内部类均不是线程安全的，在使用时需要注意线程安全问题
public class RadioPlayList {
	/**
	 * Set only by the album constructor; getAlbumId exposes it only in that mode.
	 */
	private String currentAlbumId;
	/**
	 * Index into playList for the non-live modes; kept in range by setPlayPosition and moved by
	 * the add and remove helpers.
	 */
	private int playPosition = 0;
	private ArrayList<RadioItem> playList = null;
	/**
	 * Fixed by the constructor used: 1 for live (checked by isAlivePlay), 2 for album, 3 for a
	 * ready list.
	 */
	private final int radioType;
	private int radioId;
	private int participantsnum;
	/**
	 * Offset in seconds added to local seconds to get server time; getNextRadioItemTimeSpan
	 * multiplies it by 1000 to subtract it in milliseconds.
	 */
	private long timeDifference;
	private String fmUrl;
	
	protected boolean isSortByTime = true;
	
	/**
	 * Copies the item references into a new list, so later adds or removes on the caller's list do
	 * not change this one.
	 */
	public RadioPlayList(ArrayList<RadioItem> radioItems) {
		currentAlbumId = null;
		radioType = 3;
		playList = new ArrayList<RadioPlayList.RadioItem>();
		playList.addAll(radioItems);
		this.playPosition = 0;
	}
	
	/**
	 * 传入albumEntity创建RadioPlayList，传入节目列表在albumEntity内
	 * @param albumEntity
	 * @param isSortByTime
	 */
	public RadioPlayList(AlbumEntity albumEntity, boolean isSortByTime) {
		
		this.isSortByTime = isSortByTime;
		radioType = 2;
		currentAlbumId = albumEntity.album_id;
		playList = new ArrayList<RadioPlayList.RadioItem>();
		// 在创建RadioPlayList时，不控制节目列表的顺序，全部按照传入的顺序
		if(albumEntity != null && albumEntity.programEntitys != null) {
			// Each program is wrapped together with its album's id, name and cover fields.
			for(int i=0; i<albumEntity.programEntitys.size(); i++) {
				ProgramEntity program = albumEntity.programEntitys.get(i);
				RadioItem radioItem = new RadioItem(albumEntity, program);
				playList.add(radioItem);
			}
		}
		this.playPosition = 0;
	}
	
	/**
	 * 创建直播播放列表
	 * @param radioMenuBean
	 */
	public RadioPlayList(RadioMenuBean radioMenuBean) {
		currentAlbumId = null;
		radioType = 1;
		playList = new ArrayList<RadioPlayList.RadioItem>();
		// Live mode: every program item gets the station stream URL as its path.
		radioId = radioMenuBean.getId();
		timeDifference = radioMenuBean.getTimestamp();
		this.fmUrl = radioMenuBean.getRadioinfourl();
		this.participantsnum = radioMenuBean.getParticipantsnum();
		
		List<RadioProgramBean> mLists = radioMenuBean.getmLists();
		for(RadioProgramBean radioProgramBean : mLists) {
			RadioItem item = new RadioItem(radioProgramBean, this.fmUrl);
			playList.add(item);
		}
		this.playPosition = 0;
	}

	/** 
	 * 本地模式下，获取当前正在播放节目的专辑ID
	 * @return
	 */
	public String getAlbumId() {
		// Returns null in live and ready-list modes.
		if(radioType == 2) {
			return currentAlbumId;
		}
		return null;
	}
	
	public int getPlayPosition() {
		return playPosition;
	}
	
	public boolean hasNext() {
		// On an empty list size()-1 is -1, so this is false.
		return playPosition < size()-1;
	}
	
	public boolean hasPre() {
		return playPosition > 0;
	}
	
	/**
	 * In live mode this returns true without changing anything; otherwise it accepts only
	 * 0..size()-1 and returns false for anything else.
	 */
	public boolean setPlayPosition(int position) {
		// 假设此时在播放直播电台，则无论如何都不响应设置动作
		if(isAlivePlay()) {
			return true;
		}
		
		if(getRadioItem(position) != null) {
			playPosition = position;
			return true;
		} 
		return false;
	}
	
	public RadioItem getCurrentPlayItem() {
		// In live mode the item comes from the current wall clock and is null when no time slot
		// matches.
		if(isAlivePlay()) {
			return getRadioItem(System.currentTimeMillis());		
		} else {
			return getRadioItem(playPosition);
		}
	}
	
	public int size() {
		return playList == null ? 0 : playList.size();
	}

	public RadioItem getRadioItem(int position) {
		// Any index outside 0..size()-1, including any index on an empty list, gives null.
		return position<size()&&position>=0 ? playList.get(position) : null;
	}
	
	public RadioItem removeRadioItem(String programId) {
		// Moves playPosition before removing: a removal before it shifts it down by one; removing
		// the playing item when it is last moves to the previous item, or to 0 when it was the
		// only one. Otherwise the index is kept and the next item slides into it. Example: size 5,
		// position 4, removing index 4 gives position 3.
		int position = findRadioItem(programId);
		if(position < 0) {
			// 未找到节目时不调整播放位置
			return null;
		}
		if(position < playPosition) {
			playPosition--;
		} else if(position == playPosition) {
			if(playPosition == size()-1) {
				// 找到节目时，该节目位于播放位置上且是最后一个节目
				if(size() > 1) {
					playPosition--;
				} else {
					playPosition = 0;
				}
			}
		}
		return removeRadioItem(position);
	}
	
	private RadioItem removeRadioItem(int position) {
		return playList==null || position<0 || position>=playList.size() ? null : playList.remove(position);
	}
	
	private void addRadioItem(RadioItem radioItem, int at) {
		// Accepts only 0..size()-1, so appending at size() is refused here; the one-argument
		// overload appends. An insert at or before playPosition moves the position up so the same
		// item stays current: position 2 with an insert at 2 becomes 3.
		if(at >= 0 && at < size()) {
			playList.add(at, radioItem);
			if(at <= playPosition) {
				this.playPosition++;
			}
		}
	}
	
	private void addRadioItem(RadioItem radioItem) {
		// Appends without touching playPosition, since the new item lands after every index.
		playList.add(radioItem);	
	}
	/**
	 * 查找某一节目单，返回位置，找到返回位置0+，找不到返回－1
	 * @param programId
	 * @return
	 */
	public int findRadioItem(String programId) {
		if(playList != null) {
			for(int i=0; i<playList.size(); i++) {
				// TextUtils.equals treats two nulls as equal, so a null programId matches an item
				// with a null id.
				if(TextUtils.equals(playList.get(i).programId, programId)) {
					return i;
				}
			}
			return -1; // 如果没有找到，则返回-1
		}
		return -1;
	}
	
	//根据时间戳筛选节目
	public RadioItem getRadioItem(long mMillies) {
		// Live mode only; otherwise null. Milliseconds are cut to seconds, shifted by
		// timeDifference and turned back into milliseconds, then formatted in the default time
		// zone. Example: 1,000,500 ms with an offset of 30 gives 1,030 s, formatted from 1,030,000
		// ms. The first item whose range TimeHelper.isInDates accepts is returned.
		if(radioType == 1) {
			RadioItem result = null;
			
			
			//传入的毫秒数
			long millis_local = mMillies/1000;
			//根据时间校准，获取服务器校准后的时间
			long mTimestamp = millis_local + timeDifference;
			
			//将时间戳转化换成节目的播放时间格式
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(mTimestamp*1000);
			String timestamp_date = simpleDateFormat.format(calendar.getTime());
			
			//遍历记录所有Item，根据播放开始时间，结束时间，筛选播放节目
			for(RadioItem radioItem : playList) {
				//单条的节目开始时间
				String startTime = radioItem.startTime;
				//单条节目结束时间
				String endTime = radioItem.endTime;
				if(TimeHelper.isInDates(timestamp_date, startTime, endTime)) {
					result = radioItem;
					break;
				} else {
					TimeHelper.isBeforeData(timestamp_date, startTime);
				}
			}
			return result;
		}
		return null;
	}
	
	/**
	 * @param millies  根据此时间获取到当前节目
	 * @return  获取到当前节目后，根据getNextRadioItem获取下一个节目，返回一个时间间隔数据
	 */
	public long getNextRadioItemTimeSpan(long millies) {
		// Finds the current live item, then parses the next item's start as server time in the
		// default time zone and converts it to local time. Example: start 1,000,000 ms, offset 30
		// s, millies 900,000 gives 1,000,000 − 30,000 − 900,000 = 70,000 ms. Returns -1 when there
		// is no current item, it is last, or the start cannot be parsed.
		RadioItem currentItem = getRadioItem(millies);
		int indexOfCurrentItem = playList.indexOf(currentItem);
		
		
		if(-1 != indexOfCurrentItem) {
			try {
				if(indexOfCurrentItem<playList.size()-1) {
					RadioItem nextItem = playList.get(indexOfCurrentItem + 1);
					String startTime = nextItem.startTime;
					// 将服务器时间转换为系统时间
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date nextItemStartTime = formatter.parse(startTime);
					long nextItemStartMillis = nextItemStartTime.getTime();
	
					// 由下一节目开始系统计时（服务器计时减去与系统时间差得到系统计时）减去当前系统计时即为距离下一节目开始的时间长
					long timeRemaining = nextItemStartMillis-timeDifference*1000 - millies;
					// A next program that has already started yields 1000 ms rather than zero or a
					// negative wait.
					if(timeRemaining < 1000) {
						timeRemaining = 1000;
					}
					return timeRemaining;
				} else {
					return -1;
				}
			} catch(ParseException ex) {
				return -1;
			}
			
		} else {
			return -1;
		}
	}
	
	public String getFMUrl() {
		return fmUrl;
	}
	
	public boolean isAlivePlay() {
		return radioType == 1;
	}
	
	public int getRadioType() {
		return radioType;
	}
	
	public int getRadioId() {
		return radioId;
	}
	
	public int getParticipantsnum() {
		return participantsnum;
	}

	public ArrayList<RadioItem> getPlaylist() {
		// Returns the internal list itself; changes made through it do not adjust playPosition.
		return playList;
	}
	public Long getTimeDifference(){
		return timeDifference;
	}
	
	/**
	 * 该函数用于把预下载的变更节目单与正在播放的、合并排序相同的节目单进行合并，准确的说是更新本列表
	 * 该函数考虑到最新检索的预下载的排序与正在排序的排序相同的情况，此种情况下，本地未必是最新的
	 * 维护了时间排序与下载排序
	 * @param serverAlbumEntity
	 */
	public void mergeProgramFromSortedAlbum(AlbumEntity serverAlbumEntity, boolean isSortByTime) {
		// Runs only in album mode, for the same non-empty album id and the same sort order. Walks
		// the server list against the local list: an equal id advances i_local, and a different
		// one is inserted at i_local. Example: local [A, C], server [A, B, C, D] gives [A, B, C,
		// D]. Local items absent on the server are not removed.
		if(radioType == 2 && serverAlbumEntity != null && TextUtils.equals(this.currentAlbumId, serverAlbumEntity.album_id)) {
			if(TextUtils.isEmpty(currentAlbumId)) {
				return;
			}
			if(this.isSortByTime != isSortByTime) {
				// 如果正在播放列表的排序方式不同，则在此函数内不合并
				return;
			}
			
			List<ProgramEntity> serverPrograms = serverAlbumEntity.programEntitys;
			if(serverPrograms == null) {
				return;
			}
			
			ProgramEntity serverProgram = null;
			RadioItem radioItem = null;
			int i_local = 0;
			for(int i_server=0; i_server<serverPrograms.size(); i_server++) {
				serverProgram = serverPrograms.get(i_server);
				if(i_local < size()) {
					// 如果iLocal没有越界
					radioItem = getRadioItem(i_local);
					if(TextUtils.equals(serverProgram.program_id, radioItem.programId)) {
						// 如果服务器节目单与本地节目单相同，只递增iLocal的值
						i_local++;
					} else {
						// 如果服务器节目单与本地节目单中iLocal指向的不同，则在本地节目单中iLocal指向插入当前服务器节目单
						// iLocal需要增值
						addRadioItem(new RadioItem(serverAlbumEntity, serverProgram), i_local++);
					}
				} else {
					// iLocal此时已越界，则在正常情况下，服务器节目单一定多于本地节目单
					// 直接加入到队列最后
					// iLocal也需要进行递增
					i_local++;
					addRadioItem(new RadioItem(serverAlbumEntity, serverProgram));
				}
			}
		}
	}
	
	
	
	/**
	 * RadioItem为一次播放的节目
	 * 直播和点播均使用该类来保存一个节目项的信息
	 *
	 */
	public static class RadioItem implements Parcelable {
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(albumId);
			dest.writeString(programId);
			dest.writeString(path);
			dest.writeString(duriation);
			dest.writeString(fileSize);
			dest.writeString(programCover);
			dest.writeString(programCoverHD);
			dest.writeString(programTitle);
			dest.writeString(anchor);
			dest.writeString(guest);
			dest.writeInt(commentNum);
			dest.writeInt(favNum);
			dest.writeInt(joinNum);
			dest.writeInt(type);
			dest.writeString(startTime);
			dest.writeString(endTime);
			dest.writeString(liveTime);
			dest.writeString(albumName);
		}
		
		public static final Parcelable.Creator<RadioItem> CREATOR = new Parcelable.Creator<RadioItem>() {

			@Override
			public RadioItem[] newArray(int size) {
				return new RadioItem[size];
			}

			@Override
			public RadioItem createFromParcel(Parcel source) {
				return new RadioItem(source);
			}
		};
		
		public RadioItem(Parcel parcel) {
			albumId = parcel.readString();
			programId = parcel.readString();
			path = parcel.readString();
			duriation = parcel.readString();
			fileSize = parcel.readString();
			programCover = parcel.readString();
			programCoverHD = parcel.readString();
			programTitle = parcel.readString();
			anchor = parcel.readString();
			guest = parcel.readString();
			commentNum = parcel.readInt();
			favNum = parcel.readInt();
			joinNum = parcel.readInt();
			type = parcel.readInt();
			startTime = parcel.readString();
			endTime = parcel.readString();
			liveTime = parcel.readString();
			albumName = parcel.readString();
		}
		
		/**
		 * Every field stays null or 0.
		 */
		public RadioItem() {
			
		}
		
		/**
		 * Album-mode item: the cover and name come from the album, the rest from the program.
		 * type, startTime and endTime stay unset, so the live time lookup cannot match these
		 * items.
		 */
		public RadioItem(AlbumEntity albumEntity, ProgramEntity programEntitie) {
			albumId = albumEntity.album_id;
			programId = programEntitie.program_id;
			
			path = programEntitie.program_fileurl;
			duriation = programEntitie.program_time_length;
			fileSize = programEntitie.program_file_size;
			
			programCover = albumEntity.album_imgurl;
			programCoverHD = albumEntity.album_imgurl_hd;
			programTitle = programEntitie.program_title;
			
			anchor = programEntitie.anchors;
			guest = programEntitie.honoredguest;
			
			commentNum = programEntitie.program_join_num;
			liveTime = programEntitie.program_live_time;
			albumName = albumEntity.album_name;
			joinNum = programEntitie.program_join_num;
		}
		
		/**
		 * Live item: path is the station URL shared by all of the station's programs, numeric ids
		 * become strings, and one picture URL fills both cover fields.
		 */
		public RadioItem(RadioProgramBean radioProgramBeans, String fmUrl){
			path = fmUrl;
			albumId = String.valueOf(radioProgramBeans.getAlbumid());
			programId = String.valueOf(radioProgramBeans.getId());
			programTitle = radioProgramBeans.getTitle();
			albumName = radioProgramBeans.getAlbum();
			radioProgramBeans.getContent();
			radioProgramBeans.getMessage();
			anchor = radioProgramBeans.getAnchor();
			guest = radioProgramBeans.getGuest();
			type = radioProgramBeans.getType();
			startTime = radioProgramBeans.getStarttime();
			endTime = radioProgramBeans.getEndtime();
			programCover = radioProgramBeans.getRadiopicurl();
			programCoverHD = radioProgramBeans.getRadiopicurl();
			
		}

		public String albumId;
		public String programId;
		
		
		public String path;
		public String duriation;
		public String fileSize;
		
		
		public String programCover;
		public String programCoverHD;
		public String programTitle;
		public String anchor; // 主播
		public String guest; // 嘉宾
		public int commentNum; // 评论数
		public int favNum; // 被收藏数
		public int joinNum;
		public String liveTime;
		public String albumName;

		/**
		 * Read from the program bean for live items; album-mode items leave it at 0.
		 */
		public int type;
		public String startTime;
		public String endTime;
	}
}
