/*
 * Checks a feedback form. send tests the feedback text and then the contact field, and toasts the
 * first problem it finds. On success it clears both fields, closes the screen and toasts "feedback
 * succeeded".
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.branodex.hy.R;

public class FanKui extends Activity {

    private EditText yijian;
    private EditText callnumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fan_kui);
        yijian = (EditText) findViewById(R.id.jianyi);
        callnumber = (EditText) findViewById(R.id.callnumber);
    }

    public void goback(View v) {
        onBackPressed();
    }

    /**
     * The checks run in order and stop at the first failure, so an empty feedback is reported even
     * when the contact is also empty.
     */
    public void send(View v) {
        if (yijian.getText().toString().isEmpty()) {
            Toast.makeText(FanKui.this, "还没有写反馈内容", Toast.LENGTH_SHORT).show();
        } else if (callnumber.getText().toString().isEmpty()) {
            Toast.makeText(FanKui.this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
        } else if (callnumber.getText().toString().length() < 8) {
            Toast.makeText(FanKui.this, "联系方式不正确", Toast.LENGTH_SHORT).show();
        } else {
            // Both fields are cleared before the screen closes.
            yijian.setText("");
            callnumber.setText("");
            onBackPressed();
            Toast.makeText(FanKui.this, "反馈成功", Toast.LENGTH_SHORT).show();
        }
    }

}
