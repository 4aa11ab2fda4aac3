package tinker.sample.android.service;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

/**
 * Tinker's result service without its restart: the app restarts through ProcessManager, at night
 * while the screen is off.
 */
public class SampleResultService extends DefaultTinkerResultService {

    @Override
    public boolean checkIfNeedKill(PatchResult result) {
        return false;
    }
}
