package ca.galtevia.rapidrecon.vehicleappraisal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers.RapidReconLoginParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers.RapidReconVinSearchParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers.TokenParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.RapidReconLoginApi;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.RapidReconVinSearchApi;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.VerifyToken;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.SideMenuModel;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Vehicle.VehiclesDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter.VinSearchAdapter;
import ca.galtevia.rapidrecon.vehicleappraisal.Interfaces.BaseActivity;
import ca.galtevia.rapidrecon.vehicleappraisal.Interfaces.TokenVerifiable;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.RapidReconLoginManager;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The launcher. Logged out it shows the login form; logged in, the VIN search. A picked vehicle
 * is verified by its token, put into the session and opened in InspectionStartActivity.
 */
public class LoginActivity extends AppCompatActivity implements BaseActivity, TokenVerifiable, VinSearchAdapter.VinSearchChangeListener
{
    View loginForm;
    View searchForm;
    EditText username;
    EditText password;
    EditText keyword;
    VinSearchAdapter vinSearchAdapter;
    View.OnClickListener loginListener;
    View.OnClickListener searchListener;
    RapidReconLoginApi.RapidReconLoginApiListener loginApiListener;
    RapidReconVinSearchApi.RapidVinSearchApiListener vinSearchApiListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setUIElements();
    }

    @Override
    public void setUIElements()
    {
        setUIListeners();
        loginForm = findViewById(R.id.loginForm);
        searchForm = findViewById(R.id.searchForm);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        keyword = (EditText) findViewById(R.id.keyword);
        findViewById(R.id.loginButton).setOnClickListener(loginListener);
        findViewById(R.id.searchButton).setOnClickListener(searchListener);

        vinSearchAdapter = new VinSearchAdapter(this, new ArrayList<RapidReconVinSearchParser.RapidReconVinSearchData>());
        RecyclerView vinSearchList = (RecyclerView) findViewById(R.id.vinSearchList);
        vinSearchList.setLayoutManager(new LinearLayoutManager(this));
        vinSearchList.setAdapter(vinSearchAdapter);
        showForm();
    }

    /**
     * The login form while logged out, the search form (and the logout action) while logged in.
     */
    private void showForm() {
        boolean loggedIn = RapidReconLoginManager.isLoggedIn();
        loginForm.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        searchForm.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();
    }

    private void tell(int message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setUIListeners()
    {
        this.loginListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = username.getText().toString().trim();
                String pass = password.getText().toString();
                if (user.isEmpty() || pass.isEmpty()) {
                    tell(R.string.login_missing);
                    return;
                }
                new RapidReconLoginApi(user, pass, LoginActivity.this, loginApiListener).execute();
            }
        };

        this.searchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RapidReconVinSearchApi(keyword.getText().toString().trim(), LoginActivity.this, vinSearchApiListener).execute();
            }
        };

        this.loginApiListener = new RapidReconLoginApi.RapidReconLoginApiListener() {
            @Override
            public void processSuccessJsonString(String response) {
                try {
                    if (new RapidReconLoginManager(new RapidReconLoginParser(response)).doLogin()) {
                        password.setText("");
                        showForm();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tell(R.string.login_failed);
            }

            @Override
            public void processFailedJsonString(String response) {
                tell(R.string.login_failed);
            }

            @Override
            public void processFailedInternetConnection() {
                tell(R.string.no_connection);
            }
        };

        this.vinSearchApiListener = new RapidReconVinSearchApi.RapidVinSearchApiListener() {
            @Override
            public void processSuccessString(String response) {
                try {
                    RapidReconVinSearchParser parser = new RapidReconVinSearchParser(response);
                    vinSearchAdapter.reset(parser.getVinSearchResults());
                    if (!parser.isValidData()) {
                        tell(R.string.search_failed);
                    } else if (parser.getVinSearchResults().isEmpty()) {
                        tell(R.string.no_vehicle_found);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tell(R.string.search_failed);
                }
            }

            @Override
            public void processFailedString(String response) {
                tell(R.string.search_failed);
            }

            @Override
            public void processFailedInternetConnection() {
                tell(R.string.no_connection);
            }
        };
    }

    @Override
    public void selectedItem(RapidReconVinSearchParser.RapidReconVinSearchData vinSearchData) {
        VehicleSessionSingleton.getsInstance().setToken(vinSearchData.token);
        new VerifyToken(vinSearchData.token, this, this).execute();
    }

    /**
     * The verified vehicle replaces the session's one; the side menu is rebuilt for it, and its
     * row in vehicles.db lets the upload queue send its results.
     */
    @Override
    public void processSuccessJsonString(String jsonString) {
        try {
            TokenParser parser = new TokenParser(jsonString);
            if (parser.isValid() && parser.isValidVehicle() && parser.isValidVehicleDetail() && parser.isValidColors()) {
                JSONObject vehicle = parser.getVehicle();
                VehicleSessionSingleton session = VehicleSessionSingleton.getsInstance();
                session.setVehicle(vehicle.toString());
                session.setVehicleDetails(parser.getVehicleDetails().toString());
                session.setVehicleColors(parser.getVehicleColors().toString());
                session.setVehicleId(vehicle.optInt("id"));
                VehicleSessionParser.resetInstance();
                SideMenuModel.reset();
                new VehiclesDbHelper(this).getOrCreateOne(vehicle.optInt("id"), session.getVehicleToken(), vehicle.optString("vin"), jsonString);
                startActivity(new Intent(this, InspectionStartActivity.class));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tell(R.string.vehicle_failed);
    }

    @Override
    public void processFailedJsonString(String jsonString) {
        tell(R.string.vehicle_failed);
    }

    @Override
    public void processFailedInternetConnection() {
        tell(R.string.no_connection);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        menu.findItem(R.id.logout).setVisible(RapidReconLoginManager.isLoggedIn());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.logout) {
            RapidReconLoginManager.logout();
            vinSearchAdapter.reset(new ArrayList<RapidReconVinSearchParser.RapidReconVinSearchData>());
            showForm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
