/*
 * Shows feedback steps and a button that copies the account name string to the clipboard.
 */
package com.cysavel.zsp.DailyAccounting.titlemenu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavel.zsp.DailyAccounting.R;

/**
 * 通过微信公众号反馈：说明步骤，可复制公众号名称
 */
public class GzhFeedbackAtv extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gzh_feedback);
        findViewById(R.id.gzhfb_copy_btn).setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The label "gzh" describes the clip, the copied text is the string resource, and a
            // toast confirms the copy.
            cm.setPrimaryClip(ClipData.newPlainText("gzh", getString(R.string.text_gzh_id)));
            Toast.makeText(this, R.string.already_copy, Toast.LENGTH_SHORT).show();
        });
    }
}
