/*
 * Keeps one shared registry that pairs each presenter with a generated string id in two hash maps,
 * so a caller can look it up in either direction. add, remove and clearAll update both maps
 * together.
 */
package com.calbedor.mvp.base;

import java.util.HashMap;

/**
 * 全局Presenter对象管理
 */
public class PresenterStorage {
    private static PresenterStorage INSTANCE;
    private HashMap<String, AbsBasePresenter> idToPresenter = new HashMap<>();
    private HashMap<AbsBasePresenter, String> presenterToId = new HashMap<>();

    private PresenterStorage() {

    }

    public static PresenterStorage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PresenterStorage();
        }
        return INSTANCE;
    }

    public void add(AbsBasePresenter presenter) {
        // The id joins the simple class name, the nanosecond clock and a random non-negative int,
        // e.g. "LoginPresenter/123456789/42". Adding the same presenter twice leaves two ids
        // mapped to it.
        String id = presenter.getClass().getSimpleName() + "/" + System.nanoTime() + "/" + (int) (Math.random() * Integer.MAX_VALUE);
        idToPresenter.put(id, presenter);
        presenterToId.put(presenter, id);
    }

    public <PRESENTER> PRESENTER getPresenter(String id) {
        return (PRESENTER) idToPresenter.get(id);
    }

    public String getId(AbsBasePresenter presenter) {
        return presenterToId.get(presenter);
    }

    public void remove(AbsBasePresenter presenter) {
        if (presenter != null) {
            // The id is fetched first because idToPresenter is keyed by id. For a presenter never
            // added, the id is null and both removes find nothing.
            String id = getId(presenter);
            idToPresenter.remove(id);
            presenterToId.remove(presenter);
        }
    }

    /**
     * 清除所有数据
     */
    public void clearAll() {
        idToPresenter.clear();
        presenterToId.clear();
    }
}
