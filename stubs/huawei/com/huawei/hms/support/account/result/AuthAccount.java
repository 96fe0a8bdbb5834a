// Stand-in for Huawei HMS Account (not served): a signed-in HUAWEI ID (never given, sign-in never
// succeeds).
package com.huawei.hms.support.account.result;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthAccount {
    public String toJson() throws JSONException {
        return new JSONObject().toString();
    }
}
