/*
 * Holds a Data block with a package name, URL and title, plus an action code that starts at 1.
 */
package com.braderio.m9ikandian.entity;

public class XGIMIPushData {
    public Data data;
    public int action = 1;

    public static class Data {
        public String packageName;
        public String url;
        public String title;
    }
}
