/*
 * Holds one process-wide compliance state integer in an eagerly created singleton; it starts at 0
 * and is overwritten with the result ComplianceStateServant parses.
 */
package com.calbedor.mainlib.business.compliance;

public class ComplianceStateManager {

    private static ComplianceStateManager sComplianceStateManager = new ComplianceStateManager();

    private int mComplianceState = 0;

    private ComplianceStateManager() {

    }

    public static ComplianceStateManager get() {
        return sComplianceStateManager;
    }

    public int getComplianceState() {
        return mComplianceState;
    }

    public void setComplianceState(int complianceState) {
        mComplianceState = complianceState;
    }
}
