/*
 * Extends ApiModel with a single public userToken String.
 */
package com.braderio.m9ikandian.entity;

public class ValidateTokenResponse extends ApiModel {
    public String userToken;
}
