/*
 * Shows the contact text saved under "scrollinfo" in the application's preferences, reformatted so
 * that each item sits on its own line. goback closes the screen.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.view.MyTextView2;

public class ContactInformation extends Activity {

    MyTextView2 contactview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_information);
        contactview = (MyTextView2) findViewById(R.id.contacttxt);
        // A missing key gives an empty string, so the view stays blank.
        String temp = OPlayerApplication.getApplication().pref.getString("scrollinfo", "");
        // The replacements run in order. The full-width colon gains a space, "交流群3 " loses its
        // space, "4408" gains one, and then every space becomes a newline. For example, "A：B C"
        // ends as "A：\nB\nC".
        temp = temp.replace("：", "： ");
        temp = temp.replace("交流群3 ", "交流群3");
        temp = temp.replace("4408", "4408 ");
        temp = temp.replace(" ", "\n");
        contactview.setText(temp);

    }

    /**
     * Takes the clicked View and behaves like the back key.
     */
    public void goback(View v)
    {
        onBackPressed();
    }

}
