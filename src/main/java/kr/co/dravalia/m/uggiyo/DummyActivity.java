/*
 * Shows no screen of its own: it starts MainActivity or passes a result code back to its caller,
 * then always finishes.
 */
package kr.co.dravalia.m.uggiyo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DummyActivity extends Activity {
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as 0, the only case that may open MainActivity.
        int call_result_code = getIntent().getIntExtra("result_code", 0);

        if (call_result_code == 0) {
            Intent intent;
            // MainActivity is started only when nothing sits below this activity in its task.
            if (this.isTaskRoot()) { //First Activity in Task
                intent = new Intent();
                intent.setClass(DummyActivity.this, MainActivity.class);
                startActivity(intent);
            }
        } else {
            setResult(call_result_code);
        }

        finish();
    }
}
