/*
 * Plain serializable item for the choice list: an id, a display title, and the isChecked flag the
 * adapter reads and changes in place.
 */
package com.calbedor.uikit.selected;

import java.io.Serializable;

public class BaseChooseEntity implements Serializable{
    public String id;
    public String title;
    public boolean isChecked;


    @Override
    public String toString() {
        return "BaseChooseEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
