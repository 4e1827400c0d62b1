// Stand-in for the NIM SDK's OPPO app-push service base (NIM and the HeyTap/OPPO push SDK are not on
// Maven Central). Pushes arrive as for the older OPPO service and are handed on the same way.
package com.netease.nimlib.sdk.mixpush;

public class OppoAppPushMessageService extends OppoPushMessageService {
}
