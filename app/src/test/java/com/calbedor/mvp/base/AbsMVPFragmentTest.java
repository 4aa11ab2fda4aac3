package com.calbedor.mvp.base;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AbsMVPFragmentTest {

    @Test
    public void aRecreatedFragmentTakesBackItsPresenterAndFinishingReleasesIt() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        ScreenPresenter presenter = fragment(controller).getPresenter();

        controller.recreate();
        ScreenFragment recreated = fragment(controller);
        assertSame(presenter, recreated.getPresenter());
        assertSame(recreated, presenter.getView());

        controller.get().finish();
        controller.pause().stop().destroy();
        assertNull(presenter.getView());
        assertNull(PresenterStorage.getInstance().getId(presenter));
    }

    private static ScreenFragment fragment(ActivityController<HostActivity> controller) {
        return (ScreenFragment) controller.get().getSupportFragmentManager().findFragmentByTag("screen");
    }

    public static class ScreenPresenter extends AbsBasePresenter<ScreenFragment, IBaseModel> {
        @Override
        public IBaseModel createModel() {
            return new IBaseModel() {
            };
        }
    }

    public static class ScreenFragment extends AbsMVPFragment<ScreenPresenter> {
        @Override
        protected void beforeOnCreateView() {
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

    public static class HostActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScreenFragment(), "screen").commitNow();
            }
        }
    }
}
