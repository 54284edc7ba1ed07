/*
 * Shows the static photograph layout and nothing else, with no state, input or callbacks.
 */
package com.rallario.activity;

import android.app.Activity;
import android.os.Bundle;

import com.rallario.ydf.R;

public class PhotographActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photograph);
    }
}
