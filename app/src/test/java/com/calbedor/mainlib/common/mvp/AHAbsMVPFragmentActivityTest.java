package com.calbedor.mainlib.common.mvp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.mvp.base.IBaseModel;
import com.calbedor.mvp.base.PresenterStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AHAbsMVPFragmentActivityTest {

    @Test
    public void aRecreatedActivityTakesBackItsPresenterAndFinishingReleasesIt() {
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenPresenter presenter = controller.get().getPresenter();

        controller.recreate();
        assertSame(presenter, controller.get().getPresenter());
        assertSame(controller.get(), presenter.getView());

        controller.get().finish();
        controller.pause().stop().destroy();
        assertNull(presenter.getView());
        assertNull(PresenterStorage.getInstance().getId(presenter));
    }

    public static class ScreenPresenter extends AbsBasePresenter<ScreenActivity, IBaseModel> {
        @Override
        public IBaseModel createModel() {
            return new IBaseModel() {
            };
        }
    }

    public static class ScreenActivity extends AHAbsMVPFragmentActivity<ScreenPresenter> {
        @Override
        protected void beforeSetContentView() {
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initListener() {
        }

        @Override
        protected void initData() {
        }
    }
}
