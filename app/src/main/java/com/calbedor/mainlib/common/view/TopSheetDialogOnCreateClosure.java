/*
 * Lets the around advice resume TopSheetDialog creation: run ignores its arguments, unpacks state
 * in the order onCreate packed it, and returns null for the void method.
 */
package com.calbedor.mainlib.common.view;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TopSheetDialogOnCreateClosure extends AroundClosure {

    public TopSheetDialogOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TopSheetDialog.onCreateAroundBody0((TopSheetDialog) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }

}
