/*
 * Robolectric tests that start MainActivity through the package's launcher intent and then drive
 * it only through its views. They click a kind icon, type into the fields and click the post
 * button, then check the tints and labels and what reaches the shadow NotificationManager, content
 * resolver and package manager. Each test gets a fresh activity from the @Before method. The post
 * helper always reads back notification id 1, so a second post in one test is checked as a
 * replacement of that id.
 */
package roni.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * assertTint checks exactly these ten buttons, so a kind button left out of this array is
     * never checked.
     */
    private static final int[] ICONS = {R.id.missedcall, R.id.btnFacebook, R.id.icon3, R.id.icon4, R.id.icon5,
            R.id.icon6, R.id.icon7, R.id.icon8, R.id.icon9, R.id.icon10};

    private MainActivity activity;

    @Before
    public void launch() {
        // Resolving the launch intent also proves that the manifest makes MainActivity the
        // launcher entry, before setup runs the activity through create, start and resume.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("roni.notification");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private CharSequence text(int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Types the delay before clicking, because an empty delay field posts nothing. It returns null
     * when no notification with id 1 exists yet, as happens with a positive delay.
     */
    private Notification post(int delay) {
        type(R.id.numberPicker, String.valueOf(delay));
        activity.findViewById(R.id.button).performClick();
        return shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
    }

    /** Each icon is dimmed but the chosen one, whose tint is cleared. */
    private void assertTint(int chosen) {
        for (int id : ICONS) {
            // The chosen icon expects a fully transparent SRC_ATOP filter (color 0), which has no
            // visible effect; every other icon expects semi-transparent white.
            int color = id == chosen ? 0 : 0x77ffffff;
            assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP),
                    ((ImageButton) activity.findViewById(id)).getColorFilter());
        }
    }

    @Test
    public void startShowsTheFormUnderTheActionBarWithEveryIconDimmed() {
        assertTrue(activity.getSupportActionBar().isShowing());
        // No view id is 0, so this expects all ten icons dimmed right after launch.
        assertTint(0);
        assertEquals("Title:", text(R.id.Title_Text).toString());
        assertEquals("Show notification", text(R.id.button).toString());
    }

    @Test
    public void choosingAKindClearsOnlyItsTintAndSetsItsLabels() {
        activity.findViewById(R.id.icon5).performClick();
        assertTint(R.id.icon5);
        assertEquals("Sender email or name:", text(R.id.Title_Text).toString());
        // For the email kind the title field is blank, unlike the calendar kind below, which fills
        // it with "Calendar".
        assertEquals("", text(R.id.title).toString());
        assertEquals("Email subject:", text(R.id.description).toString());

        // A second choice re-dims the first icon, so only one kind is ever undimmed.
        activity.findViewById(R.id.icon3).performClick();
        assertTint(R.id.icon3);
        assertEquals("Calendar", text(R.id.title).toString());
        assertEquals("Event description:", text(R.id.description).toString());
    }

    @Test
    public void postNowUsesTheFieldsAndTheLauncherIconUntilAKindIsChosenThenReplaces() {
        type(R.id.title, "Hello");
        type(R.id.desc, "World");
        // No delay has been typed yet, so the click posts nothing and only sets the error on the
        // delay field.
        activity.findViewById(R.id.button).performClick();
        assertEquals(0, shadowOf(activity.getSystemService(NotificationManager.class)).size());
        assertEquals("Enter the delay in seconds",
                ((EditText) activity.findViewById(R.id.numberPicker)).getError().toString());
        Notification n = post(0);
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("World", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("World", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Until a kind is chosen, the small icon falls back to the launcher icon.
        assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId());

        activity.findViewById(R.id.icon8).performClick();
        n = post(0);
        assertEquals(R.drawable.twitter, n.getSmallIcon().getResId());
        // The count stays at 1 because the second post reuses id 1 and replaces the first.
        assertEquals(1, shadowOf(activity.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void postLaterOpensTheHomeScreenAndPostsTheFieldsAsTheyAreThen() {
        type(R.id.desc, "before");
        // A delay of 3 returns nothing at once and sends the user to the home screen instead.
        assertNull(post(3));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // After 2 of the 3 seconds nothing is posted. The text typed before the last second then
        // appears, which shows that the fields are read when the delay ends, not when the button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1));
        type(R.id.desc, "after");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("after", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void missedCallWritesTheCallLogAndOpensIt() {
        activity.findViewById(R.id.missedcall).performClick();
        type(R.id.desc, "5551234");
        Notification n = post(0);
        assertEquals(R.drawable.misscall, n.getSmallIcon().getResId());
        // The shadow yields the intent wrapped inside the PendingIntent, so its action and type
        // can be compared.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(CallLog.Calls.CONTENT_TYPE, tap.getType());

        // The first insert recorded by the shadow resolver is the call-log row written by the
        // post.
        ShadowContentResolver.InsertStatement insert =
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(CallLog.Calls.CONTENT_URI, insert.getUri());
        ContentValues row = insert.getContentValues();
        assertEquals("5551234", row.getAsString(CallLog.Calls.NUMBER));
        assertEquals(CallLog.Calls.MISSED_TYPE, (int) row.getAsInteger(CallLog.Calls.TYPE));
        // The row is marked new and missed with zero duration, under the number typed into the
        // description field.
        assertEquals(1, (int) row.getAsInteger(CallLog.Calls.NEW));
        assertEquals(0, (int) row.getAsInteger(CallLog.Calls.DURATION));
    }

    @Test
    public void whatsAppHasNoTapActionUntilInstalledThenLaunchesIt() throws Exception {
        activity.findViewById(R.id.icon10).performClick();
        Notification n = post(0);
        assertEquals(R.drawable.whatsapp, n.getSmallIcon().getResId());
        // With no WhatsApp activity resolvable, the notification carries no tap action at all.
        assertNull(n.contentIntent);

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = activity.getPackageManager();
        // Registering the component with a MAIN/LAUNCHER filter makes WhatsApp's launch intent
        // resolve, so the next post wraps that intent.
        shadowOf(pm).addActivityIfNotPresent(whatsapp);
        shadowOf(pm).addIntentFilterForActivity(whatsapp, filter);
        assertEquals(whatsapp, shadowOf(post(0).contentIntent).getSavedIntent().getComponent());
    }
}
