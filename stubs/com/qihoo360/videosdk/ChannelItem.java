// Stand-in for the 360 video SDK's channel item, as Gson reads it from the channel config and writes it back as {name,id,status,red_dot,seq}.
package com.qihoo360.videosdk;

public class ChannelItem {
    public String name;
    public int id;
    public String status;
    public String red_dot;
    public String seq;
}
