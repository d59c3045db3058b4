/*
 * A search request with a type, a key and a keyword; toJson writes them into the caller's packet
 * and keeps a copy of the resulting text.
 */
package com.braderio.m9ikandian.common.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * 搜索消息指令
 */
public class SearchMessage extends BaseCommand {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_LINK = 4;
    public static final int TYPE_FILE = 5;

    /**
     * toJson writes this int as given, without checking it against the TYPE_ constants.
     */
    public int type;
    public int key;
    public String keyWord;

    /**
     * These flags are static, so every instance in the process shares them, and toJson never
     * writes them.
     */
    public static boolean voiceSearchEnabled = false;
    public static boolean inputMethodEnabled = false;

    public SearchMessage(){
        super(51);
    }


    /**
     * Stays null until toJson first succeeds, and keeps the older text if a later put throws.
     */
    public String cachedJson;

    @Override
    public String toJson(JSONObject packet) {
        try {
            packet.put("type", type);
            packet.put("key", key);
            packet.put("keyWord", keyWord);
            cachedJson = packet.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return packet.toString();
    }

    @Override
    public boolean parse(String msg) {
        return true;
    }

}
