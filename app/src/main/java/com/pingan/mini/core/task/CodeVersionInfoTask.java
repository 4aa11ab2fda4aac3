package com.pingan.mini.core.task;

import android.app.Activity;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.biz.MinaBiz;

/**
 * Asks the server for the info of one code version of a mini-program (a preview or test build).
 */
public class CodeVersionInfoTask extends MinaInfoTask {

    public CodeVersionInfoTask(Activity activity) {
        super(activity);
    }

    @Override
    protected MinaInfo request(String codeVersionId) throws MinaBiz.MinaBizException {
        return MinaBiz.requestSpecialCodeVersionMinaInfo(codeVersionId);
    }
}
