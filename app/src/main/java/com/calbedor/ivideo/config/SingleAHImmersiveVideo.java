/*
 * Keeps one AHImmersiveVideoView reference in a lazily created singleton, so any code holding
 * getInstance sees the same view; the getter returns null until setSingleImmersiveVideoView stores
 * one.
 */
package com.calbedor.ivideo.config;

import com.calbedor.ivideo.weiget.AHImmersiveVideoView;

public class SingleAHImmersiveVideo {
    private AHImmersiveVideoView mSingleImmersiveVideoView;
    private SingleAHImmersiveVideo(){

    }
    private static class SingleInstance {
      private static final   SingleAHImmersiveVideo INSTANCE = new SingleAHImmersiveVideo();
    }

    public static SingleAHImmersiveVideo getInstance(){
        return  SingleInstance.INSTANCE;
    }


    public void setSingleImmersiveVideoView(AHImmersiveVideoView singleImmersiveVideoView) {
        mSingleImmersiveVideoView = singleImmersiveVideoView;
    }

    public AHImmersiveVideoView getSingleImmersiveVideoView() {
        return mSingleImmersiveVideoView;
    }


}
