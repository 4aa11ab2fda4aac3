/*
 * Links downloaded radio programs to the download manager through the extras text stored with each
 * task. genDownloadExtra encodes the album id, program id, live time, album title, program title
 * and size as a content URI under the com.miravex.autohome.radio authority. insertDownloadTask
 * enqueues a program with that extras value. The query helpers select rows whose extras start with
 * the authority URI, optionally followed by an album id, and the parse helpers read the ids and
 * parameters back. The LIKE filters and the path-segment counts both depend on this URI layout, so
 * a change to it must be made on both sides.
 */
package com.miravex.autohome.business.radio.dataService;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miravex.autohome.business.radio.RadioPlayList;
import com.miravex.autohome.business.radio.utils.MoreCloseables;
import com.miravex.autohome.business.radio.utils.SQLUtility;
import com.miravex.autohome.common.downloads.AHDownloadManager;

import java.io.File;
import java.util.List;

public class RadioTransportHelper {

	public static final Uri getBaseUri() {
		return getUri(null);
	}

	public static final Uri getUri(String albumId) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("content");
		builder.authority("com.miravex.autohome.radio");
		if (!TextUtils.isEmpty(albumId)) {
			builder.appendPath(albumId);
		}

		return builder.build();
	}

	public static String genDownloadExtra(ProgramEntity programEntity, String albumTitle) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("content");
		builder.authority("com.miravex.autohome.radio");

		builder.appendPath(programEntity.album_id);
		builder.appendPath(programEntity.program_id);

		// Optional values are added only when non-empty, so a reader may find no such parameter
		// and keep its earlier value.
		if (!TextUtils.isEmpty(programEntity.program_live_time)) {
			builder.appendQueryParameter("live_time", programEntity.program_live_time);
		}

		if (!TextUtils.isEmpty(albumTitle)) {
			builder.appendQueryParameter("album_title", albumTitle);
		}

		if (!TextUtils.isEmpty(programEntity.program_title)) {
			builder.appendQueryParameter("title", programEntity.program_title);
		}
		
		// Unlike the other parameters, size is appended unconditionally; getProgramSize reads it
		// back.
		builder.appendQueryParameter("size", programEntity.program_file_size);

		return builder.build().toString();
	}

	public static void fillRadioItemData(RadioPlayList.RadioItem outRadioItem, String extraInfo) {
		if (null != outRadioItem && !TextUtils.isEmpty(extraInfo)) {
			Uri uri = Uri.parse(extraInfo);
			// Extras with another scheme or authority are ignored, and outRadioItem is left as it
			// was.
			if (TextUtils.equals(uri.getAuthority(), "com.miravex.autohome.radio") && TextUtils.equals(uri.getScheme(), "content")) {
				List<String> pathSegments = uri.getPathSegments();
				// Ids are copied only when there are exactly two path segments.
				if (null != pathSegments && pathSegments.size() == 2) {
					outRadioItem.albumId = pathSegments.get(0);
					outRadioItem.programId = pathSegments.get(1);
				}

				try {

					// Each parameter is used only when it occurs exactly once, and any exception
					// here is swallowed, keeping the fields already set.
					List<String> liveTimeList = uri.getQueryParameters("live_time");
					List<String> albumTitleList = uri.getQueryParameters("album_title");
					List<String> programTitleList = uri.getQueryParameters("title");

					if (null != liveTimeList && liveTimeList.size() == 1) {
						outRadioItem.liveTime = liveTimeList.get(0);
					}
					if (null != albumTitleList && albumTitleList.size() == 1) {
						outRadioItem.albumName = albumTitleList.get(0);
					}
					if (null != programTitleList && programTitleList.size() == 1) {
						outRadioItem.programTitle = programTitleList.get(0);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Unlike fillRadioItemData, this does not check the scheme or authority. Any URI with exactly
	 * two path segments yields its first segment; any other URI yields null.
	 */
	public static String getAlbumId(String extraInfo) {
		Uri uri = Uri.parse(extraInfo);
		List<String> pathSegments = uri.getPathSegments();
		if (null != pathSegments && pathSegments.size() == 2) {
			return pathSegments.get(0);
		}
		return null;
	}

	public static String getProgramId(String extraInfo) {
		Uri uri = Uri.parse(extraInfo);
		List<String> pathSegments = uri.getPathSegments();
		if (null != pathSegments && pathSegments.size() == 2) {
			return pathSegments.get(1);
		}
		return null;
	}

	public static String getProgramSize(String extraInfo) {
		return getParameter(extraInfo, "size");
	}
	
	/**
	 * Returns null when the parameter is missing or repeated, or when parsing throws.
	 */
	private static String getParameter(String extraInfo, String paramName) {
		String result = null;
		try {
			Uri uri = Uri.parse(extraInfo);
			List<String> parameterList = uri.getQueryParameters(paramName);
			if (null != parameterList && parameterList.size() == 1) {
				result = parameterList.get(0);
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static AHDownloadManager.Query getRadioTransQuerry(int status) {
		return getRadioTransQuerry(status, null);
	}

	public static AHDownloadManager.Query getRadioTransQuerry(int status, String albumId) {
		AHDownloadManager.Query query = new AHDownloadManager.Query();
		query.setFilterByStatus(status);

		String albumTaskUri = getUri(albumId).toString();
		String albumRadioConstraint = SQLUtility.getSelectionWithTemplete("%s LIKE '%s'", "extras", albumTaskUri + "/%");
		query.addSelectionPart(albumRadioConstraint);

		query.orderBy(1, "_id");
		return query;
	}

	public static boolean insertDownloadTask(AHDownloadManager downloadManager, String albumTitle, ProgramEntity programEntity, File albumFolder, boolean downloadDelay,
			int netType) {

		String programUrl = programEntity.program_fileurl;

		// Replacing slashes keeps the album title, live time or program title from creating
		// subfolders, so "Talk/Show", "t" and "Ep" give "Talk_Show_t_Ep.mp3".
		String fileName = toFileNamePart(String.format("%s_%s_%s.mp3", albumTitle, programEntity.program_live_time, programEntity.program_title));

		String title = String.format("%s %s %s", albumTitle, programEntity.program_live_time, programEntity.program_title);
		String description = albumTitle;
		AHDownloadManager.Request request = new AHDownloadManager.Request(Uri.parse(programUrl));
		request.setAllowedOverRoaming(false);
		// netType 1 maps to 2, and any other value maps to 3.
		request.setAllowedNetworkTypes(netType == 1 ? 2 : 3); // 设置哪几种网络类型可以下载
		request.setNoIntegrity(true);

		Uri destinationUri = Uri.fromFile(new File(albumFolder, fileName));
		request.setDestinationUri(destinationUri);
		request.setDownloadDelay(downloadDelay);
		request.setTitle(title);
		request.setDescription(description);
		// The query helpers later match this extras string with LIKE, and fillRadioItemData parses
		// it.
		request.setExtras(genDownloadExtra(programEntity, albumTitle));
		// A positive id from enqueue counts as success; zero or a negative id returns false.
		if (downloadManager.enqueue(request) > 0) {
			return true;
		} else {
			return false;
		}
	}

	private static String toFileNamePart(String name) {
		return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
	}

	public static boolean hasNewDownloads(AHDownloadManager ahDownloadManager, long lastMod) {
		AHDownloadManager.Query query = new AHDownloadManager.Query();
		query.setFilterByStatus(8);
		String radioStationUri = getBaseUri().toString();

		String uriTemplete = radioStationUri + "/%";

		String uriWhere = SQLUtility.getSelectionWithTemplete("%s LIKE '%s'", "extras", uriTemplete);
		// Only rows with status 8 and a lastmod greater than lastMod match, so passing the time of
		// the previous check reports only rows changed since then.
		String lastModWhere = String.format("%s>%s", "lastmod", String.valueOf(lastMod));
		query.addSelectionPart(uriWhere);
		query.addSelectionPart(lastModWhere);
		Cursor cursor = null;
		try {
			cursor = ahDownloadManager.query(query);
			if (cursor != null && cursor.getCount() > 0) {
				// 查询数据大于0说明有新的已成功的下载
				return true;
			} else {
				return false;
			}
		} finally {
			// The finally block closes the cursor even when a return happens inside the try.
			MoreCloseables.closeQuietly("RadioTransportHelper", cursor);
		}
	}

	/**
	 * True when the given download id has status 8 and its extras lie under the radio authority.
	 */
	public static boolean isProgramItem(AHDownloadManager ahDownloadManager, long downloadId) {
		AHDownloadManager.Query query = new AHDownloadManager.Query();

		query.setFilterById(downloadId);
		query.setFilterByStatus(8);

		String radioStationUri = getBaseUri().toString();

		String uriTemplete = radioStationUri + "/%";
		String uriWhere = SQLUtility.getSelectionWithTemplete("%s LIKE '%s'", "extras", uriTemplete);
		query.addSelectionPart(uriWhere);

		Cursor cursor = null;
		try {
			cursor = ahDownloadManager.query(query);

			if (cursor != null && cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} finally {
			MoreCloseables.closeQuietly("RadioTransportHelper", cursor);
		}
	}

	public static String getProgramItemExtra(AHDownloadManager ahDownloadManager, long downloadId) {
		AHDownloadManager.Query query = new AHDownloadManager.Query();

		query.setFilterById(downloadId);
		query.setFilterByStatus(8);

		String radioStationUri = getBaseUri().toString();

		String uriTemplete = radioStationUri + "/%";
		String uriWhere = SQLUtility.getSelectionWithTemplete("%s LIKE '%s'", "extras", uriTemplete);
		query.addSelectionPart(uriWhere);

		String extra = null;
		Cursor cursor = null;
		try {
			cursor = ahDownloadManager.query(query);
			// Reads extras from the first matching row. No matching row, or a null cursor, gives
			// null.
			if (cursor != null && cursor.moveToFirst()) {
				extra = cursor.getString(cursor.getColumnIndex("extras"));
			} else {
				extra = null;
			}
		} finally {
			MoreCloseables.closeQuietly("RadioTransportHelper", cursor);
		}
		return extra;
	}

}
