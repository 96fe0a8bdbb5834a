/*
 * LoadData returns without touching the callback, so it never delivers data.
 */
package com.ixrotro.mobile.video;

import com.ixrotro.mobile.base.BaseModel;

public class VideoModel implements BaseModel {

    @Override
    public void LoadData(LoadDataBack callBack) {
    }
}
