package com.welrifen.addphotoonvideo.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the editing, creation and preview screens.
 */
public class BaseActivity extends AppCompatActivity {
}
