/*
 * Hosts a PictureFragment and gives it a growing list of image entities. onCreate puts the
 * fragment in the container and registers a listener, so that onFragment runs only once the
 * fragment reports it is created. onFragment then fills the shared list field, gives the fragment
 * an adapter that reads that list, and hooks page events. Selecting the last page adds two more
 * entities to the same list and tells the fragment to refresh. Scroll and double-click events are
 * only logged.
 */
package com.calbedor.mainlib.business.ui.picture.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.calbedor.hotfixhack.Hack;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.business.ui.picture.fragment.PictureFragment;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class PictureMainContentActivity extends BaseFragmentActivity {

    private PictureFragment mPictureFragment;
    /**
     * Both the adapter and onPageSelected use this one list, so items added later show up through
     * getList and getCount.
     */
    List<PictureEntity> list = new ArrayList<PictureEntity>();

    public PictureMainContentActivity() {
        // keeps a reference to Hack
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ahlib_picture_main_content);

        mPictureFragment = new PictureFragment();

        // The adapter, listeners and bottom view are set from this callback rather than in
        // onCreate, so the fragment gets them only after it reports being created.
        mPictureFragment.setOnFragmentCreatedListener(new PictureFragment.IOnFragmentCreatedListener() {
            {
                Class<Hack> hackClass = Hack.class;
            }

            @Override
            public void onFragmentCreated(Fragment fragment) {
                onFragment();
            }
        });

        // commit() schedules the replace for later, so the fragment is not created when onCreate
        // returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mPictureFragment).commit();


    }

    /**
     * Fills the list with seven entities, each given a fixed small-image URL, then connects the
     * adapter, the page listener and a red bottom TextView to the fragment.
     */
    private void onFragment() {

        //生成imageBean
        PictureEntity imageBean = new PictureEntity();
        imageBean.setSmallImageUrl("http://img1d.xgo-img.com.cn/pics/1722/1721114.jpg");
        PictureEntity imageBean2 = new PictureEntity();
        imageBean2.setSmallImageUrl("http://h.hiphotos.baidu.com/zhidao/wh%3D600%2C800/sign=53f27e453b292df59796a4138c017058/2934349b033b5bb50ef69b9437d3d539b600bcb3.jpg");
        PictureEntity imageBean3 = new PictureEntity();
        imageBean3.setSmallImageUrl("http://attach.bbs.miui.com/forum/201401/06/162907cbf55mbhhhjjhrzr.jpg");
        PictureEntity imageBean4 = new PictureEntity();
        imageBean4.setSmallImageUrl("http://atp2.yokacdn.com/20120830/ce/ce40d7630bcfef6036ca9e2c3e992367.jpg");
        PictureEntity imageBean5 = new PictureEntity();
        imageBean5.setSmallImageUrl("http://pic.baomihua.com/photos/201110/m_6_634546491113906250_15193389.jpg");
        PictureEntity imageBean6 = new PictureEntity();
        imageBean6.setSmallImageUrl("http://imgtest.meiliworks.com/pic/_o/55/11/f7798eb81c8cc9f68d3f7c857bb0_960_640.jpg");
        PictureEntity imageBean7 = new PictureEntity();
        imageBean7.setSmallImageUrl("http://tu.southcn.com/data/pics/preview_img/441/MqbmcjDgmfFeZjoXiLgyvBpQ.jpg");

        list.add(imageBean);
        list.add(imageBean2);
        list.add(imageBean3);
        list.add(imageBean4);
        list.add(imageBean5);
        list.add(imageBean6);
        list.add(imageBean7);

        mPictureFragment.setAdapter(new PictureFragment.PictureContentAdapter() {
            {
                Class<Hack> hackClass = Hack.class;
            }

            @Override
            public List<PictureEntity> getList() {
                // Returns the live field rather than a copy, so appended items appear to the
                // fragment after notifyDataChanged.
                return list;
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });

        mPictureFragment.setPresenterListener(new PictureFragment.IPresenterListener() {
            {
                Class<Hack> hackClass = Hack.class;
            }

            @Override
            public void onScrollPrePage() {
                LogUtil.d("devuser", "==onScrollPrePage==");
            }

            @Override
            public void onScrollNextPage() {
                LogUtil.d("devuser", "==onScrollNextPage==");
            }

            @Override
            public void onDoubleClick() {
                LogUtil.d("devuser", "==onDoubleClick==");
            }

            @Override
            public void onFirstPageSelected() {

            }

            @Override
            public void onLastPageSelected() {

            }

            @Override
            public void onPageSelected(final int position) {
                LogUtil.d("devuser", "position==" + position + ";imgList.size()==" + list.size());
                // For example, with 7 items, selecting position 6 makes the size 9, and the next
                // append happens when position 8 is selected; each time the last page is reached
                // the list grows again.
                if (position == list.size() - 1) {

                    PictureEntity imageBean1 = new PictureEntity();
                    imageBean1.setSmallImageUrl("http://file.ynet.com/2/1506/04/10126834-500.jpg");
                    PictureEntity imageBean2 = new PictureEntity();
                    imageBean2.setSmallImageUrl("http://file.ynet.com/2/1506/04/10126835-500.jpg");

                    list.add(imageBean1);
                    list.add(imageBean2);

                    // Without this call, the fragment would not pick up the two entities just
                    // added.
                    mPictureFragment.notifyDataChanged();

                }
            }
        });

        TextView textView = new TextView(this);
        textView.setText("测试底部view");
        textView.setTextColor(Color.RED);

        // Called last, after the adapter and listeners have been set on the fragment.
        mPictureFragment.addBottomView(textView);
    }

    @Override
    public void onSkinChangedFragmentActivity() {
    }

}
