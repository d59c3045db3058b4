package com.braderio.m9ikandian.entity.bean;

/**
 * One app of an UpdateAppInfoModel reply.
 */
public class AppInfoBean {
}
