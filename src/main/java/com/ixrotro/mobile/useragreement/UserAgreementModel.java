/*
 * LoadData always passes the same fixed string to callback.success. The two URL getters each
 * append a fixed path to MEMBER_URL.
 */
package com.ixrotro.mobile.useragreement;

import com.ixrotro.mobile.base.BaseModel;

public class UserAgreementModel implements BaseModel {

    private final String MEMBER_URL = "http://api.example/member/";

    @Override
    public void LoadData(LoadDataBack callback) {
        callback.success("12333333");
    }

    public String getVCodeLoginUrl() {
        return MEMBER_URL + "registerMobile";
    }

    public String getVerificationCodeUrl() {

        return MEMBER_URL + "verificationCode/";
    }

}
