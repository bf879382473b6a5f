/*
 * Stand-in for androidx.activity's ComponentActivity (not served here): registerForActivityResult
 * for a runtime permission, asked through Activity.requestPermissions, the answer handed to the
 * callback.
 */
package androidx.activity;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;

public class ComponentActivity extends Activity {

    // Indexed by request code.
    private final List<ActivityResultCallback<Boolean>> callbacks = new ArrayList<>();

    public ActivityResultLauncher<String> registerForActivityResult(
            ActivityResultContracts.RequestPermission contract, ActivityResultCallback<Boolean> callback) {
        int requestCode = callbacks.size();
        callbacks.add(callback);
        return permission -> requestPermissions(new String[] { permission }, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode >= 0 && requestCode < callbacks.size()) {
            callbacks.get(requestCode).onActivityResult(
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
