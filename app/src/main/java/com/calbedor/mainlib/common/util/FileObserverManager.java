/*
 * Shares one Android FileObserver per path among any number of AbsFileObserver subscribers, each
 * with its own event mask. A subscriber's startWatching registers it with the lazily created
 * singleton manager, which keeps one ObserverInfo per path string. That ObserverInfo ORs all
 * subscriber masks and runs a MgrFileObserver with the combined mask. Events flow from
 * MgrFileObserver to ObserverInfo, which gives each subscriber only the bits its own mask selects;
 * a path's entry is dropped once stopWatching leaves it with no subscribers.
 */
package com.calbedor.mainlib.common.util;

import android.os.FileObserver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class FileObserverManager {
	
	private static FileObserverManager sInstance = null;
	/**
	 * Private, so only the nested AbsFileObserver reaches this lazily created singleton.
	 */
	private static synchronized FileObserverManager getInstance() {
		if(sInstance == null) {
			sInstance = new FileObserverManager();
		}
		return sInstance;
	}
	
	public static abstract class AbsFileObserver {
		
	    public static final int ACCESS = FileObserver.ACCESS;
	    public static final int MODIFY = FileObserver.MODIFY;
	    public static final int ATTRIB = FileObserver.ATTRIB;
	    public static final int CLOSE_WRITE = FileObserver.CLOSE_WRITE;
	    public static final int CLOSE_NOWRITE = FileObserver.CLOSE_NOWRITE;
	    public static final int OPEN = FileObserver.OPEN;
	    public static final int MOVED_FROM = FileObserver.MOVED_FROM;
	    public static final int MOVED_TO = FileObserver.MOVED_TO;
	    public static final int CREATE = FileObserver.CREATE;
	    public static final int DELETE = FileObserver.DELETE;
	    public static final int DELETE_SELF = FileObserver.DELETE_SELF;
	    public static final int MOVE_SELF = FileObserver.MOVE_SELF;

	    private final String mPath;
	    private final int mMask;
	    /**
	     * Guards register and unregister, so repeated startWatching or stopWatching calls are
	     * no-ops.
	     */
	    private boolean mIsWatching;

	    public static final int ALL_EVENTS = FileObserver.ALL_EVENTS;        

	    public AbsFileObserver(String path) {
	        this(path, ALL_EVENTS);
	    }
	    
	    public AbsFileObserver(String path, int mask) {
	        mPath = path;
	        mMask = mask;
	        mIsWatching = false;
	
	    }

	    public abstract void onEvent(int event, String path);

	    public synchronized void startWatching() {
	        if(!mIsWatching) {
	        	FileObserverManager.getInstance().register(this);
	        	mIsWatching = true;
	        }
	    }

	    public void stopWatching() {
	        if(mIsWatching) {
	        	FileObserverManager.getInstance().unregister(this);
	        	mIsWatching = false;
	        }
	    }
	    
	    @Override
	    protected void finalize() {
	        stopWatching();
	    }
	}	
	
	/**
	 * Holders sit in a WeakHashMap, so a subscriber collected without stopWatching leaves the map;
	 * the combined mask is recomputed only in addHolder and removeHolder.
	 */
	private class ObserverInfo {
		private final String path;
		private FileObserver observer;
		private int mask = 0;
		private final WeakHashMap<AbsFileObserver, Integer> holders = 
				new WeakHashMap<AbsFileObserver, Integer>();
		
		public ObserverInfo(AbsFileObserver holder) {
			// path must be set before addHolder, because its updateObserver builds a
			// MgrFileObserver from info.path.
			path = holder.mPath;
			addHolder(holder);
		}
		
		public synchronized void addHolder(AbsFileObserver holder) {
			holders.put(holder, holder.mMask);
			updateObserver();
		}
		
		public synchronized void removeHolder(AbsFileObserver holder) {
			holders.remove(holder);
			updateObserver();
		}
		
		public synchronized void onEvent(int event, String path) {
			// The copy keeps callbacks that start or stop watching from disturbing this loop. With
			// mask MODIFY|CREATE, event MODIFY delivers MODIFY, while event DELETE gives 0 and is
			// skipped.
			HashMap<AbsFileObserver, Integer> newHolders = 
					new HashMap<AbsFileObserver, Integer>(holders);
			for (Iterator<Map.Entry<AbsFileObserver, Integer>> iterator = newHolders
					.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<AbsFileObserver, Integer> entry = iterator.next();
				AbsFileObserver absFileObserver = entry.getKey();
				int realEvent = entry.getValue() & event;
				if(realEvent != 0 && (absFileObserver != null)) {
					absFileObserver.onEvent(realEvent, path);
				}
			}
		}
		
	    private synchronized void updateObserver() {
	    	// The watch is rebuilt only when the OR of holder masks changes. Holders MODIFY and
	    	// CREATE give MODIFY|CREATE; removing the CREATE holder leaves MODIFY, so the old
	    	// observer stops and a new one starts. Removing the last holder gives 0 and leaves no
	    	// observer.
	    	int newMask = getMask();
	    	if(newMask != mask) {
	    		FileObserver newObserver = null;
	    		if(observer != null) {
	    			observer.stopWatching();
	    		}
	    		
	    		if(newMask != 0) {
	    			newObserver = new MgrFileObserver(this, newMask);
	    			newObserver.startWatching();
	    		}
	    		
	    		observer = newObserver;
	    		mask = newMask;
	    	}
	    }
	    
	    private int getMask() {
	    	int retMask = 0;
	    	for(Iterator<Integer> iterator = holders.values().iterator(); 
	    			iterator.hasNext();) {
	    		retMask |= iterator.next();
	    	}
	    	return retMask;
	    }
	    
	    public boolean isEmpty() {
	    	return holders.isEmpty();
	    }
	}
	
	private static class MgrFileObserver extends FileObserver {
		/**
		 * Weak, so the FileObserver does not keep its ObserverInfo alive; the manager's map holds
		 * it strongly while the path is registered.
		 */
		private final WeakReference<ObserverInfo> infoRef;
		
		public MgrFileObserver(ObserverInfo info, int mask) {
			super(info.path, mask);
			infoRef = new WeakReference<ObserverInfo>(info);
		}
		
		@Override
		public void onEvent(int event, String path) {
			ObserverInfo info = infoRef.get();
			if(info != null) {
				info.onEvent(event, path);
			}
		}
	}
	
	private final HashMap<String, ObserverInfo> mObservers = new HashMap<String, ObserverInfo>();
	
	private FileObserverManager() {
		
	}
	
	private synchronized void register(AbsFileObserver holder) {
		// Paths match as exact strings, so two spellings of one directory get separate observers.
		ObserverInfo info = mObservers.get(holder.mPath);
		if(info == null) {
			info = new ObserverInfo(holder);
			mObservers.put(holder.mPath, info);
		}else {
			info.addHolder(holder);
		}
	}
	
	private synchronized void unregister(AbsFileObserver holder) {
		ObserverInfo info = mObservers.get(holder.mPath);
		if(info != null) {
			info.removeHolder(holder);
			if(info.isEmpty()) {
				mObservers.remove(holder.mPath);
			}
		}
	}	
}
