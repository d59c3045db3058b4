package com.braderio.m9ikandian.entity.user;

/**
 * Base of the user-service JSON replies.
 */
public class BaseResponseModel {
}
