/*
 * Describes one API call (name, JSON params as text, id and an extra string) with no setters, and
 * can be written to and read from a Parcel. Equality and hashing use name, params and id only, so
 * events that differ only in extra are equal. writeToParcel and Event(Parcel) share the field
 * order name, params, id, extra.
 */
package com.pingan.mini.pgmini.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api请求事件模型
 */
public final class Event implements Parcelable {

    // eventName
    private String name;
    // JSON string
    private String params;
    // eventId
    private String id;
    // extra params, not part of equals/hashCode
    private String extra;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Parses on every call and returns a new object. Null, empty or unparseable params give an
     * empty JSONObject: params {"a":1} give an object holding a=1, while "abc" gives {}.
     */
    public JSONObject getParams() {
        if (!TextUtils.isEmpty(params)) {
            try {
                return new JSONObject(params);
            } catch (JSONException ignore) {

            }
        }
        return new JSONObject();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class check, not instanceof.
        if (o == null || Event.class != o.getClass()) return false;

        Event event = (Event) o;

        // Null-safe comparison: two null names are equal, a null and a non-null name are not.
        if (name != null ? !name.equals(event.name) : event.name != null) return false;
        if (params != null ? !params.equals(event.params) : event.params != null) return false;
        return id != null ? id.equals(event.id) : event.id == null;
    }

    @Override
    public int hashCode() {
        // A 31-based combination of the same three fields as equals, with null counted as 0, so
        // equal events hash alike.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (params != null ? params.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(params);
        dest.writeString(id);
        // always written so that reading stays aligned with Event(Parcel)
        dest.writeString(extra);
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes; changing one without the other shifts every later
     * field.
     */
    Event(Parcel in) {
        this.name = in.readString();
        this.params = in.readString();
        this.id = in.readString();
        this.extra = in.readString();
    }

    public Event(String name, String params, String id, String extra) {
        this.name = name;
        this.params = params;
        this.id = id;
        this.extra = extra;
    }
}
