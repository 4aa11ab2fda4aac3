package com.calbedor.mvp.base;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AbsMVPFragmentActivityTest {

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

    public static class ScreenActivity extends AbsMVPFragmentActivity<ScreenPresenter> {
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
