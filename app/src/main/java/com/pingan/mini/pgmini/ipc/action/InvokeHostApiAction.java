/*
 * Action that carries a HostApiCommand and a ResultReceiver across a process boundary. When
 * performed, it looks up the registered host delegate and passes it the command with a callback
 * that reports back through the ResultReceiver to whoever created the action.
 */
package com.pingan.mini.pgmini.ipc.action;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.pingan.mini.pgmini.ipc.HostApiCommand;
import com.pingan.mini.pgmini.ipc.PAMinaHostAppOpenApiDelegate;
import com.pingan.mini.pgmini.ipc.HostApiRegistry;
import com.pingan.mini.pgmini.ipc.callback.Callback;
import com.pingan.mini.pgmini.ipc.callback.ResultReceiverCallback;

public class InvokeHostApiAction implements Action {
    private ResultReceiver resultReceiver;
    private HostApiCommand hostApiCommand;

    public InvokeHostApiAction(HostApiCommand hostApiCommand, ResultReceiver resultReceiver) {
        this.hostApiCommand = hostApiCommand;
        this.resultReceiver = resultReceiver;
    }

    @Override
    public void perform(Activity activity) {
        // Wrapping the receiver means results reach the sender's process rather than staying in
        // this one.
        Callback callback = new ResultReceiverCallback(resultReceiver);
        PAMinaHostAppOpenApiDelegate delegate = HostApiRegistry.getDelegate();
        if (null != delegate) {
            delegate.mina2HostCallApiWithDataJson(activity, hostApiCommand, callback);
        } else {
            // Without a registered delegate the caller still hears back, as a cancel.
            callback.onCancel();
        }
    }

    public static final Parcelable.Creator<InvokeHostApiAction> CREATOR = new InvokeHostApiActionCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor below must read these two in this same order.
        dest.writeParcelable(hostApiCommand, flags);
        dest.writeParcelable(resultReceiver, flags);
    }

    protected InvokeHostApiAction(Parcel in) {
        hostApiCommand = in.readParcelable(HostApiCommand.class.getClassLoader());
        resultReceiver = in.readParcelable(InvokeHostApiAction.class.getClassLoader());
    }

}
