/*
 * Extends ApiModel with a nested VoiceConfig whose single String field, Android, is exposed by
 * getAndroid; neither class has setters.
 */
package com.braderio.m9ikandian.entity;

public class UseVoiceModel extends ApiModel {
    private final String LOG_TAG = "UseVoiceModel";

    private VoiceConfig voiceConfig;


    public VoiceConfig getVoiceConfig() {
        return voiceConfig;
    }


    public static class VoiceConfig {
        private String   Android;

        public String getAndroid() {
            return Android;
        }

    }
}
