/*
 * Shows a fallback screen whose button text, tip text and image are chosen by the "showType"
 * extra: 0 for reload, 1 for recommend. onCreate inflates the layout and binds the views before
 * loadContent reads the intent, since loadContent writes into them. onClick dispatches the action
 * button by the same showType and finishes on the close button id. A null intent shows a toast and
 * finishes instead.
 */
package com.pingan.mini.pgmini.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.mini.image.loader.PicLoaderHolder;
import com.pingan.mini.pgmini.R;
import com.pingan.mini.util.ToastUtils;

public class FallbackActivity extends Activity implements View.OnClickListener{

    private TextView tipText;   // 提示文字区
    private ImageView tipImage; // 提示图片区
    private Button actionButton; // 动作触发区
    /**
     * Defaults to 0, the reload layout, when the extra is absent.
     */
    private int showType = 0;
    private String minaId;
    private String imageUrl;

    private void loadContent(){
        Intent intent = getIntent();
        if(intent == null){
            ToastUtils.show(this, getString(R.string.open_mina_failed_by_no_mina_info));
            finish();
            return ;
        }
        this.showType = intent.getIntExtra("showType", 0);
        this.minaId = intent.getStringExtra("minaId");

        //默认显示
        this.imageUrl = "https://static.example/download/fail-reload.png";
        if(showType == 0){
            actionButton.setText(R.string.pamina_fallback_and_reload);
            tipText.setText(R.string.pamina_fallback_tip_default);
            this.imageUrl = "https://static.example/download/fail-reload.png";
        }else if(showType == 1){
            actionButton.setText(R.string.pamina_fallback_and_recommend);
            tipText.setText(R.string.pamina_fallback_tip_recommend);
            this.imageUrl = "https://static.example/download/fail-recommend.png";
        }

        // Loads whichever image the branches above chose.
        PicLoaderHolder.loadImage(this, this.imageUrl, tipImage);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A showType other than 0 or 1 makes the action button do nothing.
        if(id == R.id.pamina_fallback_btn_atc){
            //触发动作
            if(showType == 0){
                onReloadClick();
            }else if(showType == 1){
                onRecommendClick();
            }
        }else if(id == R.id.pamina_fallback_btn_close){
            //退出
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__pamina_fallback_activity);
        actionButton = findViewById(R.id.pamina_fallback_btn_atc);
        tipText = findViewById(R.id.pamina_fallback_tip_text);
        tipImage = findViewById(R.id.pamina_fallback_tip_Image);

        loadContent();
    }

    private void onReloadClick(){

    }

    private void onRecommendClick(){
    }

}
