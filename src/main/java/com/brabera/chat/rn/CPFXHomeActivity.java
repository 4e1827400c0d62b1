package com.brabera.chat.rn;

import com.brabera.chat.utils.Scene;

/** The home screen: hosts the "home" React Native component. */
public class CPFXHomeActivity extends RNActivity {

    @Override
    protected String getMainComponentName() {
        return "home";
    }

    @Override
    public Scene getScene() {
        return Scene.normal;
    }
}
