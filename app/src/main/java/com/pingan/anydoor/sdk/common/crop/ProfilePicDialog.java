package com.pingan.anydoor.sdk.common.crop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pingan.anydoor.sdk.R;

/**
 * Asks where a new picture comes from: the camera or the album.
 */
public class ProfilePicDialog extends DialogFragment {

    public interface Listener {
        void onAlbum();

        void onCamera();

        void onCancel();
    }

    private Listener listener;
    private boolean answered;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = new String[]{getString(R.string.rym_crop_dialog_photo), getString(R.string.rym_crop_dialog_gallery)};
        return new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered = true;
                        if (listener == null) {
                            return;
                        }
                        if (which == 0) {
                            listener.onCamera();
                        } else {
                            listener.onAlbum();
                        }
                    }
                })
                .setNegativeButton(R.string.rym_crop_dialog_cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!answered && listener != null) {
            answered = true;
            listener.onCancel();
        }
    }
}
