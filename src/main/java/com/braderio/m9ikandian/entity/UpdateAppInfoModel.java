/*
 * Adds a list of AppInfoBean items under data to BaseResponseModel; toString prints only that list
 * and no inherited fields.
 */
package com.braderio.m9ikandian.entity;

import com.braderio.m9ikandian.entity.bean.AppInfoBean;
import com.braderio.m9ikandian.entity.user.BaseResponseModel;

import java.util.List;

public class UpdateAppInfoModel extends BaseResponseModel{

    private List<AppInfoBean> data;

    public List<AppInfoBean> getData() {
        return data;
    }

    public void setData(List<AppInfoBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UpdateAppInfoModel{" +
                "data=" + data +
                '}';
    }
}
