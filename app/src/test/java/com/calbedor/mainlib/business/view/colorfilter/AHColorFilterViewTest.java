package com.calbedor.mainlib.business.view.colorfilter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.colorfilter.inf.ColorFilterListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AHColorFilterViewTest {

    @Test
    public void pickedFilterIsAppliedToTheBitmapHandedBack() {
        AHColorFilterView view = new AHColorFilterView(RuntimeEnvironment.getApplication());
        final Bitmap[] results = new Bitmap[2];
        view.setListener(new ColorFilterListener() {
            @Override
            public void onSelect(Bitmap bitmap) {
                results[0] = bitmap;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                results[1] = bitmap;
            }
        });
        Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(0x10, 0x20, 0x30));
        view.show(RuntimeEnvironment.getApplication(), source);

        RecyclerView list = view.findViewById(R.id.matrixSelect);
        int invert = 4;
        assertEquals("反色", view.beenList.get(invert).getName());
        list.scrollToPosition(invert);
        layout(view);
        list.findViewHolderForAdapterPosition(invert).itemView.performClick();
        view.findViewById(R.id.tv_ensure).performClick();

        assertEquals(Color.rgb(0xEF, 0xDF, 0xCF), results[0].getPixel(1, 1));
        assertEquals(Color.rgb(0xEF, 0xDF, 0xCF), results[1].getPixel(1, 1));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
