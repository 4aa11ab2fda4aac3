/*
 * Parcelable bundle of a chat message with red packet, target, car owner and room identifiers plus
 * a force-show flag, so it can be passed between Android components.
 */
package com.calbedor.gcbcommon.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.imlib.message.Message;

public class RedPacketConfigChatBean implements Parcelable {

    public Message message;
    public String redPacketId;
    public String targetId;
    public String carOwner;
    public boolean isForceShow;
    public String roomId;

    public RedPacketConfigChatBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering or adding a
     * field on only one side shifts every later read.
     */
    protected RedPacketConfigChatBean(Parcel in) {
        // The message is nested as a Parcelable and restored with its own class loader.
        message = in.readParcelable(Message.class.getClassLoader());
        redPacketId = in.readString();
        targetId = in.readString();
        carOwner = in.readString();
        // The boolean travels as a byte: 1 for true, 0 for false.
        isForceShow = in.readByte() != 0;
        roomId = in.readString();
    }

    public static final Creator<RedPacketConfigChatBean> CREATOR = new Creator<RedPacketConfigChatBean>() {
        @Override
        public RedPacketConfigChatBean createFromParcel(Parcel in) {
            return new RedPacketConfigChatBean(in);
        }

        @Override
        public RedPacketConfigChatBean[] newArray(int size) {
            return new RedPacketConfigChatBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(message, flags);
        dest.writeString(redPacketId);
        dest.writeString(targetId);
        dest.writeString(carOwner);
        dest.writeByte((byte) (isForceShow ? 1 : 0));
        dest.writeString(roomId);
    }
}
