/*
 * Routes a message to a listener registered under a module name, holding each listener only
 * through a WeakReference so registration does not keep it alive. The class is Serializable but
 * its listener fields are transient, so a deserialized copy starts with no registrations.
 */
package com.calbedor.mainlib.business.reactnative.module.message;

import android.os.Bundle;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AHNToRMessager implements Serializable {

    private final static String TAG = "AHNToRMessager";
    private transient SendMessageListener mMessageListener;
    private transient HashMap<String, WeakReference<SendMessageListener>> mModuleMessageView = new HashMap<>();

    /**
     * Deserialization leaves transient fields null, so the map is recreated here to keep
     * sendMessage and addSendMessageListener from failing on a restored instance.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        mModuleMessageView = new HashMap<>();
    }

    public void sendMessage(String moduleName, Bundle args, Bundle bundle){
        WeakReference<SendMessageListener> sendMessageListenerWeakReference = mModuleMessageView.get(moduleName);
        // Nothing is sent when the module was never registered or its listener has been
        // garbage-collected. A later registration under the same name replaces the earlier one.
        if(sendMessageListenerWeakReference != null && sendMessageListenerWeakReference.get() != null){
            mMessageListener = sendMessageListenerWeakReference.get();
            mMessageListener.onSendMessage(moduleName,args,bundle);
        }
    }

    public void addSendMessageListener(String moduleName,SendMessageListener sendMessageListener){
        this.mMessageListener = sendMessageListener;
        mModuleMessageView.put(moduleName, new WeakReference<>(sendMessageListener));
    }

}
