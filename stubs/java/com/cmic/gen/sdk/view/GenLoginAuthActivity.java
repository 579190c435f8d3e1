// Stand-in for China Mobile's auth page GenLoginAuthActivity (com.cmic.gen.sdk, not served by the registry). Keeps
// what subclasses reach by reflection: the private close method a(boolean), the private number text o and the login
// button with id 17476. One-key sign-in is not available, so the page shows no number and its button only closes it.
package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class GenLoginAuthActivity extends Activity {

    private String o = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        Button login = new Button(this);
        login.setId(17476);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a(false);
            }
        });
        root.addView(login);
        setContentView(root);
    }

    private void a(boolean byUser) {
        finish();
    }
}
