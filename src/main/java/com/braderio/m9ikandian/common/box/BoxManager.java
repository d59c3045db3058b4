package com.braderio.m9ikandian.common.box;

import com.braderio.m9ikandian.common.model.BaseBoxInfo;
import com.braderio.m9ikandian.common.protocol.ProtocolFactory;

import java.util.ArrayList;

/**
 * The box kinds a single-box search can look for: boxes with the HTTP install service (101) and
 * boxes with ADB over the network (-100).
 */
public class BoxManager {
    private static BoxManager instance;
    private final ArrayList<BaseBoxInfo> boxList = new ArrayList<>();

    private BoxManager() {
        boxList.add(new BaseBoxInfo(101, "电视盒子（HTTP）", ProtocolFactory.TYPE_HTTP));
        boxList.add(new BaseBoxInfo(-100, "电视盒子（ADB）", ProtocolFactory.TYPE_ADB));
    }

    public static synchronized BoxManager getInstance() {
        if (instance == null) {
            instance = new BoxManager();
        }
        return instance;
    }

    public ArrayList<BaseBoxInfo> getBoxList() {
        return boxList;
    }
}
