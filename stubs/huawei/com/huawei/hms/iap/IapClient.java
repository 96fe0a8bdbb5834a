// Stand-in for Huawei HMS IAP (not served): billing is a store service that is not rebuilt, so
// it answers unpaid: nothing is owned, nothing can be consumed, no purchase can be started.
package com.huawei.hms.iap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

public class IapClient {
    /** OrderStatusCode.ORDER_HWID_NOT_LOGIN: no HUAWEI ID is signed in, so no purchase starts. */
    public static final int ORDER_HWID_NOT_LOGIN = 60050;
    /** OrderStatusCode.ORDER_PRODUCT_NOT_OWNED: the product to consume is not owned. */
    public static final int ORDER_PRODUCT_NOT_OWNED = 60052;

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return new Task<>(new OwnedPurchasesResult(), null);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        return new Task<>(null, new IapApiException(new Status(ORDER_PRODUCT_NOT_OWNED)));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return new Task<>(null, new IapApiException(new Status(ORDER_HWID_NOT_LOGIN)));
    }
}
