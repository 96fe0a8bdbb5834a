/*
 * Supplies main-screen data; LoadData answers at once with a fixed string.
 */
package com.ixrotro.mobile.main;

import com.ixrotro.mobile.R;
import com.ixrotro.mobile.base.BaseModel;
import com.ixrotro.mobile.util.ContextUtil;

public class MainModel implements BaseModel {


    @Override
    public void LoadData(LoadDataBack back) {
        back.success("12333333");
    }
    public String getDefaultLoadUrl(){
        // Default URL resource plus '?', so openWeb can append query pairs directly.
        return  ContextUtil.getContext().getString(R.string.default_url)+"?";
    }
}
