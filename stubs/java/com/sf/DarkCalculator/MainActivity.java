/**
 * Stand-in for the DarkCalculator library's calculator screen (MainActivity): a plain screen,
 * built in code without resources, that opens and closes on Back; the calculator itself is not
 * part of this stand-in. Reaches nothing outside.
 */
package com.sf.DarkCalculator;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 计算器页面。
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("计算器");
        setContentView(textView);
    }
}
