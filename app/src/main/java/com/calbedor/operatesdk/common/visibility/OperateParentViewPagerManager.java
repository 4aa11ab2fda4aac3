/*
 * Combines the visibility reports of several parent pagers and forwards one result to a single
 * listener.
 */
package com.calbedor.operatesdk.common.visibility;

import java.util.ArrayList;
import java.util.List;

public class OperateParentViewPagerManager implements IVisibilityListener {
    private List<OperateParentViewPager> mParentPagers = new ArrayList();
    private IVisibilityListener vListener;
    public OperateParentViewPagerManager(IVisibilityListener l) {
        this.vListener = l;
    }

    public void  addParentViewPager(OperateParentViewPager pager) {
        if(pager!=null){
            // Each pager reports to this manager, so any pager change reruns onVisible.
            pager.setListener(this);
            mParentPagers.add(pager);
        }

    }
    public void onDestroy(){
       for(OperateParentViewPager op:mParentPagers){
           if(op!=null){
               op.onDestroy();
           }
       }
        mParentPagers.clear();
    }

    @Override
    public void onVisible(boolean isOperateVisible) {
        // A true value is forwarded as true only if every pager reports its page visible; one
        // pager showing another page turns it into false. A false value is always forwarded as
        // false.
        if (isOperateVisible) {
            boolean isVisible = true;
            for (OperateParentViewPager pager : mParentPagers) {
                if(pager!=null&&!pager.isParentPageVisible()){
                    isVisible=false;
                    break;
                }
            }
            if (vListener != null) {
                vListener.onVisible(isVisible);
            }
        } else {
            if (vListener != null) {
                vListener.onVisible(false);
            }
        }
    }
}
