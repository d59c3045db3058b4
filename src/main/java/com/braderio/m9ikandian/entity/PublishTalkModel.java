/*
 * Extends ApiModel with a single public String field named ok.
 */
package com.braderio.m9ikandian.entity;

public class PublishTalkModel extends ApiModel {
    public String ok;
}
