// Stand-in for Huawei HMS IAP (not served): a purchase as the JSON text the store signs.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final String purchaseToken;
    private final int purchaseState;

    public InAppPurchaseData(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        purchaseToken = o.optString("purchaseToken");
        purchaseState = o.optInt("purchaseState", -1);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
