/*
 * Model contract: LoadData reports back through success with string data, or failure.
 */
package com.ixrotro.mobile.base;

public interface BaseModel {
    void LoadData(LoadDataBack back);
    public interface LoadDataBack {
        void success(String data);
        void failure();
    }
}
