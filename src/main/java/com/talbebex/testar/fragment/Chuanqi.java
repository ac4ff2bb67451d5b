package com.talbebex.testar.fragment;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that is only opened; nothing of its own is in this version.
 */
public class Chuanqi extends AppCompatActivity {
}
