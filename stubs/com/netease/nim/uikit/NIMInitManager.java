// Stand-in for NIM UIKit's NIMInitManager (the UIKit module is not served): only the logout flag.
package com.netease.nim.uikit;

public class NIMInitManager {
    public static boolean IM_LOGOUT = true;
}
