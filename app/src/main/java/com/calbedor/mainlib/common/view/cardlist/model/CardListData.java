/*
 * Abstract base for the data of each list card. Public fields carry video, scheme, exposure and
 * click state, and parseJSON fills cardData from the carddata object. CardViewManager is tried
 * first; when it returns null, the card is marked non-standard and a CardData is built by hand,
 * with cardinfo delegated to the subclass's parseViewModel.
 */
package com.calbedor.mainlib.common.view.cardlist.model;

import android.text.TextUtils;

import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.main.article.bean.iterface.IEntity;
import com.calbedor.main.article.model.BaseViewModel;
import com.calbedor.parselib.entity.CardData;
import com.calbedor.parselib.entity.PvData;
import com.calbedor.parselib.manager.CardViewManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * card 的 base info 的内容
 * 
 */
public abstract class CardListData implements IEntity {
	/**
	 * Values for ahMediaType, which starts at AHMediaTypeNone.
	 */
	public static final int AHMediaTypeNone = 0;
	public static final int AHMediaTypeVideo = 1;
	public static final int AHMediaTypeVR = 2;

	public String[] videoPreUrls;
	public String[] videoPreIds;

	/**
	 * json array 形式的数据
	 */
	public JSONArray dataArray;
	public boolean isQueryLocal;

	public boolean canRecord = true;
	public String scheme = "";
	/**
	 * 卡片视频的 url 和 id
	 */
	public String videoUrl = "";
	public String videoId = "";
	/** 卡片对应的 card type id */
	public String cardTypeId;
	public String cardContentId;
	public boolean isLoopPlay;

	public CardData cardData;
	public int effectiveTime;
	public HashMap<String, String> lightHashMap;
	public boolean isStandard;
	public int ahMediaType = AHMediaTypeNone;

	public HashMap<String, String> lightSpecialHashMap;
	public boolean isShowBottomLine;
	public boolean isRead;
	public HashMap<String, String> clickMap;

	@Override
	public void parseJSON(JSONObject baseInfoJA) throws Exception {

		// A null object leaves every field at its default.
		if (baseInfoJA == null) {
			return;
		}
		if (baseInfoJA.has("carddata")) {
			JSONObject cardJo = baseInfoJA.optJSONObject("carddata");
			this.cardData = CardViewManager.parse(cardJo);
			// isStandard must be set here, before the fallback below replaces the null result.
			this.isStandard = this.cardData != null;
			if (this.cardData == null) {
				this.cardData = parseCardData(cardJo);
			}
		}

	}

	/**
	 * Sets sourceurl only when url is non-empty; a null or empty url returns an ImageInfo whose
	 * sourceurl is left at its default.
	 */
	public static ImageInfo generateImageInfo(String url) {
		ImageInfo mInfo = new ImageInfo();
		if (!TextUtils.isEmpty(url)) {
			mInfo.sourceurl = url;
		}
		return mInfo;
	}

	/**
	 * Each key is read only when present, so missing keys keep the CardData defaults. cardtype is
	 * read before cardinfo because parseViewModel receives it.
	 */
	private CardData parseCardData(JSONObject object) throws Exception {
		CardData cardData = new CardData();
		if (object != null) {
			if (object.has("cardtype"))
				cardData.cardtype = object.optInt("cardtype");
			if (object.has("mediatype"))
				cardData.mediatype = object.optInt("mediatype");

			if (object.has("pvdata")) {
				cardData.pvData = new PvData();
				cardData.pvData.parseJSON(object.optJSONObject("pvdata"));
			}
			if (object.has("cardinfo")) {
				cardData.cardinfo = parseViewModel(cardData.cardtype,
						object.optJSONObject("cardinfo"));
			}
		}
		return cardData;
	}

	protected abstract BaseViewModel parseViewModel(int cardType,
			JSONObject json) throws Exception;
}
