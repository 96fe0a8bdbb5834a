/*
 * Adds no methods of its own to BaseView.
 */
package com.ixrotro.mobile.useragreement;

import com.ixrotro.mobile.base.BaseView;

public interface UserAgreementView extends BaseView {
}
