// Stand-in for Huawei HMS IAP (not served): billing is a store service that is not rebuilt, so
// it answers unpaid: nothing is owned, nothing can be consumed, no purchase can be started.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

public class IapClient {
    /** OrderStatusCode.ORDER_HWID_NOT_LOGIN: no HUAWEI ID is signed in, so no purchase starts. */
    public static final int ORDER_HWID_NOT_LOGIN = 60050;
    /** OrderStatusCode.ORDER_PRODUCT_NOT_OWNED: the product to consume is not owned. */
    public static final int ORDER_PRODUCT_NOT_OWNED = 60052;
    /** OrderStatusCode.ORDER_STATE_CANCEL: the purchase screen was left without paying. */
    public static final int ORDER_STATE_CANCEL = 60000;
    /** OrderStatusCode.ORDER_STATE_FAILED: the purchase screen gave no return code. */
    public static final int ORDER_STATE_FAILED = -1;

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return new Task<>(new OwnedPurchasesResult(), null);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        return new Task<>(null, new IapApiException(new Status(ORDER_PRODUCT_NOT_OWNED)));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return new Task<>(null, new IapApiException(new Status(ORDER_HWID_NOT_LOGIN)));
    }

    /** Reads what a purchase screen returned: "returnCode" and "inAppPurchaseData"; none when it was left. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) return new PurchaseResultInfo(ORDER_STATE_CANCEL, null);
        return new PurchaseResultInfo(data.getIntExtra("returnCode", ORDER_STATE_FAILED), data.getStringExtra("inAppPurchaseData"));
    }
}
