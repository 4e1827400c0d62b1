// Stand-in for the NetEase NIM SDK record format (the SDK is not served).
package com.netease.nimlib.sdk.media.record;

public enum RecordType { AAC }
