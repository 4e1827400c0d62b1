// Stand-in for the NetEase NIM SDK's MixPushConfig (the SDK is not served on Maven Central).
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
    public String honorCertificateName;
    public String hwCertificateName;
    public String hwAppId;
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String oppoAppId;
    public String oppoAppKey;
    public String oppoAppSercet;
    public String oppoCertificateName;
}
