package com.braderio.m9ikandian.entity;

/**
 * One file of a local media folder (see UpnpRecyclerBean).
 */
public class IconifiedText {
}
