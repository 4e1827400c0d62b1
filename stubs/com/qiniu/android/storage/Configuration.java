// Stand-in for Qiniu's upload Configuration (Qiniu is a cloud storage service that cannot be
// reached here); it carries no settings the app uses.
package com.qiniu.android.storage;

public class Configuration {
    private Configuration() {
    }

    public static class Builder {
        public Configuration build() {
            return new Configuration();
        }
    }
}
