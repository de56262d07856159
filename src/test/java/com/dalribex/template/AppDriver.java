package com.dalribex.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a user does: reads the screen (the activity and its showing dialogs), taps a
 * text, follows the activity a tap starts, and lets time pass while replies come from the API
 * stand-in. With print on, it prints each screen it reaches.
 */
public class AppDriver {
    public Activity current;
    private final boolean print;

    public AppDriver(boolean print) {
        this.print = print;
    }

    public <T extends Activity> T start(Class<T> screen, Intent intent) {
        // the device has been up a while: the emulated clock starts near zero
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        current = Robolectric.buildActivity(screen, intent).setup().get();
        show();
        return screen.cast(current);
    }

    /** Lets the main looper run for about the given time, as replies and timers arrive. */
    public void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
    }

    /** Idles until a new activity is started (then shows it) or the time is up; returns it or null. */
    public Activity follow(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                if (print) {
                    System.out.println("   opens outside the app: " + next);
                }
            } else if (next != null) {
                try {
                    Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    current = Robolectric.buildActivity(screen, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                show();
                return current;
            }
            idle(60);
        }
        return null;
    }

    /** Taps the first shown view whose text is exactly text, in a dialog first. */
    public void tap(String text) {
        View view = find(text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen());
        }
        if (print) {
            System.out.println("   tap " + text);
        }
        view.performClick();
        idle(100);
    }

    public View find(String text) {
        for (View root : roots()) {
            View found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable.isClickable() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Dialogs that show over the current screen, then the screen itself. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        roots.add(current.getWindow().getDecorView());
        return roots;
    }

    /** The screen as a line: activity name, then the shown texts, dialogs first. */
    public String screen() {
        StringBuilder line = new StringBuilder(current.getClass().getSimpleName()).append(':');
        for (View root : roots()) {
            texts(root, line);
        }
        return line.toString();
    }

    private static void texts(View view, StringBuilder line) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            line.append(" [").append(((TextView) view).getText().toString().trim().replace('\n', ' ')).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }

    public void show() {
        idle(200);
        if (print) {
            System.out.println("== " + screen());
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
