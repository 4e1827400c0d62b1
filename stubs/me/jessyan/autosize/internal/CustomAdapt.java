// Stand-in for AndroidAutoSize's CustomAdapt (me.jessyan:autosize is not served): the interface a
// screen implements to give its design size; nothing here rescales (the library's engine is absent).
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
