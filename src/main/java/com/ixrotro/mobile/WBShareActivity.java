/*
 * Adds nothing of its own; every behavior comes from Umeng's WBShareCallBackActivity, which it
 * extends.
 */
package com.ixrotro.mobile;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
