// Stand-in for androidx.appcompat's class, whose AAR needs resources Debian's aapt can't link.
package androidx.appcompat.app;

public class AppCompatActivity extends android.app.Activity {
}
