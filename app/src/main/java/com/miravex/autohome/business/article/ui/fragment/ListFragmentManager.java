/*
 * Builds the tabs of the article section's second-level page from stored navigation settings, and
 * maps each chosen category to a list fragment. generateFragmentsFromConfig gets the selected
 * categories from loadCurrentNavigationConfig. That method filters the full list from AppConfigDb
 * by the comma-separated keys saved in SpHelper. Each entry then becomes a fragment chosen by its
 * type and sid. On first use a new pager adapter is installed; on later calls the adapter's lists
 * are swapped and the tab with the same title as before is reselected, so the user stays on their
 * tab when the set of tabs changes.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯模块一级、二级以及各tab页面管理者
 */
public class ListFragmentManager {

	/**
	 * Created lazily on the first getInstance call; nothing shown here resets it.
	 */
	private static ListFragmentManager instance;

	private ListFragmentManager() {
	}

	public static ListFragmentManager getInstance() {
		if (instance == null) {
			instance = new ListFragmentManager();
		}
		return instance;
	}

	/**
	 * 资讯二级页生成二级tab相关的fragment
	 */
	public void generateFragmentsFromConfig(FragmentManager fm,
			AHPagerSlidingTabStrip tabs, ViewPager viewPager, int lastPostion) {
		List<ChooseEntity> list = loadCurrentNavigationConfig();
		// Titles and fragments are filled in step, so index i in both lists refers to the same
		// category.
		List<String> titles = new ArrayList<String>();
		List<BaseListFragment> fragments = new ArrayList<BaseListFragment>();
		for (ChooseEntity ce : list) {
			fragments.add(generateFragment(ce));
			titles.add(ce.getName());
		}
		BaseFragmentPagerAdapter adapter = (BaseFragmentPagerAdapter) viewPager
				.getAdapter();
		if (adapter == null) {
			adapter = new BaseFragmentPagerAdapter(fm, titles, fragments);
			viewPager.setAdapter(adapter);
		} else {
			// The old title is read before the lists are replaced, because afterwards lastPostion
			// would index the new lists.
			final CharSequence title = adapter.getPageTitle(lastPostion);
			adapter.setListFragments(titles, fragments);
			// If the old title is not among the new titles, postion yields 0 and the pager falls
			// back to the first tab.
			final int p = postion(title, titles);
			// Passing false switches tabs without the scroll animation.
			viewPager.setCurrentItem(p, false);
			tabs.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the first index whose title equals the given one, or 0 when none matches; e.g.
	 * titles [A, B, C] give 1 for B and 0 for D. String.equals matches only when title is itself a
	 * String with the same characters.
	 */
	private int postion(final CharSequence title, List<String> titles){
		int p = 0;
		for (int i = 0; i < titles.size(); i++) {
			if (titles.get(i).equals(title)) {
				p =  i;
				break;
			}
		}
		return p;
	}

	/**
	 * 生成二级列表对应一级tab请求匹配对应的fragment
	 */
	private BaseListFragment generateFragment(ChooseEntity chooseEntity) {
		// Stays null, and is returned as null, when the entity is null or its sid or type is
		// empty.
		BaseListFragment fragment = null;
		if (chooseEntity != null && !TextUtils.isEmpty(chooseEntity.getSid())
				&& !TextUtils.isEmpty(chooseEntity.getType())) {
			Bundle b = new Bundle();
			// The type is trimmed and parsed, so a non-numeric type throws NumberFormatException
			// out of this method; types 1 to 5 pick a builder, and any other number falls back to
			// the article builder.
			switch (Integer.parseInt(chooseEntity.getType().trim())) {
			case 1:
				fragment = generateArticleFragment(chooseEntity);
				break;
			case 2:
				fragment = generateVideoFragment(chooseEntity);
				break;
			case 3:
				fragment = generateOriginalVideoFragment(chooseEntity);
				break;
			case 4:
				fragment = generateSpeakerFragment(chooseEntity);
				break;

			case 5:
				fragment = generateBulletinFragment(chooseEntity);
				break;

			default:
				fragment = generateArticleFragment(chooseEntity);
				break;
			}
			// Arguments are set after the switch, so every branch gets the same keys: the type,
			// the sid under "id" and the name under "articleTitle".
			b.putString("type", chooseEntity.getType());
			b.putString("id", chooseEntity.getSid());
			b.putString("articleTitle", chooseEntity.getName());
			
			fragment.setArguments(b);
		}
		return fragment;
	}

	/**
	 * 资讯二级页资讯类型生成对应fragment
	 */
	private BaseListFragment generateArticleFragment(ChooseEntity chooseEntity)
			{
		BaseListFragment fragment;
		// sid 0 gives ArticleListLatestFragment, sid 2 gives QuotationListFragment and any other
		// number gives ArticleListFragment; a non-numeric sid throws.
		switch (Integer.parseInt(chooseEntity.getSid().trim())) {
		case 0:
			fragment = new ArticleListLatestFragment();
			break;
		case 2:
			fragment = new QuotationListFragment();
			break;

		default:
			fragment = new ArticleListFragment();
			break;
		}
		return fragment;
	}

	/**
	 * 资讯二级页视频类型生成对应fragment
	 */
	private BaseListFragment generateVideoFragment(ChooseEntity chooseEntity) {
		BaseListFragment fragment;
		// sid starts at -1, so a non-numeric sid, whose parse error is only printed, lands in the
		// default branch; both branches return CategoryVideoListFragment.
		int sid = -1;
		try {
			sid = Integer.parseInt(chooseEntity.getSid().trim());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		switch (sid) {
		case 0:
			fragment = new CategoryVideoListFragment();
			break;

		default:
			fragment = new CategoryVideoListFragment();
			break;

		}
		return fragment;
	}

	/**
	 * 资讯二级页原创视频类型生成对应fragment
	 */
	private BaseListFragment generateOriginalVideoFragment(
			ChooseEntity chooseEntity) throws NumberFormatException {
		BaseListFragment fragment;
		// Every sid yields VideoListFragment, but the parse still runs, so a non-numeric sid
		// throws NumberFormatException; the speaker and bulletin builders below behave the same
		// way.
		switch (Integer.parseInt(chooseEntity.getSid().trim())) {
		case 8:
			fragment = new VideoListFragment();
			break;

		default:
			fragment = new VideoListFragment();
			break;

		}
		return fragment;
	}

	/**
	 * 资讯二级页说客类型生成对应fragment
	 */
	private BaseListFragment generateSpeakerFragment(ChooseEntity chooseEntity)
			throws NumberFormatException {
		BaseListFragment fragment;
		switch (Integer.parseInt(chooseEntity.getSid().trim())) {
		case 109:
			fragment = new SpeakerListFragment();
			break;

		default:
			fragment = new SpeakerListFragment();
			break;
		}
		return fragment;
	}

	/**
	 * 资讯二级页公告类型生成对应fragment
	 */
	private BaseListFragment generateBulletinFragment(ChooseEntity chooseEntity)
			throws NumberFormatException {
		BaseListFragment fragment;
		switch (Integer.parseInt(chooseEntity.getSid().trim())) {
		case 117:
			fragment = new BulletinListFragment();
			break;

		default:
			fragment = new BulletinListFragment();
			break;
		}
		return fragment;
	}

	/**
	 * Builds the key format used in the saved navigation string: trimmed type, a hyphen, trimmed
	 * sid; e.g. type " 1" and sid "2 " give "1-2".
	 */
	private String mapKey(ChooseEntity chooseEntity) {
		return new StringBuffer().append(chooseEntity.getType().trim())
				.append("-").append(chooseEntity.getSid().trim()).toString();
	}

	/**
	 * 获取已选中的分类列表
	 */
	public List<ChooseEntity> loadCurrentNavigationConfig() {
		List<ChooseEntity> result = new ArrayList<ChooseEntity>();
		List<ChooseEntity> list = loadAllNavigationConfig();
		// With no saved setting, every category from loadAllNavigationConfig is shown in its
		// stored order.
		String config = SpHelper.getString("article_navigation_configuration", null);
		if (config != null) {
			// Result order follows the saved keys, not the full list: saved "2-5,1-0" puts the 2-5
			// entry before the 1-0 entry. Keys with no matching category are skipped, and a key
			// matching several entries adds each of them.
			String[] array = config.split(",");
			for (String s : array) {
				for (ChooseEntity e : list) {
					if (s.equals(mapKey(e))) {
						result.add(e);
					}
				}
			}
		} else {
			result = list;
		}
		return result;
	}

	/**
	 * 获取全部分类列表
	 */
	public List<ChooseEntity> loadAllNavigationConfig() {
		// The full category list is read from the app config database under the "newstype" key.
		return AppConfigDb.getInstance().getConfig("newstype", 1);
	}

	/**
	 * 通过标题获取tab的位置，找不到时返回-1
	 */
	public int position(String title) {
		// Searches the current filtered and ordered list, so the index lines up with the pager
		// built by generateFragmentsFromConfig; both the names and the title are trimmed before
		// comparing.
		List<ChooseEntity> list = loadCurrentNavigationConfig();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getName().trim().equals(title.trim())) {
				return i;
			}
		}
		return -1;
	}
}
