/*
 * Plain bean for one mock rule record, pairing an action marker string with the rule's data.
 */
package com.calbedor.mainlib.common.net.mock.model;

public class MockEntity {

    /**
     * The scan flow accepts an entry only when this equals _mock_.
     */
    private String            action;
    private MockDataEntity    data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public MockDataEntity getData() {
        return data;
    }

    public void setData(MockDataEntity data) {
        this.data = data;
    }
}
