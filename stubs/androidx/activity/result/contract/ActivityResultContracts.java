// Stand-in for androidx.activity's ActivityResultContracts (not served here): the one contract used.
package androidx.activity.result.contract;

public final class ActivityResultContracts {

    private ActivityResultContracts() { }

    /** Asks for one runtime permission; the result says whether it was granted. */
    public static final class RequestPermission { }
}
