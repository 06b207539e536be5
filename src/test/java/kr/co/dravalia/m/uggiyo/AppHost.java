package kr.co.dravalia.m.uggiyo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of starting the app here (README): Robolectric plays the device. With the
 * server stand-in up, it starts LoginInfo and MainActivity, agrees to the policy as a person
 * would, and prints what the main screen then shows. Run: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost extends ServerTestBase {

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("[dialog] " + shadowOf(policy).getTitle() + ": "
                + ((TextView) policy.findViewById(R.id.updatetext)).getText());
        System.out.println("[person] taps " + policy.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TextView notice = main.findViewById(R.id.txtTopNotice);
        ImageButton banner = main.findViewById(R.id.imgBtnBanner);
        waitFor(() -> main.n4ThreadCnt == 0 && ShadowToast.shownToastCount() > 0 && notice.getText().length() > 0);
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("[toast] " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        System.out.println("[notice line] " + notice.getText());
        System.out.println("[top banner] image " + (banner.getDrawable() != null ? "shown" : "missing"));
    }
}
