package com.braderio.m9ikandian.entity;

/**
 * The brand list reply, passed on to the device screen as an extra. No caller reads its fields.
 */
public class GetDevicesModel extends BaseModel {
}
