// Stand-in for Huawei HMS Account (not served): the sign-in screen is HMS Core's, which is not
// here; the intent names it by action only.
package com.huawei.hms.support.account.service;

import android.content.Intent;

public class AccountAuthService {
    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn");
    }
}
