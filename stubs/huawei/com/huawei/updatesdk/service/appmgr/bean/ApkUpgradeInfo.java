// Stand-in for Huawei Update SDK (not served): an update offered by the app store (never given).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
