// Stand-in for the minified AndroidX ComponentActivity: registerForActivityResult over the platform's
// startActivityForResult and requestPermissions.
package d;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.c_2;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

import b.b_2;

public class l_2 extends Activity {
    private final List<ActivityResultContract> contracts = new ArrayList<>();
    private final List<c_2> callbacks = new ArrayList<>();

    public final ActivityResultLauncher registerForActivityResult(ActivityResultContract contract, c_2 callback) {
        final int requestCode = contracts.size();
        contracts.add(contract);
        callbacks.add(callback);
        return new ActivityResultLauncher() {
            @Override
            public void launch(Object input) {
                Intent intent = contract.createIntent(l_2.this, input);
                if (contract instanceof b_2) {
                    requestPermissions(intent.getStringArrayExtra(b_2.EXTRA_PERMISSIONS), requestCode);
                } else {
                    startActivityForResult(intent, requestCode);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= 0 && requestCode < contracts.size()) {
            callbacks.get(requestCode).a(contracts.get(requestCode).parseResult(resultCode, data));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intent data = new Intent()
                .putExtra(b_2.EXTRA_PERMISSIONS, permissions)
                .putExtra(b_2.EXTRA_GRANT_RESULTS, grantResults);
        onActivityResult(requestCode, RESULT_OK, data);
    }
}
