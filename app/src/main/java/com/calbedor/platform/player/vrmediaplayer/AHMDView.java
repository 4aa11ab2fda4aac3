package com.calbedor.platform.player.vrmediaplayer;

import android.view.View;

import com.asha.vrlib.model.MDPosition;
import com.asha.vrlib.model.MDViewBuilder;
import com.asha.vrlib.plugins.hotspot.MDAbsView;
import com.asha.vrlib.plugins.hotspot.MDView;

/**
 * Holds the MDAbsView made by AHMDViewBuilder; AHVRVideoView only adds or removes it when that
 * view is non-null.
 */
public class AHMDView {
    public MDAbsView mdAbsView;

    public MDAbsView getMdAbsView() {
        return mdAbsView;
    }

    public void setMdAbsView(MDAbsView mdAbsView) {
        this.mdAbsView = mdAbsView;
    }

    //============================================================== AHMDViewBuilder
    public static class AHMDViewBuilder {
        private View attachedView;
        private int widthInPx;          // should be specified for loading the bitmap.
        private int heightInPx;         // should be specified for loading the bitmap.

        private float width;            // should be specified to set the size in 3D view.
        private float height;           // should be specified to set the size in 3D view.

        private AHMDPosition ahmdPosition;
        private String title;
        private String tag;

        /**
         * create a provider
         */
        public AHMDViewBuilder provider(View attachedView, int widthInPx, int heightInPx) {
            this.attachedView = attachedView;
            this.widthInPx = widthInPx;
            this.heightInPx = heightInPx;
            return this;
        }

        /**
         * set the size of this view in the VR world.
         *
         * @param width the width of this view in the VR world.
         * @param height the height of this view in the VR world.
         */
        public AHMDViewBuilder size(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * update the position ( angle x,y,z and distance )
         *
         * @param ahMDPosition the position of this view.
         */
        public AHMDViewBuilder position(AHMDPosition ahMDPosition) {
            this.ahmdPosition = ahMDPosition;
            return this;
        }

        public AHMDViewBuilder title(String title) {
            this.title = title;
            return this;
        }

        public AHMDViewBuilder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Each call creates a new MDView from the builder's current fields, so one builder can
         * produce several independent views.
         */
        public AHMDView build() {
            AHMDView birdPlugin = new AHMDView();
            MDViewBuilder viewBuilder = MDViewBuilder.create()
                    .provider(attachedView, widthInPx, heightInPx)
                    .size(width, height)
                    .title(title)
                    .tag(tag);

            // The position is optional; when it is absent, nothing is passed to the view builder.
            if (ahmdPosition != null) {
                // The values are copied now, so changing the AHMDPosition later does not move a
                // built view; the matrices and the changed flag are not carried over.
                MDPosition mdPosition = MDPosition.newInstance()
                        .setAngleY(ahmdPosition.getAngleY())
                        .setAngleX(ahmdPosition.getAngleX())
                        .setAngleZ(ahmdPosition.getAngleZ())
                        .setPitch(ahmdPosition.getPitch())
                        .setRoll(ahmdPosition.getRoll())
                        .setYaw(ahmdPosition.getYaw())
                        .setX(ahmdPosition.getX())
                        .setY(ahmdPosition.getY())
                        .setZ(ahmdPosition.getZ());
                viewBuilder.position(mdPosition);
            }

            MDAbsView view = new MDView(viewBuilder);
            // Turns the new view toward the camera before it is handed out.
            view.rotateToCamera();
            birdPlugin.setMdAbsView(view);
            return birdPlugin;
        }

    }
}
