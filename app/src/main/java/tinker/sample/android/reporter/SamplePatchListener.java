package tinker.sample.android.reporter;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * Tinker's check of a received patch; an accepted one is reported as tried.
 */
public class SamplePatchListener extends DefaultPatchListener {

    public SamplePatchListener(Context context) {
        super(context);
    }

    @Override
    public int onPatchReceived(String path) {
        int returnCode = super.onPatchReceived(path);
        if (returnCode == ShareConstants.ERROR_PATCH_OK) {
            SampleTinkerReport.report(SampleTinkerReport.KEY_TRY_APPLY_SUCCESS);
        }
        return returnCode;
    }
}
