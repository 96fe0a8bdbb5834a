// Stand-in for Huawei HMS IAP (not served): answer to a purchase request; its Status carries the
// purchase screen to open (the stand-in billing never gives one, it answers unpaid).
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
