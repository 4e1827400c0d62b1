// Stand-in for the app's customised NIM UIKit SystemMessageConfig (that module is not available):
// knows which IM accounts are official (system) senders.
package com.netease.nim.uikit.bean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SystemMessageConfig {
    private static final Set<String> officialIds = new HashSet<>(Arrays.asList("911"));

    public static boolean isOfficialId(String account) {
        return account != null && officialIds.contains(account);
    }
}
