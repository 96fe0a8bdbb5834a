// Stand-in for Huawei HMS IAP (not served): answer to a consume request (never given, nothing is
// owned).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
