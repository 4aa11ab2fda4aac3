/*
 * Turns the JS array of section maps into SectionGroupDataEntity groups. Each map's optional
 * "section" becomes a SectionDataEntity and its optional "row" array becomes a list of
 * RowDataEntity. The result is stored on the data source for the updater and adapters to read.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist;

import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.RowDataEntity;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.SectionDataEntity;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.SectionGroupDataEntity;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;

public class RNListViewDataSource {

    private ArrayList<SectionGroupDataEntity> mSectionGroups;

    public static RNListViewDataSource parse(ReadableArray sections) {
        return parse(new RNListViewDataSource(), sections);
    }

    /**
     * A null or empty array returns null and leaves the passed instance untouched. Null maps are
     * skipped, so a group's index here can be lower than its index in JS.
     */
    public static RNListViewDataSource parse(RNListViewDataSource dataSource, ReadableArray sections) {
        if (sections == null || sections.size() == 0) {
            return null;
        }
        ArrayList<SectionGroupDataEntity> sectionGroups = new ArrayList<>();
        final int size = sections.size();
        for (int i = 0; i < size; ++i) {
            ReadableMap map = sections.getMap(i);

            if (map == null) {
                continue;
            }

            SectionGroupDataEntity groupDataEntity = new SectionGroupDataEntity();
            // A key that is absent or null leaves that part of the group unset.
            if (map.hasKey("section") && !map.isNull("section")) {
                groupDataEntity.section = parseSectionEntity(map.getMap("section"));
            }
            if (map.hasKey("row") && !map.isNull("row")) {
                groupDataEntity.rows = parseRowsArray(map.getArray("row"));
            }

            sectionGroups.add(groupDataEntity);
        }

        dataSource.mSectionGroups = sectionGroups;
        return dataSource;
    }

    public ArrayList<SectionGroupDataEntity> getSectionGroups() {
        return mSectionGroups;
    }

    public static SectionDataEntity parseSectionEntity(ReadableMap rawData) {
        SectionDataEntity entity = new SectionDataEntity(rawData);
        return entity;
    }

    /**
     * A null array yields an empty list. A row whose entity construction throws is logged and
     * dropped, so every later row moves up one position.
     */
    public static ArrayList<RowDataEntity> parseRowsArray(ReadableArray rows) {
        ArrayList<RowDataEntity> rowsArray = new ArrayList<>();
        if (rows == null) {
            return rowsArray;
        }
        final int size = rows.size();
        for (int i = 0; i < size; ++i) {
            try {
                RowDataEntity rowDataEntity = parseRowEntity(rows.getMap(i));
                rowsArray.add(rowDataEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rowsArray;
    }

    public static RowDataEntity parseRowEntity(ReadableMap map) {
        RowDataEntity entity = new RowDataEntity(map);
        return entity;
    }
}
