package com.braderio.m9ikandian.entity;

/**
 * One entry of a recommendation page (RecPageInfo).
 */
public class PhonePlayInfo {
}
