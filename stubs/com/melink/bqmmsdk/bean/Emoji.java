// Stand-in for the BQMM (表情云) sticker bean; the SDK is not served and its sticker packs need its cloud.
package com.melink.bqmmsdk.bean;

public class Emoji {
}
