/*
 * Gives callers a public static persist() that runs ADPV's persistAdWhenAppExit.
 */
package com.miravex.autohome.business.ad.pv;

import com.calbedor.hotfixhack.Hack;
import com.calbedor.mainlib.business.ad.pv.ADPV;

/**
 * 类描述：离开广告统计
 */
public class ADPVForExit extends ADPV {
    public ADPVForExit() {
        Class<Hack> c = Hack.class;
    }

    public static void persist() {
        persistAdWhenAppExit();
    }
}
