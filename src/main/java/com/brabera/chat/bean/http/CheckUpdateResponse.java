/*
 * Pairs the base response with an Update payload, which getData returns as held.
 */
package com.brabera.chat.bean.http;

import com.brabera.chat.bean.Update;
import com.brabera.chat.common.net.HttpBaseResponse;

/** Answer of /check/update_version. */
public class CheckUpdateResponse extends HttpBaseResponse {
    private Update data;

    public Update getData() { return data; }
}
