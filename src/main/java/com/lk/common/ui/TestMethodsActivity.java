/*
 * Copies the SDK's methods collection, sorts the copy alphabetically and shows it one name per
 * line in a scrolling text view.
 */
package com.lk.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lk.sdk.LinkingSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Debug screen: lists the SDK methods the game has called so far.
 */
public class TestMethodsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copying into a new list means the sort leaves the SDK's own collection untouched.
        List<String> methods = new ArrayList<>(LinkingSDK.getInstance().methods);
        Collections.sort(methods);
        TextView text = new TextView(this);
        // Converts 16dp to pixels; at a density of 2.0 the padding is 32 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(TextUtils.join("\n", methods));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
