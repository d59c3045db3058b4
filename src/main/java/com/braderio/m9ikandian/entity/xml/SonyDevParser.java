/*
 * Reads a device description XML stream with the platform pull parser, decoded as UTF-8, and
 * returns the text of the first manufacturer element, or null when the document has none.
 */
package com.braderio.m9ikandian.entity.xml;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * SONY设备信息解析
 *
 */
public class SonyDevParser {

    private  final String LOG_TAG = "SynoDevParser";

    public String parse(InputStream inputStream) throws Exception {
        String info = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();

        while(eventType != XmlPullParser.END_DOCUMENT){
            switch(eventType){
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if("manufacturer".equals(parser.getName())) {
                        // Steps to the event after the start tag, which holds the element's text;
                        // for an empty element that event is the end tag, and getText then gives
                        // null.
                        eventType = parser.next();
                        Log.d(LOG_TAG, "name: " + parser.getName() + " info: " + parser.getText());
                        info = parser.getText();
                        return info;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return info;
    }

}
