package tinker.sample.android.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;

/**
 * Tinker's load events, sent on through SampleTinkerReport.
 */
public class SampleLoadReporter extends DefaultLoadReporter {

    public SampleLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        super.onLoadResult(patchDirectory, loadCode, cost);
        if (loadCode == ShareConstants.ERROR_LOAD_OK) {
            SampleTinkerReport.report(SampleTinkerReport.KEY_LOADED);
        }
    }

    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        super.onLoadFileNotFound(file, fileType, isDirectory);
        switch (fileType) {
            case ShareConstants.TYPE_DEX:
                SampleTinkerReport.report(SampleTinkerReport.KEY_LOADED_MISSING_DEX);
                break;
            case ShareConstants.TYPE_LIBRARY:
                SampleTinkerReport.report(SampleTinkerReport.KEY_LOADED_MISSING_LIB);
                break;
            case ShareConstants.TYPE_PATCH_FILE:
                SampleTinkerReport.report(SampleTinkerReport.KEY_LOADED_MISSING_PATCH_FILE);
                break;
            case ShareConstants.TYPE_PATCH_INFO:
                SampleTinkerReport.report(SampleTinkerReport.KEY_LOADED_MISSING_PATCH_INFO);
                break;
            case ShareConstants.TYPE_DEX_OPT:
                SampleTinkerReport.report(SampleTinkerReport.KEY_LOADED_MISSING_DEX_OPT);
                break;
            case ShareConstants.TYPE_RESOURCE:
                SampleTinkerReport.report(SampleTinkerReport.KEY_LOADED_MISSING_RES);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadFileMd5Mismatch(File file, int fileType) {
        super.onLoadFileMd5Mismatch(file, fileType);
        if (fileType == ShareConstants.TYPE_DEX) {
            SampleTinkerReport.report(SampleTinkerReport.KEY_LOADED_MISMATCH_DEX);
        } else if (fileType == ShareConstants.TYPE_LIBRARY) {
            SampleTinkerReport.report(SampleTinkerReport.KEY_LOADED_MISMATCH_LIB);
        } else if (fileType == ShareConstants.TYPE_RESOURCE) {
            SampleTinkerReport.report(SampleTinkerReport.KEY_LOADED_MISMATCH_RESOURCE);
        }
    }

    @Override
    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
        super.onLoadPatchInfoCorrupted(oldVersion, newVersion, patchInfoFile);
        SampleTinkerReport.report(SampleTinkerReport.KEY_LOADED_INFO_CORRUPTED);
    }

    @Override
    public void onLoadPackageCheckFail(File patchFile, int errorCode) {
        super.onLoadPackageCheckFail(patchFile, errorCode);
        SampleTinkerReport.reportPackageCheckFail(true, errorCode);
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        SampleTinkerReport.report("Tinker load exception, code " + errorCode + ": " + e);
    }
}
