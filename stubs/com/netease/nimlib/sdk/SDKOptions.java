// Stand-in for the NetEase NIM SDK's SDKOptions (the SDK is not served on Maven Central): only the
// vendor-push config the app hands to NIMClient.init.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;

public class SDKOptions {
    public MixPushConfig mixPushConfig;
}
