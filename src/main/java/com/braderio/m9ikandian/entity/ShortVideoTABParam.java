package com.braderio.m9ikandian.entity;

import com.braderio.m9ikandian.entity.httpparam.BaseParam;

/**
 * 头部导航
 */
public class ShortVideoTABParam extends BaseParam {
}
