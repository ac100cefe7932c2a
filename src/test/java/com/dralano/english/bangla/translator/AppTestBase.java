package com.dralano.english.bangla.translator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralano.english.bangla.translator.utils.Translator;
import com.dralano.stubs.TranslationServer;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does Android's part for the app under Robolectric: the stand-in server with the app's settings
 * pointed at it, the manifest's content provider, launching the screens the app starts, and
 * waiting for its background work.
 */
public abstract class AppTestBase {
    static TranslationServer server;
    static String configUrl;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = TranslationServer.start(0);
            configUrl = server.baseUrl() + "/bangla_eng_translator_ad_code.json";
        }
        // Set before Robolectric creates the application, whose onCreate fetches the config.
        DralaNoHelper.configUrl = configUrl;
        Translator.baseUrl = server.baseUrl();
    }

    @Before
    public void createProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        settle();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main thread and waits for the AsyncTasks started so far, and those their results
     * start: AsyncTasks run one after another, so a task queued behind them runs once they end.
     */
    static void settle() {
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            try {
                if (!done.await(20, TimeUnit.SECONDS)) {
                    throw new AssertionError("background work did not end");
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T launch(Class<T> screen) {
        return launch(new Intent(context(), screen));
    }

    /** Launches the screen that the activity started last, as Android would. */
    static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        return launch(next);
    }

    /** Launches the manifest's MAIN/LAUNCHER screen and lets the splash time pass. */
    static Activity launchApp() {
        Activity splash = launch(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
        pass(Duration.ofSeconds(7));
        return follow(splash);
    }

    /** Starts the app and opens one of the home screen's screens. */
    static <T extends Activity> T openFromHome(int buttonId) {
        Activity home = launchApp();
        click(home, buttonId);
        return follow(home);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
