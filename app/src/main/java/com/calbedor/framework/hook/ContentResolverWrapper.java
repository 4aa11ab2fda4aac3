/*
 * Wraps a real ContentResolver and forwards provider acquire, release and failure calls to it
 * through reflection. Before each call that takes an authority, it passes the authority, parsed as
 * a Uri, to PluginIntentResolver.resolveProvider, and only then lets the real resolver do the
 * work. The delegate comes from setRealContentResolver, which must run before any forwarded call.
 * newInstance does that using the context's own resolver.
 */
package com.calbedor.framework.hook;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;
import android.net.Uri;

import com.calbedor.framework.handler.PluginIntentResolver;
import com.calbedor.framework.tools.RefInvoker;

/**
 * ContentResolver包装类，用来拦截Provider的获取
 */
public class ContentResolverWrapper extends ContentResolver {
    private static final String TAG = "ContentResolverWrapper ";
    /**
     * Delegate that receives every forwarded call; it stays null until setRealContentResolver is
     * called.
     */
    ContentResolver realContentResolver ;

    /**
     * Creates the wrapper first and sets the delegate second, so the wrapper is ready to forward
     * once it is returned.
     */
    public static final ContentResolverWrapper newInstance(Context context){
        ContentResolverWrapper wrapper = new ContentResolverWrapper(context);
        wrapper.setRealContentResolver(context.getContentResolver());
        return wrapper;
    }

    public ContentResolverWrapper(Context context) {
        super(context);
    }

    public void setRealContentResolver(ContentResolver realContentResolver) {
        this.realContentResolver = realContentResolver;
    }

    @Override
    protected IContentProvider acquireProvider(Context c, String name) {
        // The name is the provider authority; resolving it before delegation lets the resolver act
        // on it before the real lookup. These methods are protected in ContentResolver, so the
        // delegate is reached by reflection with exact parameter types.
        PluginIntentResolver.resolveProvider(Uri.parse(name));
        return (IContentProvider) RefInvoker.invokeMethod(realContentResolver, ContentResolver.class, "acquireProvider",
                new Class[]{Context.class,String.class},new Object[]{c,name});
    }

    @Override
    protected IContentProvider acquireExistingProvider(Context c, String name) {
        PluginIntentResolver.resolveProvider(Uri.parse(name));
        return (IContentProvider) RefInvoker.invokeMethod(realContentResolver, ContentResolver.class, "acquireExistingProvider",
                new Class[]{Context.class,String.class},new Object[]{c,name});
    }

    @Override
    public boolean releaseProvider(IContentProvider provider) {
        // Release and failure calls only forward the provider object; they do not call
        // resolveProvider.
        return (Boolean) RefInvoker.invokeMethod(realContentResolver, ContentResolver.class, "releaseProvider",
                new Class[]{IContentProvider.class},new Object[]{provider});
    }

    @Override
    protected IContentProvider acquireUnstableProvider(Context c, String name) {
        PluginIntentResolver.resolveProvider(Uri.parse(name));
        return (IContentProvider) RefInvoker.invokeMethod(realContentResolver, ContentResolver.class, "acquireUnstableProvider",
                new Class[]{Context.class,String.class},new Object[]{c,name});
    }

    @Override
    public boolean releaseUnstableProvider(IContentProvider icp) {
        return (Boolean) RefInvoker.invokeMethod(realContentResolver, ContentResolver.class, "releaseUnstableProvider",
                new Class[]{IContentProvider.class},new Object[]{icp});
    }

    @Override
    public void unstableProviderDied(IContentProvider icp) {
        // No result is expected, so whatever the reflective call returns is ignored.
        RefInvoker.invokeMethod(realContentResolver, ContentResolver.class, "unstableProviderDied",
                new Class[]{IContentProvider.class},new Object[]{icp});
    }

    @Override
    public void appNotRespondingViaProvider(IContentProvider icp) {
        RefInvoker.invokeMethod(realContentResolver, ContentResolver.class, "appNotRespondingViaProvider",
                new Class[]{IContentProvider.class},new Object[]{icp});
    }

    protected int resolveUserIdFromAuthority(String auth) {
        PluginIntentResolver.resolveProvider(Uri.parse(auth));
        return (Integer) RefInvoker.invokeMethod(realContentResolver, ContentResolver.class, "resolveUserIdFromAuthority",
                new Class[]{String.class},new Object[]{auth});
    }
}
