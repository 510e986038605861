/*
 * Shows the instruction layout as a plain Activity and closes when the continue handler is called.
 */
package com.dordevia.elsa.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dordevia.elsa.R;

public class InstructionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instruction_dialog);
    }

    public void didClickContinue(View view) {
        finish();
    }
}
