/*
 * Draws a TextView's text by hand, one character at a time, wrapping lines at a width taken from
 * the screen width minus the padding and margins read from custom attributes. The constructor
 * reads those attributes, converts text size and margins from dp to pixels and prepares the paint;
 * onDraw then lays out and draws each character and resizes the view to the lines it used. The
 * context passed in must be an Activity, since it is cast to one to reach the display.
 */
package com.branodex.hy.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

public class MyTextView2 extends TextView {
	private final String namespace = "http://www.angellecho.com/";
	private float textSize;
	private int textColor;
	private String text;
	private Paint paint1 = new Paint();
	private float paddingLeft;
	private float paddingRight;
	private float marginLeft;
	private float marginRight;
	/**
	 * Available line width in pixels; e.g. a 1080 px screen, no padding and 10 dp margins at
	 * density 3 gives 1080 - 30 - 30 = 1020.
	 */
	private float textShowWidth;

	public MyTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		this.textSize = attrs.getAttributeIntValue(namespace, "textSize", 15);
		this.textColor = attrs.getAttributeIntValue(namespace, "textColor", 0XFFFFFFFF);
		this.paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 0);
		this.paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 0);
		this.marginLeft = attrs.getAttributeIntValue(namespace, "marginLeft", 0);
		this.marginRight = attrs.getAttributeIntValue(namespace, "marginRight", 0);
		// Padding values stay as read, while text size and margins are scaled from dp to pixels.
		this.textSize = dip2px(context, this.textSize);
		this.marginLeft = dip2px(context, this.marginLeft);
		this.marginRight = dip2px(context, this.marginRight);
		this.paint1.setTextSize(this.textSize);
		this.paint1.setColor(this.textColor);
		this.paint1.setAntiAlias(true);
        //屏幕宽度计算
        Display display = ((WindowManager) ((Activity)context).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        this.textShowWidth = display.getWidth() - this.paddingLeft - this.paddingRight - marginLeft - marginRight;
        String str=String.format("width= %d  paddingleft=%f paddingright=%f marginleft=%f marginright=%f ",
        		display.getWidth(),this.paddingLeft,this.paddingRight,this.marginLeft,this.marginRight);
        Log.i("textview",str);
		
	}

	/**
	 * Rounds to nearest: 15 dp at density 2.0 gives 0.5 + 30 = 30.5, truncated to 30.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (0.5F + dpValue * scale);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		Log.i("textview", "scale=" + scale);
		return (int) (0.5F + pxValue / scale);
	}

	protected void onDraw(Canvas canvas) {
		int lineCount = 0;
		this.text = getText().toString();
		if (this.text != null) {
            char[] textChars = this.text.toCharArray();
            int index = 0;
            float charWidth;
            float drawnWidth = 0.0F;
            while (true) {
                if (index >= textChars.length)
                {
                    // Two lines at 30 px text size give 2 * 30 + 5 = 65 px.
                    int height = (lineCount + 1) * (int) this.textSize + 5;
                    setHeight(height);
                    break;
                }
                charWidth = this.paint1.measureText(textChars, index, 1);
                if (textChars[index] == '\n')
                {
                    lineCount++;
                    drawnWidth = 0.0F;
                }else
                {
                    // wrap to the next line when the character no longer fits
                    if ( this.textShowWidth - drawnWidth < charWidth)
                    {
                        lineCount++;
                        drawnWidth = 0.0F;
                    }
                    canvas.drawText(textChars, index, 1, this.paddingLeft + drawnWidth, this.textSize * (lineCount + 1), this.paint1);
                    drawnWidth += charWidth;
                }
                index++;

            }
		}
	}

}
