// Stand-in for Huawei HMS IAP (not served): answer to a purchase request (never given, no
// purchase can be started).
package com.huawei.hms.iap.entity;

public class PurchaseIntentResult {
}
