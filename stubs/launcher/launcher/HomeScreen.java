package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hicare.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Stands in for the device's home screen (the README's "Run"; not a test, it asserts nothing): starts
 * the stand-in server, launches the manifest's launcher activity as a tap on the app's icon does,
 * goes on from screen to screen as a user would on a first launch (the guide's start button, the
 * first country of the list, allowing the phone permission) and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
    @Test
    public void launch() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            String[] asked = shadowOf(screen).getLastRequestedPermission() == null
                    ? null : shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            if (asked != null) {
                shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
                screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                        asked, new int[] {PackageManager.PERMISSION_GRANTED});
            }
            settle(screen);
            boolean goesOn = screen.isFinishing();
            if (!goesOn) {
                print(screen);
                // The user's step on this screen, if it has one; the main screen is the last.
                View start = screen.findViewById(R.id.firstguide_start);
                ListView countries = screen.findViewById(R.id.country_list);
                if (start != null) {
                    start.performClick();
                } else if (countries != null) {
                    countries.performItemClick(countries.getChildAt(0), 0, 0);
                }
                goesOn = screen.isFinishing();
            }
            intent = goesOn ? shadowOf(screen).getNextStartedActivity() : null;
        }
    }

    /** Idles the main thread until the texts stay the same for a second, at most 15 s. */
    private static void settle(Activity screen) throws InterruptedException {
        String last = "";
        int same = 0;
        for (int i = 0; i < 150 && same < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String now = screen.isFinishing() ? "" : String.join("\n", texts(screen.getWindow().getDecorView(), new ArrayList<String>()));
            same = now.equals(last) ? same + 1 : 0;
            last = now;
            Thread.sleep(100);
        }
    }

    private static void print(Activity screen) {
        StringBuilder out = new StringBuilder("\n== " + screen.getClass().getSimpleName()
                + "  title: " + screen.getTitle() + "\n");
        ActionBar bar = screen.getActionBar();
        if (bar != null && bar.getTabCount() > 0) {
            out.append("tabs:");
            for (int i = 0; i < bar.getTabCount(); i++) {
                boolean selected = i == bar.getSelectedNavigationIndex();
                out.append(selected ? " [" : "  ").append(bar.getTabAt(i).getText()).append(selected ? "]" : " ");
            }
            out.append('\n');
        }
        for (String text : texts(screen.getWindow().getDecorView(), new ArrayList<String>())) {
            out.append("  ").append(text).append('\n');
        }
        System.out.println(out);
    }

    private static List<String> texts(View view, List<String> into) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
