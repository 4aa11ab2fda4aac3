/*
 * Keeps the local favorites table in step with the server for the logged-in user. Pending local
 * changes are pushed first in two batches: series and spec, then club, news and posts. Each
 * accepted batch is marked synced in FavoritesDb. The server's favorites list is then fetched and
 * written back as rows. Per-category methods fetch one category through
 * OwnerRequestManager.getFavoritesList and store any non-empty page via getFavoritesDBEntityList.
 * syncFavoritesRequest runs only the push part on a new thread and reports to a Handler. The
 * methods share the FavoritesDb and OwnerRequestManager singletons and hold no per-call state of
 * their own.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;
import android.database.SQLException;
import android.os.Handler;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.Club;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FaClubListEntity;
import com.miravex.autohome.business.user.owner.bean.FaKoubeiListEntity;
import com.miravex.autohome.business.user.owner.bean.FaNewsListEntity;
import com.miravex.autohome.business.user.owner.bean.FaPostsListEntity;
import com.miravex.autohome.business.user.owner.bean.FaSeriesListEntity;
import com.miravex.autohome.business.user.owner.bean.FaSpecListEntity;
import com.miravex.autohome.business.user.owner.bean.FavoriteAllTypeEntity;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.KoubeiResultEntity.KoubeiEntity;
import com.miravex.autohome.business.user.owner.bean.News;
import com.miravex.autohome.business.user.owner.bean.Posts;
import com.miravex.autohome.business.user.owner.bean.PushEntity;
import com.miravex.autohome.business.user.owner.bean.Series;
import com.miravex.autohome.business.user.owner.bean.Spec;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.util.JsonReflectMapper.JsonSerializeException;
import com.miravex.autohome.common.util.SysUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 收藏列表Request的实现类
 * 
 */
public class FavoritiesRequestManager {
	/**
	 * Lazily created single instance; getInstance is synchronized so two threads calling it at
	 * once cannot each create one.
	 */
	private static FavoritiesRequestManager mSyncRequestManager = null;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private FavoritiesRequestManager() {
	};

	public synchronized static FavoritiesRequestManager getInstance() {
		if (mSyncRequestManager == null) {
			mSyncRequestManager = new FavoritiesRequestManager();
		}
		return mSyncRequestManager;
	}

	/**
	 * Pushes pending local changes when there are any, then fetches and stores one page of all
	 * favorite types. A rejected push throws ApiException, so the caller then gets no data at all.
	 */
	public FavoriteAllTypeEntity syncFavorites(int page, int pageSize)
			throws ApiException, Exception {
		FavoriteAllTypeEntity resultAllTypedata = null;
		// Number of local rows not yet synced; zero skips both pushes and goes straight to the
		// fetch.
		int count = FavoritesDb.getInstance().localUnSyncData();
		if (count > 0) {
			// 先push 车系
			PushEntity pushEntitySeries = OwnerRequestManager.getInstance()
					.pushSeriesSpec(MyApplication.getContext(), null);
			// Return codes 0 and 122 both let the sync continue, while any other code or a null
			// reply stops here. For example, a null reply throws ApiException(-1, null), and code
			// 5 with message m throws ApiException(5, m).
			if (pushEntitySeries == null
					|| (pushEntitySeries.getReturncode() != 0 && pushEntitySeries
							.getReturncode() != 122)) {
				throw new ApiException(pushEntitySeries == null ? -1 : pushEntitySeries.getReturncode(),
						pushEntitySeries == null ? null : pushEntitySeries.getMessage());
			}
			// 然后刷新
			// 获取所同步的数据
			if (pushEntitySeries.getReturncode() == 0) {
				FavoritesDb.getInstance().updateSyncedListData(12);
			}

			// This second push runs only after the first was accepted, because a throw above ends
			// the method.
			PushEntity pushEntityClubNews = OwnerRequestManager.getInstance()
					.pushClubNewsPosts(MyApplication.getContext(), null);
			if (pushEntityClubNews == null
					|| (pushEntityClubNews.getReturncode() != 0 && pushEntityClubNews
							.getReturncode() != 122)) {
				throw new ApiException(pushEntityClubNews == null ? -1 : pushEntityClubNews.getReturncode(),
						pushEntityClubNews == null ? null : pushEntityClubNews.getMessage());
			}
			// 然后刷新
			// 获取所同步的数据
			if (pushEntityClubNews.getReturncode() == 0) {
				FavoritesDb.getInstance().updateSyncedListData(345789);
			}

			// Both branches fetch the same page. The pushes must come first so that the fetched
			// list already includes the local changes.
			resultAllTypedata = getAllFavoritesData(page, pageSize);
		} else {
			resultAllTypedata = getAllFavoritesData(page, pageSize);
		}

		return resultAllTypedata;

	}

	/**
	 * Requests type 0 for the current user's key and, on success, replaces the synced local rows
	 * with the response.
	 */
	private FavoriteAllTypeEntity getAllFavoritesData(int page, int pageSize)
			throws ApiException, Exception {

		FavoriteAllTypeEntity resultAllTypedata = (FavoriteAllTypeEntity) OwnerRequestManager
				.getInstance().getFavoritesList(
						MyApplication.getContext(),
						0,
						MyApplication.getInstance().getUser_2().getKey(), page,
						pageSize, null);
		// Local rows are replaced only on return code 0. A failed or null response leaves the
		// table untouched and is returned unchanged to the caller.
		if (resultAllTypedata != null && resultAllTypedata.getReturnCode() == 0) {
			// 先清空所有已同步的数据
			FavoritesDb.getInstance().deleteBySync();

			// 持久化处理
			insertDB(resultAllTypedata);
		}
		return resultAllTypedata;

	}

	/**
	 * firstPage is passed as insertSeriesDB's refresh flag, so only the first page clears earlier
	 * synced series rows and later pages append.
	 */
	public FaSeriesListEntity getSeriesFavoritesList(int page, int pageSize,
			boolean firstPage) throws ApiException, SQLException, IOException,
			JsonSerializeException {
		FaSeriesListEntity faSeriesListEntity = (FaSeriesListEntity) OwnerRequestManager
				.getInstance().getFavoritesList(
						MyApplication.getContext(),
						3,
						MyApplication.getInstance().getUser_2().getKey(), page,
						pageSize, null);
		if (faSeriesListEntity != null && faSeriesListEntity.getReturnCode() == 0) {
			insertSeriesDB(faSeriesListEntity, firstPage);
		}

		return faSeriesListEntity;
	}

	public FaSpecListEntity getSpecFavoritesList(int page, int pageSize,
			boolean fristPage) throws ApiException, SQLException, IOException,
			JsonSerializeException {
		FaSpecListEntity faSpecListEntity = (FaSpecListEntity) OwnerRequestManager
				.getInstance().getFavoritesList(
						MyApplication.getContext(),
						4,
						MyApplication.getInstance().getUser_2().getKey(), page,
						pageSize, null);
		// insertSpecDB writes nothing for a null response or an empty list, so such a response
		// just reaches the caller unchanged.
		insertSpecDB(faSpecListEntity, fristPage);
		return faSpecListEntity;
	}

	public FaClubListEntity getClubFavoritesList(int page, int pageSize,
			boolean isRefresh) throws ApiException, SQLException, IOException,
			JsonSerializeException {
		FaClubListEntity faClubListEntity = (FaClubListEntity) OwnerRequestManager
				.getInstance().getFavoritesList(
						MyApplication.getContext(),
						2,
						MyApplication.getInstance().getUser_2().getKey(), page,
						pageSize, null);
		// isRefresh makes insertClubDB clear synced rows of delete type 4 before inserting.
		insertClubDB(faClubListEntity, isRefresh);
		return faClubListEntity;
	}

	public FaPostsListEntity getPostsFavoritesList(int page, int pageSize,
			boolean isRefresh) throws ApiException, SQLException, IOException,
			JsonSerializeException {
		FaPostsListEntity faPostsListEntity = (FaPostsListEntity) OwnerRequestManager
				.getInstance().getFavoritesList(
						MyApplication.getContext(),
						1,
						MyApplication.getInstance().getUser_2().getKey(), page,
						pageSize, null);
		insertPostsDB(faPostsListEntity, isRefresh);
		return faPostsListEntity;
	}

	/**
	 * type selects both the request code and the local category: 0 requests 5 and stores News, 1
	 * requests 10 and stores ShuoKe, 3 requests 12 and stores Video.
	 */
	public FaNewsListEntity getNewsFavoritesList(int type, int page,
			int pageSize, boolean isRefresh) throws ApiException, SQLException,
			IOException, JsonSerializeException {
		int requestType = 0;
		switch (type) {
		case 0:
			requestType = 5;
			break;

		case 1:
			requestType = 10;
			break;
		case 3:
			requestType = 12;
			break;
		}
		FaNewsListEntity faNewsListEntity = (FaNewsListEntity) OwnerRequestManager
				.getInstance().getFavoritesList(
						MyApplication.getContext(),
						requestType,
						MyApplication.getInstance().getUser_2().getKey(), page,
						pageSize, null);
		insertNewsDB(faNewsListEntity, type, isRefresh);
		return faNewsListEntity;
	}

	public FaKoubeiListEntity getKoubeiFavoritesList(int page, int pageSize,
			boolean isRefresh) throws ApiException, SQLException, IOException,
			JsonSerializeException {
		FaKoubeiListEntity faKoubeiListEntity = (FaKoubeiListEntity) OwnerRequestManager
				.getInstance().getFavoritesList(
						MyApplication.getContext(),
						11,
						MyApplication.getInstance().getUser_2().getKey(), page,
						pageSize, null);
		// Rows are stored as DBTypeEnum.KouBei, and a refresh first clears synced rows of delete
		// type 8.
		insertKoubeiDB(faKoubeiListEntity, 0, isRefresh);
		return faKoubeiListEntity;
	}

	/**
	 * 更新收藏列表
	 * 
	 * @param handler
	 */
	public void syncFavoritesRequest(Handler handler) {
		Context context = MyApplication.getContext();
		boolean isNetworkAvailable = SysUtil.isNetworkAvailable(context);
		boolean isLogin = MyApplication.getInstance().getIsLogin();
		// When the user is not logged in or is offline, no thread starts and the handler receives
		// no message at all.
		if (isLogin && isNetworkAvailable) {
			// The network pushes run on a new thread, and results come back only through the
			// handler.
			new Thread(new postThread(handler)).start();
		}
	}

	/**
	 * Clearing happens only when the new page has items, so a refresh that returns an empty list
	 * keeps the earlier rows. The other insert methods follow the same pattern.
	 */
	private void insertSeriesDB(FaSeriesListEntity faSeriesListEntity,
			boolean isRefresh) throws SQLException, IOException, JsonSerializeException {
		FavoritesDb favoritesDb = FavoritesDb.getInstance();
		if (faSeriesListEntity != null) {
			ArrayList<Series> series = faSeriesListEntity.getSeriesList();
			if (series != null && series.size() > 0) {
				// 如果是刷新，要先删除已同步过的关注车系
				if (isRefresh) {
					// Series rows use delete type 1 here but are inserted as DBTypeEnum.CarSeries.
					favoritesDb.deleteBySyncForType(1);
				}
				favoritesDb.insertList(getFavoritesDBEntityList(
						DBTypeEnum.CarSeries, series));
			}
		}
	}

	private void insertSpecDB(FaSpecListEntity faSpecListEntity,
			boolean isRefresh) throws SQLException, IOException,
			JsonSerializeException {
		FavoritesDb favoritesDb = FavoritesDb.getInstance();
		if (faSpecListEntity != null) {
			ArrayList<Spec> spec = faSpecListEntity.getSpecList();
			if (spec != null && spec.size() > 0) {
				// 如果是刷新，要先删除已同步过的关注车型
				if (isRefresh) {
					// Spec rows use delete type 2 for clearing.
					favoritesDb.deleteBySyncForType(2);
				}
				favoritesDb.insertList(getFavoritesDBEntityList(
						DBTypeEnum.CarSpec, spec));
			}
		}
	}

	/**
	 * type is the same value getNewsFavoritesList received and drives both switches below.
	 */
	private void insertNewsDB(FaNewsListEntity faNewsListEntity, int type,
			boolean isRefresh) throws JsonSerializeException, SQLException,
			IOException {
		FavoritesDb favoritesDb = FavoritesDb.getInstance();
		if (faNewsListEntity != null) {
			ArrayList<News> news = faNewsListEntity.getNewsList();
			if (news != null && news.size() > 0) {
				// 如果是刷新，要先删除该类型已同步过的数据
				if (isRefresh) {
					// Delete type per news type: 0 clears 3, 1 clears 9, 3 clears 7. The delete
					// runs before the insert so that the new page does not sit beside stale synced
					// rows.
					switch (type) {
					case 0:
						favoritesDb.deleteBySyncForType(3);
						break;

					case 1:
						favoritesDb.deleteBySyncForType(9);
						break;

					case 3:
						favoritesDb.deleteBySyncForType(7);
						break;
					}

				}
				// All three categories share the News item class; only the DBTypeEnum stored in
				// the row differs.
				switch (type) {
				case 0:
					favoritesDb.insertList(getFavoritesDBEntityList(
							DBTypeEnum.News, news));
					break;

				case 3:
					favoritesDb.insertList(getFavoritesDBEntityList(
							DBTypeEnum.Video, news));
					break;

				case 1:
					favoritesDb.insertList(getFavoritesDBEntityList(
							DBTypeEnum.ShuoKe, news));
					break;
				}

			}
		}
	}

	private void insertKoubeiDB(FaKoubeiListEntity koubeiListEntity, int type,
			boolean isRefresh) throws JsonSerializeException, SQLException,
			IOException {
		FavoritesDb favoritesDb = FavoritesDb.getInstance();
		if (koubeiListEntity != null) {
			ArrayList<KoubeiEntity> koubei = koubeiListEntity.getKoubeiList();
			if (koubei != null && koubei.size() > 0) {
				// 如果是刷新，要先删除已同步过的关注口碑
				if (isRefresh) {
					favoritesDb.deleteBySyncForType(8);
				}

				favoritesDb.insertList(getFavoritesDBEntityList(
						DBTypeEnum.KouBei, koubei));
			}
		}
	}

	private void insertClubDB(FaClubListEntity faClubListEntity,
			boolean isRefresh) throws SQLException, IOException,
			JsonSerializeException {
		FavoritesDb favoritesDb = FavoritesDb.getInstance();
		if (faClubListEntity != null) {
			ArrayList<Club> club = faClubListEntity.getClubList();
			if (club != null && club.size() > 0) {
				// 如果是刷新，要先删除已同步过的关注论坛
				if (isRefresh) {
					favoritesDb.deleteBySyncForType(4);
				}
				favoritesDb.insertList(getFavoritesDBEntityList(
						DBTypeEnum.Club, club));
			}
		}
	}

	private void insertPostsDB(FaPostsListEntity faPostsListEntity,
			boolean isRefresh) throws SQLException, IOException,
			JsonSerializeException {
		FavoritesDb favoritesDb = FavoritesDb.getInstance();
		if (faPostsListEntity != null) {
			ArrayList<Posts> posts = faPostsListEntity.getPostsList();
			if (posts != null && posts.size() > 0) {
				// 如果是刷新，要先删除已同步过的关注帖子
				if (isRefresh) {
					favoritesDb.deleteBySyncForType(5);
				}
				favoritesDb.insertList(getFavoritesDBEntityList(
						DBTypeEnum.Topic, posts));
			}
		}
	}

	/**
	 * Writes each of the eight categories from the combined response, skipping a missing container
	 * or an empty list. It deletes nothing itself, so getAllFavoritesData calls deleteBySync
	 * before it.
	 */
	private void insertDB(FavoriteAllTypeEntity resultAllTypedata)
			throws Exception {
		FavoritesDb favoritesDb = FavoritesDb.getInstance();
		ArrayList<Series> series;
		ArrayList<Spec> spec;
		ArrayList<Club> club;
		ArrayList<Posts> posts;
		ArrayList<News> news, video, shuoke;
		ArrayList<KoubeiEntity> koubei;

		if (resultAllTypedata != null) {
			if (resultAllTypedata.getFaSeriesList() != null) {
				series = resultAllTypedata.getFaSeriesList().getSeriesList();
				if (series != null && series.size() > 0) {
					favoritesDb.insertList(getFavoritesDBEntityList(
							DBTypeEnum.CarSeries, series));
				}
			}

			if (resultAllTypedata.getFaSpecList() != null) {
				spec = resultAllTypedata.getFaSpecList().getSpecList();
				if (spec != null && spec.size() > 0) {
					favoritesDb.insertList(getFavoritesDBEntityList(
							DBTypeEnum.CarSpec, spec));
				}
			}

			if (resultAllTypedata.getFaNewsList() != null) {
				news = resultAllTypedata.getFaNewsList().getNewsList();
				if (news != null && news.size() > 0) {
					favoritesDb.insertList(getFavoritesDBEntityList(
							DBTypeEnum.News, news));
				}
			}

			if (resultAllTypedata.getFaClubList() != null) {
				club = resultAllTypedata.getFaClubList().getClubList();
				if (club != null && club.size() > 0) {
					favoritesDb.insertList(getFavoritesDBEntityList(
							DBTypeEnum.Club, club));
				}
			}

			if (resultAllTypedata.getFaPostsList() != null) {
				posts = resultAllTypedata.getFaPostsList().getPostsList();
				if (posts != null && posts.size() > 0) {
					favoritesDb.insertList(getFavoritesDBEntityList(
							DBTypeEnum.Topic, posts));
				}
			}

			// Video and shuoke lists are read through getNewsList because they carry News items.
			if (resultAllTypedata.getFaVideoList() != null) {
				video = resultAllTypedata.getFaVideoList().getNewsList();
				if (video != null && video.size() > 0) {
					favoritesDb.insertList(getFavoritesDBEntityList(
							DBTypeEnum.Video, video));
				}
			}

			if (resultAllTypedata.getFaShuokeList() != null) {
				shuoke = resultAllTypedata.getFaShuokeList().getNewsList();
				if (shuoke != null && shuoke.size() > 0) {
					favoritesDb.insertList(getFavoritesDBEntityList(
							DBTypeEnum.ShuoKe, shuoke));
				}
			}

			if (resultAllTypedata.getFaKoubeiList() != null) {
				koubei = resultAllTypedata.getFaKoubeiList().getKoubeiList();
				if (koubei != null && koubei.size() > 0) {
					favoritesDb.insertList(getFavoritesDBEntityList(
							DBTypeEnum.KouBei, koubei));
				}
			}
		}

	}

	/**
	 * Converts items to rows. Each element is cast to the class that matches dbTypeEnum, so a list
	 * of another class throws ClassCastException. The stored content is the Gson JSON of the whole
	 * item, produced by one Gson instance reused for the list. An empty list returns an empty
	 * result.
	 */
	private ArrayList<FavoritesDBEntity> getFavoritesDBEntityList(
			DBTypeEnum dbTypeEnum, ArrayList<?> lst) throws IOException,
			JsonSerializeException {
		ArrayList<FavoritesDBEntity> favoritesDBEntitylist = new ArrayList<FavoritesDBEntity>();
		Gson gs = new Gson();
		switch (dbTypeEnum) {
		case CarSeries:
			Series series;
			for (int i = 0; i < lst.size(); i++) {
				series = (Series) lst.get(i);
				favoritesDBEntitylist.add(getFavoritesDBEntity(dbTypeEnum,
						series.getId(), series.getTimestamp(), gs
								.toJson(series)));
			}
			break;

		case CarSpec:
			Spec spec;
			for (int i = 0; i < lst.size(); i++) {
				spec = (Spec) lst.get(i);
				favoritesDBEntitylist.add(getFavoritesDBEntity(dbTypeEnum, spec
						.getId(), spec.getTimestamp(), gs.toJson(spec)));
			}
			break;

		case Club:
			Club club;
			for (int i = 0; i < lst.size(); i++) {
				club = (Club) lst.get(i);
				favoritesDBEntitylist.add(getFavoritesDBEntity(dbTypeEnum, club
						.getId(), club.getTimestamp(), gs.toJson(club)));
			}
			break;
		case Topic:
			Posts posts;
			for (int i = 0; i < lst.size(); i++) {
				posts = (Posts) lst.get(i);
				favoritesDBEntitylist.add(getFavoritesDBEntity(dbTypeEnum, posts
						.getId(), posts.getTimestamp(), gs.toJson(posts)));
			}
			break;

		case KouBei:
			KoubeiEntity koubei;
			for (int i = 0; i < lst.size(); i++) {
				koubei = (KoubeiEntity) lst.get(i);
				favoritesDBEntitylist.add(getFavoritesDBEntity(dbTypeEnum,
						koubei.getId(), koubei.getTimestamp(), gs.toJson(koubei)));
			}

			break;

		// The three News-based categories share one loop and take getTime rather than getTimestamp
		// as the row timestamp.
		case News:
		case Video:
		case ShuoKe:
			News news;
			for (int i = 0; i < lst.size(); i++) {
				news = (News) lst.get(i);
				favoritesDBEntitylist.add(getFavoritesDBEntity(dbTypeEnum, news
						.getId(), news.getTime(), gs.toJson(news)));
			}
			break;
		}

		return favoritesDBEntitylist;
	}

	/**
	 * Every row built here is an already-synced insert that is not history, so it counts as server
	 * data rather than a pending local change.
	 */
	private FavoritesDBEntity getFavoritesDBEntity(DBTypeEnum dbTypeEnum,
			int itemID, String timestamp, String content) {
		FavoritesDBEntity favoritesDBEntity = new FavoritesDBEntity();
		// The row's type id comes from the enum's value(), not from the delete-type numbers used
		// by the insert methods.
		favoritesDBEntity.setTypeId(dbTypeEnum.value());
		// 0为insertAction
		favoritesDBEntity.setAction(0);
		favoritesDBEntity.setContentId(itemID);
		favoritesDBEntity.setIsHistory(0);
		// 1为已同步过的
		favoritesDBEntity.setIsSync(1);
		favoritesDBEntity
				.setTimestamp(timestamp);
		favoritesDBEntity.setContent(content);
		return favoritesDBEntity;
	}

	/**
	 * Background push job started by syncFavoritesRequest, with mHandler as its only link back to
	 * the caller.
	 */
	class postThread implements Runnable {
		private Handler mHandler;

		public postThread(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			// Unlike syncFavorites, this path needs return code 0 from each push. A 122 or null
			// reply sends 202 and stops. The club/news push runs only after the series push
			// succeeds, and nothing is fetched afterwards.
			try {
				if (mHandler != null) {// 开始同步车系的handler
					// Sent before any network call, so the receiver sees 200 first and then
					// exactly one of 201 or 202.
					mHandler.sendEmptyMessage(200);
				}

				PushEntity pushEntitySeries = OwnerRequestManager
						.getInstance().pushSeriesSpec(
								MyApplication.getContext(), null);
				// 然后刷新
				// 获取所同步的数据
				if (pushEntitySeries != null
						&& pushEntitySeries.getReturncode() == 0) {
					// Marked synced before the second push, so a later failure does not undo the
					// first batch.
					FavoritesDb.getInstance().updateSyncedListData(12);

					PushEntity pushEntityClubNews = OwnerRequestManager
							.getInstance().pushClubNewsPosts(
									MyApplication.getContext(), null);
					if (pushEntityClubNews != null
							&& pushEntityClubNews.getReturncode() == 0) {
						FavoritesDb.getInstance().updateSyncedListData(345789);
						if (mHandler != null) {// 同步数据成功
							mHandler.sendEmptyMessage(201);
						}
					} else {
						sendMessage(pushEntityClubNews);
					}

				} else {
					sendMessage(pushEntitySeries);
				}

			} catch (Exception e) {
				if (mHandler != null) {// 同步数据失败
					mHandler.sendEmptyMessage(202);
				}
				e.printStackTrace();
			}

		}

		/**
		 * Sends the failure code whatever reply is passed, and does nothing when there is no
		 * handler.
		 */
		private void sendMessage(PushEntity pushEntitySeries) {
			if (mHandler != null) {// 同步数据失败
				mHandler.sendEmptyMessage(202);
			}
		}

	}
}
