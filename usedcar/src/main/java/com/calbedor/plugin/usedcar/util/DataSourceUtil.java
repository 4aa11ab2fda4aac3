package com.calbedor.plugin.usedcar.util;

import com.calbedor.mainlib.business.view.branddrawer.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;

import java.util.ArrayList;
import java.util.List;

/**
 * The host app's favorites and browsing history (its favorites database), as the plug-in reads
 * and writes them.
 */
public class DataSourceUtil {

    /**
     * Records that the user looked at the content (type and id as text, content as JSON).
     */
    public static void insertHistoryData(String typeId, String contentId, String content) {
        com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity entity =
                new com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity();
        entity.setTypeId(Integer.parseInt(typeId));
        entity.setContentId(Integer.parseInt(contentId));
        entity.setContent(content);
        entity.setIsHistory(1);
        entity.setAction(0);
        entity.setIsSync(0);
        FavoritesDb.getInstance().insert(entity);
    }

    /**
     * The user's favorites of the type, newest first.
     */
    public static List<FavoritesDBEntity> getFavoriteData(int typeId) {
        List<FavoritesDBEntity> result = new ArrayList<FavoritesDBEntity>();
        for (com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity item : FavoritesDb.getInstance().displayFavoritesData(typeId)) {
            FavoritesDBEntity entity = new FavoritesDBEntity();
            entity.setTypeId(item.getTypeId());
            entity.setContentId(item.getContentId());
            entity.setContent(item.getContent());
            entity.setAction(item.getAction());
            entity.setIsSync(item.getIsSync());
            entity.setTimestamp(item.getTimestamp());
            result.add(entity);
        }
        return result;
    }
}
