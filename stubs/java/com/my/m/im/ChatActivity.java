// Stand-in for the IM service's chat screen (com.my.m.im.ChatActivity): shows the chat target and the custom message.
package com.my.m.im;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView target = new TextView(this);
        target.setText("与 " + getIntent().getStringExtra("target") + " 对话");
        layout.addView(target);
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("custom_msg"));
        layout.addView(message);
        setContentView(layout);
    }
}
