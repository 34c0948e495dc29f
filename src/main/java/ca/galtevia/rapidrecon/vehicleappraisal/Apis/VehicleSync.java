/*
 * Posts the current vehicle and its details, both as JSON strings from the session singleton, to
 * the vehicle sync endpoint and reports the response to VehicleSyncable listeners. Both strings
 * are captured in the constructor, so later changes to the session are not sent by this instance.
 * execute checks the connection, then postData builds the form and sends it with the client from
 * the base class, which carries an inspection authorization header. A success body, an error body,
 * or a missing body each routes to a separate listener callback.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import android.content.Context;

import ca.galtevia.rapidrecon.vehicleappraisal.Config.ApiAuth;
import ca.galtevia.rapidrecon.vehicleappraisal.Services.Interfaces.VehicleSyncable;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class VehicleSync extends BaseApi {

    /**
     * Notified in insertion order, starting with the listener given to the constructor.
     */
    private final List<VehicleSyncable> vehicleSyncables = new ArrayList<>();
    /**
     * Read once from the session when the object is built; the post sends this snapshot even if
     * the session has changed since.
     */
    private final String vehicleJson;
    private final String vehicleDetailJson;

    public VehicleSync(final String token, Context context, int vehicle_id, VehicleSyncable vehicleSyncable){
        super(token, context, vehicle_id);
        this.vehicleSyncables.add(vehicleSyncable);
        // getNewHttpClient uses token and vehicleId, so it is called after the superclass
        // constructor.
        this.client = getNewHttpClient();
        this.vehicleJson = VehicleSessionSingleton.getsInstance().getVehicle();
        this.vehicleDetailJson = VehicleSessionSingleton.getsInstance().getVehicleDetails();
    }

    @Override
    protected AsyncHttpClient getNewHttpClient(){
        // Starts from the base class client and adds the header "token:vehicleId", for example
        // "abc:42" for token "abc" and vehicle 42.
        AsyncHttpClient clientNew = super.getNewHttpClient();
        clientNew.addHeader(ApiAuth.AuthorizationInspection, this.token+":"+this.vehicleId);
        return clientNew;
    }

    /**
     * There is no data check here; offline goes straight to internetFail, and otherwise the
     * captured JSON is posted as it is.
     */
    public void execute(){
        if( isInternetConnected( _context ) ) {
            postData();
        }else{
            internetFail();
        }
    }

    public void addListener(VehicleSyncable vehicleSyncable) {
        this.vehicleSyncables.add(vehicleSyncable);
    }

    private void postData(){
        RequestParams params = new RequestParams();
        // Both values are sent as plain form fields holding the JSON text.
        params.add("vehicle", vehicleJson);
        params.add("vehicle_details", vehicleDetailJson);

        this.client.post("https://sync-service.example/api/vehicle_sync", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    if( response != null ) {
                        processSuccess( new String(response,"UTF-8") );
                    }else{
                        internetFail();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                try {
                    if( errorResponse != null ) {
                        processFail(new String(errorResponse, "UTF-8"));
                    }else{
                        internetFail();
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void processSuccess(String response) {
        for( VehicleSyncable vehicleSyncable : vehicleSyncables ) {
            vehicleSyncable.processSuccess(response);
        }
    }

    @Override
    protected void processFail(String response) {
        for( VehicleSyncable vehicleSyncable : vehicleSyncables ) {
            vehicleSyncable.processFail(response);
        }
    }

    @Override
    protected void internetFail(){
        for( VehicleSyncable vehicleSyncable : vehicleSyncables ) {
            vehicleSyncable.processFailedInternetConnection();
        }
    }

}
