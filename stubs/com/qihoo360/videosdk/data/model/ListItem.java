// Stand-in for the 360 video SDK's feed item base type.
package com.qihoo360.videosdk.data.model;

public class ListItem {
}
