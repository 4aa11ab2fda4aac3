/*
 * Combines several AdvertParentViewPager trackers into one visibility signal. It becomes the
 * listener of each added pager and forwards to its own listener true only when every registered
 * pager reports its page visible, and false as soon as any pager turns hidden.
 */
package com.calbedor.advertsdk.common.visibility;

import java.util.ArrayList;
import java.util.List;

public class AdvertParentViewPagerManager implements IVisibilityListener {

    private List<AdvertParentViewPager> mParentPagers;
    private IVisibilityListener vListener;

    public AdvertParentViewPagerManager(IVisibilityListener vListener) {
        mParentPagers = new ArrayList<>();
        this.vListener = vListener;
    }

    public void addParentViewPager(AdvertParentViewPager parentPager) {
        if (parentPager != null) {
            // Replaces any listener the pager had before.
            parentPager.setListener(this);
            mParentPagers.add(parentPager);
        }
    }

    public void onDestroy() {
        if (mParentPagers != null && !mParentPagers.isEmpty()) {
            for (AdvertParentViewPager parentViewPager : mParentPagers) {
                if (parentViewPager != null) {
                    parentViewPager.onDestroy();
                }
            }
            // Pagers removed here no longer affect onVisible.
            mParentPagers.clear();
        }
    }

    @Override
    public void onVisible(boolean visible) {
        if (visible) {
            boolean allParentVisible = true;
            // Null pagers are skipped and an empty list yields true; with A turning visible while
            // B is still hidden, false is forwarded.
            for (AdvertParentViewPager pager : mParentPagers) {
                if (pager != null) {
                    if (!pager.isParentPageVisible()) {
                        allParentVisible = false;
                        break;
                    }
                }
            }
            if (vListener != null) {
                vListener.onVisible(allParentVisible);
            }
        } else {
            if (vListener != null) {
                vListener.onVisible(false);
            }
        }
    }

}
