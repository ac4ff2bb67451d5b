/*
 * Handles the login button: it trims the typed code, stores it under "logincode" and opens
 * MainActivity, then finishes itself so that Back does not come back to this screen.
 */
package com.talbebex.testar;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talbebex.testar.util.SharedPreferencesUtils;

/**
 * Stands in for the sign-in: the login code typed here is stored as "logincode" and the main
 * screen opens.
 */
public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText logincode = findViewById(R.id.logincode);
        findViewById(R.id.login).setOnClickListener(v -> {
            String code = logincode.getText().toString().trim();
            // Because of the trim, a code made only of spaces counts as empty. It gets a toast,
            // nothing is stored and the screen stays open.
            if (code.equals("")) {
                Toast.makeText(this, "请输入登录码", Toast.LENGTH_SHORT).show();
                return;
            }
            // MainActivity.Refresh later sends this value as its hyh parameter.
            SharedPreferencesUtils.putStringValue("logincode", code);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
