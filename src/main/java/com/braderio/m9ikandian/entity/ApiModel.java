package com.braderio.m9ikandian.entity;

/**
 * Base of the JSON replies of the backend's action interfaces.
 */
public abstract class ApiModel extends BaseModel {
}
