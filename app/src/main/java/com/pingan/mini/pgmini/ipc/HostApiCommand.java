/*
 * Parcelable host API call holding the API name, its parameter string and the calling mini-program
 * ID, written and read as three strings; CREATOR delegates to HostApiCommandCreator.
 */
package com.pingan.mini.pgmini.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public class HostApiCommand implements Parcelable {

    public String name;
    public String param;
    public String minaId;

    public HostApiCommand(String name, String param, String minaId) {
        this.name = name;
        this.param = param;
        this.minaId = minaId;
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; changing one order without
     * the other swaps the fields.
     */
    protected HostApiCommand(Parcel in) {
        name = in.readString();
        param = in.readString();
        minaId = in.readString();
    }

    public static final Creator<HostApiCommand> CREATOR = new HostApiCommandCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(param);
        dest.writeString(minaId);
    }
}
