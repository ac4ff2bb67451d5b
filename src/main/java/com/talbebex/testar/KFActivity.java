package com.talbebex.testar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that is only opened; nothing of its own is in this version.
 */
public class KFActivity extends AppCompatActivity {
}
