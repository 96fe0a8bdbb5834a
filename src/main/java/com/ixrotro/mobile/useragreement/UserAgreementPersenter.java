/*
 * Holds the view passed to the constructor and its own UserAgreementModel. All three BasePersenter
 * callbacks are empty, so calling them has no effect.
 */
package com.ixrotro.mobile.useragreement;

import com.ixrotro.mobile.base.BasePersenter;

public class UserAgreementPersenter implements BasePersenter{

    UserAgreementView mView;
    UserAgreementModel mModel = new UserAgreementModel();

    public UserAgreementPersenter(UserAgreementView view) {
        mView = view;
    }

    @Override
    public void onConnNetWork() {
    }

    @Override
    public void onDisConnNetWork() {

    }

    @Override
    public void loadData() {
    }
}
