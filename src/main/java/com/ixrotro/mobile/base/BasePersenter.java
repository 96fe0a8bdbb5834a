/*
 * Presenter contract: load data and react to network connect and disconnect.
 */
package com.ixrotro.mobile.base;

public interface BasePersenter {
    void loadData();
    void onConnNetWork();
    void onDisConnNetWork();
}
