/*
 * Supplies the Robolectric runner every backend test uses and the static helpers they share. The
 * constructor starts the replacement backend for each test class before any application boots. The
 * shared injector turns Conscrypt off by overriding one property on a copy of the system
 * properties. idleUntil is the common wait for HTTP callbacks, retryScheduled inspects pending
 * alarms, and openVehicle drives LoginActivity so the session holds a vehicle.
 */
package ca.galtevia.rapidrecon.vehicleappraisal;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers.RapidReconVinSearchParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.inject.Injector;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import stubs.ReplacementBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test with the replacement backend (stubs/) started before any application boots, since
 * MainApplication's boot calls the backend. The stubs package stays out of the sandbox class loader,
 * so the test and the running server share its state. The tests run without Conscrypt (the JDK's TLS
 * then serves both ends), as the server's TLS can't work while Conscrypt is the first provider.
 */
public class BackendTestRunner extends RobolectricTestRunner {

    /**
     * Static, so it is built once and exists before the constructor passes it to super, which must
     * come first.
     */
    private static final Injector INJECTOR = injector();

    public BackendTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, INJECTOR);
        try {
            ReplacementBackend.startOnce();
        } catch (Exception e) {
            // A failed start surfaces as InitializationError, so the whole class reports as not
            // runnable instead of each test failing on its requests.
            throw new InitializationError(e);
        }
    }

    private static Injector injector() {
        Properties properties = new Properties();
        // Copying every system property first keeps any robolectric settings given to the JVM;
        // only conscryptMode is replaced.
        properties.putAll(System.getProperties());
        properties.setProperty("robolectric.conscryptMode", "OFF");
        return defaultInjector().bind(Properties.class, properties).build();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration so everything else stays as Robolectric sets it,
        // and only the stubs package is left to the parent loader.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.")
                .build();
    }

    /**
     * Runs the main looper, where the app's HTTP callbacks arrive, until the condition holds or ten
     * seconds have passed; returns the condition.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms give about ten seconds; the sleep lets the server and HTTP threads
        // progress, and idle then runs the callbacks they posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so a condition met by the last idle still counts.
        return condition.getAsBoolean();
    }

    /** True when an alarm is set to start the service again later. */
    public static boolean retryScheduled(Class<?> service) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(MainApplication.alarmManager).getScheduledAlarms()) {
            // Only ELAPSED_REALTIME alarms count, and only those whose saved intent names the
            // given service class.
            if (alarm.type == AlarmManager.ELAPSED_REALTIME && service.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a vehicle by its token as a picked VIN search row does: LoginActivity verifies it and
     * puts it into the session and vehicles.db. Returns the intent of the screen it then starts.
     */
    public static Intent openVehicle(String token) throws Exception {
        // The session singleton keeps an earlier test's application preferences.
        VehicleSessionSingleton.reset();
        // setup takes the activity through create, start and resume, as a shown screen would be.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the token is filled in; the other two fields are empty.
        login.selectedItem(new RapidReconVinSearchParser.RapidReconVinSearchData("", token, ""));
        // Fails with a plain message instead of a null intent when nothing starts within the wait.
        if (!idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null)) {
            throw new AssertionError("the vehicle did not open");
        }
        // Unlike peek, this takes the intent off the queue, so the next check starts empty.
        return shadowOf(login).getNextStartedActivity();
    }
}
