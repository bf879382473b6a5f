// Stand-in for androidx.activity's ActivityResultLauncher (not served here).
package androidx.activity.result;

public interface ActivityResultLauncher<I> {

    void launch(I input);
}
