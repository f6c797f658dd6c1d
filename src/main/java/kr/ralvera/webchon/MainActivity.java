/*
 * Opens a fixed web address for viewing, tagged with this app's package name and version, then
 * finishes the activity and asks the system to stop the package. onCreate builds and launches the
 * URI, then calls close(). Below Froyo, close() restarts the package at once; otherwise a
 * background thread polls running processes until this one reaches background importance.
 */
package kr.ralvera.webchon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    private String url = "http://m.portal.example//";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = null;

        try {
            // Both query values come from this app's own PackageInfo.
            uri = Uri.parse(url+"?mode=apps" +
                    "&package="+getPackageManager().getPackageInfo(getPackageName(), 0 ).packageName +
                    "&version="+getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName);

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the bare base address is opened without any query.
            uri = Uri.parse(url);
            e.printStackTrace();
        }

        // The view intent is handed to the system before close() finishes this activity.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));

        this.close();
    }

    public void close(){

        this.finish();

        // Build.VERSION.SDK holds the API level as a string, so it is parsed before comparing with
        // the Froyo code.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            ActivityManager actMgr = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            actMgr.restartPackage(getPackageName());
            return;
        }

        // Keeps polling and kills this package once its process has gone to the background
        Thread thread = new Thread(new Runnable() {
            public void run() {
                ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
                String pName = getApplicationInfo().processName;
                System.out.println(pName);
                while (true) {
                    List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

                    for (ActivityManager.RunningAppProcessInfo processInfo : list) {
                        // Importance numbers grow as a process matters less, so >=
                        // IMPORTANCE_BACKGROUND also matches less important states.
                        if (processInfo.processName.equals(pName)
                                && processInfo.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                            am.restartPackage(getPackageName());
                            Thread.yield();
                            // This leaves only the for loop, and the while loop polls again.
                            break;
                        }
                    }
                }
            }
        }, "Process Killer");

        thread.start();

    }
}
