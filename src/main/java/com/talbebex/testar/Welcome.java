/*
 * Splash screen that loads a background image and then, still inside onCreate, opens LoginActivity
 * and finishes. The onPause/onResume pair calls the same navigation again only when isClick was
 * set before pausing.
 */
package com.talbebex.testar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public class Welcome extends FragmentActivity {

    private FrameLayout fl;
    ImageView toimage;

    private boolean isOnPause = false;
    private boolean isClick = false;
    private boolean isADClick = false;

    boolean cangoto=true;

    private Activity activity;
    private boolean loadAdOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);


            fl = findViewById(R.id.fl);
            toimage = findViewById(R.id.toimage);
            Glide.with(this).load(R.mipmap.welcome_bg).into(toimage);

        // Navigation runs synchronously here, so the splash finishes straight away instead of
        // waiting on a timer.
        goToMainActivity();
    }

    private void goToMainActivity() {

        Intent intent = new Intent(Welcome.this,LoginActivity.class);
        startActivity(intent);
        fl.removeAllViews();
        toimage.setVisibility(View.VISIBLE);
        Welcome.this.finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // isOnPause is set only by onPause when isClick is true.
        if (isOnPause) {
            goToMainActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isClick) {
            isOnPause = true;
        }
    }



}
