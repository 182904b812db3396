/*
 * Checks the reminder service: it is started through Robolectric, then ticks of its inner timer
 * task are run by hand while the saved app-open status changes. The first tick posts nothing, and
 * later ticks post only while the status is 0. The title carries the saved user name.
 */
package raltabex.tunt.dovuidangian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class ReminderTest extends AppTest {

    /** One tick of the service's own timer task, as its Timer runs it every 168 hours. */
    static void tick(DvdgRemService service) throws Exception {
        // The inner task class is private to the service, so it is found by its binary name and
        // built through its constructor that takes the outer service, then run once on the calling
        // thread.
        Class<?> task = Class.forName(DvdgRemService.class.getName() + "$ReminderTimerTask");
        Constructor<?> make = task.getDeclaredConstructor(DvdgRemService.class);
        make.setAccessible(true);
        ((TimerTask) make.newInstance(service)).run();
    }

    @Test
    public void reminderNotifiesOnlyWhileTheAppIsClosedAndSkipsTheFirstTick() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        settings().saveAppOpenstatus(0);
        DvdgRemService service = Robolectric.buildService(DvdgRemService.class).create().startCommand(0, 1).get();
        // The service's own first tick clears mFirstTime; waiting for that makes sure the skipped
        // first tick has happened before notifications are counted.
        waitFor(() -> !firstTime(service));
        assertEquals(0, notifications.size());

        // Status 1 marks the app as open, so this tick must post nothing.
        settings().saveAppOpenstatus(1);
        tick(service);
        waitFor(() -> true);
        assertEquals(0, notifications.size());

        settings().saveAppOpenstatus(0);
        tick(service);
        waitFor(() -> notifications.size() == 1);
        Notification posted = notifications.getAllNotifications().get(0);
        // The guest user's title ends in Bạn, Notification_Content1 is the second text line, and
        // tapping the notification opens MainActivity.
        assertEquals(string(R.string.Notification_Title) + " Bạn", posted.extras.getString(Notification.EXTRA_TITLE));
        CharSequence[] lines = posted.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(string(R.string.Notification_Content1), lines[1].toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntents()[0];
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // After registration, Notify builds the title from the saved name in upper case.
        settings().saveUser("Nhacnho", "nhacnho@dovui.example", "matkhau", true);
        service.Notify();
        assertEquals(string(R.string.Notification_Title) + " NHACNHO",
                notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * Reads the private mFirstTime flag by reflection and turns any reflection failure into an
     * AssertionError, so the waitFor lambda needs no checked exception.
     */
    static boolean firstTime(DvdgRemService service) {
        try {
            Field first = DvdgRemService.class.getDeclaredField("mFirstTime");
            first.setAccessible(true);
            return first.getBoolean(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
