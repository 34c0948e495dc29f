package ca.galtevia.rapidrecon.vehicleappraisal;

import android.content.Context;
import android.os.Looper;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers.TokenParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.VerifyToken;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Vehicle.VehiclesDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.Interfaces.TokenVerifiable;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.inject.Injector;

import java.util.ArrayList;
import java.util.List;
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

    private static final Injector INJECTOR = injector();

    public BackendTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, INJECTOR);
        try {
            ReplacementBackend.startOnce();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    private static Injector injector() {
        Properties properties = new Properties();
        properties.putAll(System.getProperties());
        properties.setProperty("robolectric.conscryptMode", "OFF");
        return defaultInjector().bind(Properties.class, properties).build();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.")
                .build();
    }

    /**
     * Runs the main looper, where the app's HTTP callbacks arrive, until the condition holds or ten
     * seconds have passed; returns the condition.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /**
     * Opens a vehicle by its token as the login screen does: the token check's reply goes into the
     * session and vehicles.db. Returns the reply's parser.
     */
    public static TokenParser openVehicle(String token) throws Exception {
        final List<String> replies = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        new VerifyToken(token, context, new TokenVerifiable() {
            @Override
            public void processSuccessJsonString(String jsonString) {
                replies.add(jsonString);
            }

            @Override
            public void processFailedJsonString(String jsonString) {
            }

            @Override
            public void processFailedInternetConnection() {
            }
        }).execute();
        if (!idleUntil(() -> !replies.isEmpty())) {
            throw new AssertionError("no answer to the token check");
        }
        TokenParser parser = new TokenParser(replies.get(0));
        VehicleSessionSingleton.reset();
        VehicleSessionSingleton session = VehicleSessionSingleton.getsInstance();
        session.setToken(token);
        session.setVehicle(parser.getVehicle().toString());
        session.setVehicleDetails(parser.getVehicleDetails().toString());
        session.setVehicleColors(parser.getVehicleColors().toString());
        session.setVehicleId(parser.getVehicle().getInt("id"));
        VehicleSessionParser.resetInstance();
        new VehiclesDbHelper(context).getOrCreateOne(parser.getVehicle().getInt("id"), token, parser.getVehicle().getString("vin"), replies.get(0));
        return parser;
    }
}
