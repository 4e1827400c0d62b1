package com.brabera.chat.rn;

/** The home screen: hosts the "home" React Native component. */
public class CPFXHomeActivity extends RNActivity {

    @Override
    protected String getMainComponentName() {
        return "home";
    }
}
