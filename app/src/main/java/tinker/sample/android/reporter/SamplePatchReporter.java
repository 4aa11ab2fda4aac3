package tinker.sample.android.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

/**
 * Tinker's patch (apply) events, sent on through SampleTinkerReport.
 */
public class SamplePatchReporter extends DefaultPatchReporter {

    public SamplePatchReporter(Context context) {
        super(context);
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        super.onPatchResult(patchFile, success, cost);
        SampleTinkerReport.report(success ? SampleTinkerReport.KEY_APPLIED_OK : SampleTinkerReport.KEY_APPLIED_UPGRADE_FAIL);
    }

    @Override
    public void onPatchPackageCheckFail(File patchFile, int errorCode) {
        super.onPatchPackageCheckFail(patchFile, errorCode);
        SampleTinkerReport.reportPackageCheckFail(false, errorCode);
    }

    @Override
    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion) {
        super.onPatchVersionCheckFail(patchFile, oldPatchInfo, patchFileVersion);
        SampleTinkerReport.report(SampleTinkerReport.KEY_APPLIED_VERSION_CHECK);
    }

    @Override
    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        super.onPatchTypeExtractFail(patchFile, extractTo, filename, fileType);
        if (fileType == ShareConstants.TYPE_PATCH_FILE) {
            SampleTinkerReport.report(SampleTinkerReport.KEY_APPLIED_PATCH_FILE_EXTRACT);
        } else if (fileType == ShareConstants.TYPE_DEX) {
            SampleTinkerReport.report(SampleTinkerReport.KEY_APPLIED_DEX_EXTRACT);
        } else if (fileType == ShareConstants.TYPE_LIBRARY) {
            SampleTinkerReport.report(SampleTinkerReport.KEY_APPLIED_LIB_EXTRACT);
        } else if (fileType == ShareConstants.TYPE_RESOURCE) {
            SampleTinkerReport.report(SampleTinkerReport.KEY_APPLIED_RESOURCE_EXTRACT);
        }
    }

    /**
     * A dex2oat output that already exists, a bad format, or any other failure.
     */
    @Override
    public void onPatchDexOptFail(File patchFile, List<File> dexFiles, Throwable t) {
        super.onPatchDexOptFail(patchFile, dexFiles, t);
        String message = String.valueOf(t.getMessage());
        if (message.contains("exist")) {
            SampleTinkerReport.report(SampleTinkerReport.KEY_APPLIED_DEXOPT_EXIST);
        } else if (message.contains("format")) {
            SampleTinkerReport.report(SampleTinkerReport.KEY_APPLIED_DEXOPT_FORMAT);
        } else {
            SampleTinkerReport.report(SampleTinkerReport.KEY_APPLIED_DEXOPT_OTHER);
        }
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion) {
        super.onPatchInfoCorrupted(patchFile, oldVersion, newVersion);
        SampleTinkerReport.report(SampleTinkerReport.KEY_APPLIED_INFO_CORRUPTED);
    }

    @Override
    public void onPatchException(File patchFile, Throwable e) {
        super.onPatchException(patchFile, e);
        SampleTinkerReport.report(SampleTinkerReport.KEY_APPLIED_EXCEPTION);
    }
}
