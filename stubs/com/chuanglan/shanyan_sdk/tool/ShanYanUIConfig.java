// Stand-in for the ShanYan SDK's auth page configuration (the SDK is not served): the texts the page shows.
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {
    public final String navText;
    public final String logBtnText;

    ShanYanUIConfig(Builder b) {
        navText = b.navText;
        logBtnText = b.logBtnText;
    }

    public static class Builder {
        String navText;
        String logBtnText;

        public Builder setNavText(String text) {
            navText = text;
            return this;
        }

        public Builder setLogBtnText(String text) {
            logBtnText = text;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
