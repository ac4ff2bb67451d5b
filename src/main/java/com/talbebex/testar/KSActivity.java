/*
 * Hosts one KSBaseFragment in R.id.container, created on every onCreate, and gives that fragment
 * the first chance to handle the back key before the activity does.
 */
package com.talbebex.testar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talbebex.testar.fragment.KSBaseFragment;

public class KSActivity extends AppCompatActivity {
    private KSBaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ks);


        mFragment = KSBaseFragment.newInstance(6432000027L);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed() {
        if (mFragment != null) {
            // A true result means the content page used the key, so the activity stays open.
            if (mFragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
