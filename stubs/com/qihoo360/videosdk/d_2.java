// Stand-in for the 360 video SDK's channel item (obfuscated name as the app calls it), as Gson
// reads it from the channel config and writes it back as {name,id,status,red_dot,seq}.
package com.qihoo360.videosdk;

public class d_2 {
    public String name;
    public int id;
    public String status;
    public String red_dot;
    public String seq;
}
