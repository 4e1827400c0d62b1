package com.brabera.chat.biz.media;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabera.chat.base.ui.activity.BaseActivity;
import com.brabera.chat.rn.ApiModule;
import com.facebook.react.bridge.Promise;

/**
 * Confirms the picked video (extras path, width, height) for the video show. "确定" returns the
 * file to JS through ApiModule.cropPromise and as this screen's result; leaving rejects it.
 */
public class CPFXVideoCropTrimActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("path");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        info.setText(path + " " + getIntent().getIntExtra("width", 0) + "x" + getIntent().getIntExtra("height", 0));
        root.addView(info);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            Promise promise = takePromise();
            if (promise != null) promise.resolve("file://" + path);
            setResult(RESULT_OK, new Intent().putExtra("path", path));
            finish();
        });
        root.addView(ok);
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        // takePromise clears the static first, so after 确定 this finds null. Any other exit,
        // including a destroy for a configuration change, rejects with cancel.
        Promise promise = takePromise();
        if (promise != null) promise.reject("cancel", "cancelled");
        super.onDestroy();
    }

    /**
     * Taking and clearing in one step means the promise is settled at most once.
     */
    private static Promise takePromise() {
        Promise promise = ApiModule.cropPromise;
        ApiModule.cropPromise = null;
        return promise;
    }
}
