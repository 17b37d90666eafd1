package roni.notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

/**
 * The start command: opens MainActivity as the launcher does, under Robolectric, and prints what its
 * window shows. Named so that a plain mvn test leaves it out; the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(ShadowView.innerText(activity.getWindow().getDecorView()));
    }
}
