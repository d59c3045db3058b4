/*
 * Wraps a list of PlaySource items under the field data, with a getter and setter.
 */
package com.braderio.m9ikandian.entity;

import com.braderio.m9ikandian.entity.user.PlaySource;

import java.util.List;

public class PlaySourceModel {

    private List<PlaySource> data;

    public List<PlaySource> getData() {
        return data;
    }

    public void setData(List<PlaySource> data) {
        this.data = data;
    }
}
