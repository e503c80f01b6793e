/*
 * Saves the end of a client visit, a timestamp with longitude and latitude, then starts Accueil in
 * a cleared task, forwarding the "client_id" and "to" extras. With permissions held, onCreate
 * reads coordinates through GPSTracker and saves at once; otherwise it requests them and returns,
 * and a grant recreates the activity. onPause, the listener built by getCurrentLocation and
 * startLocation's settings callback repeat the save, and the shared stop field lets only the first
 * of them to run save. onActivityResult adds GPS updates to that listener and turns on its
 * provider-disabled fallback.
 */
package ma.icoz.esna.esna;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.text.SimpleDateFormat;
import java.util.Date;

import ma.icoz.esna.esna.conf.GPSTracker;
import ma.icoz.esna.esna.conf.Variable_general;
import ma.icoz.esna.esna.data.Model;
import ma.icoz.esna.esna.data.Visite;

public class Testgps extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Longitude and latitude held as decimal text, from String.valueOf or Double.toString; both
     * stay null until a reading is taken, and getCurrentLocation reads a non-null mLogn as a
     * position already in hand.
     */
    String mLogn = null;
    String mLatd = null;
    /**
     * Extras of the starting intent, read for "client_id" and "to", then updated and forwarded
     * whole to Accueil; assigned only once onCreate gets past its first permission check.
     */
    Bundle extras;
    /**
     * Null until a save-and-leave path has run, or a grant starts the activity again. Those paths
     * set it to "fin" before saving, so a later location callback only logs and onPause does
     * nothing instead of saving again.
     */
    String stop = null;
    /**
     * Assigned only by getCurrentLocation, which may also reset both to null; the settings
     * callback and onActivityResult register updates through them, so getCurrentLocation has to
     * have run before either does.
     */
    LocationManager locationManager;
    LocationListener locationListener;
    Model m;
    /**
     * Request codes for the runtime permission prompts; onRequestPermissionsResult treats both
     * alike, and the first prompt in onCreate asks for both permissions under the coarse code.
     */
    final int FINE_LOCATION_REQUEST_CODE = 101;
    final int COARSE_LOCATION_REQUEST_CODE = 102;
    /**
     * Last GPS fix read once in onCreate; onPause saves it directly when it is non-null instead of
     * starting network updates.
     */
    Location locationS;
    LocationManager locationManagerS;
    /**
     * Built at most once, inside startLocation, and used there only for the location-settings
     * check.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Set by onActivityResult on any returned result; until then onProviderDisabled ignores
     * provider shutdowns.
     */
    private boolean wentHere = false;

    /**
     * Runs the whole flow in one pass when permissions are held: reads a position, saves the visit
     * and starts Accueil; otherwise it only requests permissions and returns, leaving the rest to
     * a recreated instance.
     */
    protected void onCreate( Bundle bundle){
        super.onCreate(bundle);
        locationManagerS = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // With neither fine nor coarse permission granted, both are asked for and the activity
        // stops here with no layout set; a grant starts it again.
        if( ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
        && ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
        PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}, COARSE_LOCATION_REQUEST_CODE);
            return;
        }
        else {
            Log.i("koko","lllll");
        }
        // Reached only with at least one location permission held; the result is null when the GPS
        // provider has no stored fix, which sends onPause to network updates instead.
        locationS = locationManagerS.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        setContentView(R.layout.activity_testgps);
        m = new Model(this,Variable_general.name_base,null,Variable_general.version_base);
        extras = getIntent().getExtras();

        // On API 23 and above a missing permission starts a runtime request for it and the rest
        // of onCreate is skipped.
        if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{ACCESS_FINE_LOCATION}, FINE_LOCATION_REQUEST_CODE);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{ACCESS_COARSE_LOCATION}, COARSE_LOCATION_REQUEST_CODE);
            return;
        }

        // GPSTracker supplies the coordinates for this path, and String.valueOf turns each into
        // the text form the Visite is built with.
        GPSTracker gps = new GPSTracker(Testgps.this);
        mLatd = String.valueOf(gps.getLatitude());
        mLogn = String.valueOf(gps.getLongitude());


        Log.d("koko",mLatd+" Home "+mLogn);

        // Both extras are expected to be present: "to" has equals called on it below, and
        // "client_id" keys the visit lookup and is forwarded as it came.
        String idcl = extras.getString("client_id");
        String destination = extras.getString("to");

        Date date = new Date();
        // The end time is written with a four-digit year, month and day, then a 24-hour clock down
        // to seconds, in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String end_date = format.format(date);
        Visite v;
        // The returned id decides the constructor: 0 builds a Visite without an id, any other
        // value is passed in so the saved visit carries that id.
        Long visiteId = m.getVisiteid(idcl);
        // Unlike the callback paths, this one sets stop without testing it first, since onCreate
        // runs before any of them in this instance.
        stop="fin";

        if (visiteId == 0){
            v = new Visite(idcl,end_date,mLogn,mLatd);
        }
        else {
            v = new Visite(visiteId,idcl,end_date,mLogn,mLatd);
        }
        m.saveFirstVisite(v);

        m.getAllKolchiVisites();

        // Any "to" value other than "pot", such as "home", is forwarded as "client", so the extras
        // sent to Accueil hold one of exactly those two values.
        if (destination.equals("pot")){
            Log.d("koko","pot");
            extras.putString("to","pot");
        }
        else{
            Log.d("koko","client");
            extras.putString("to","client");
        }

        extras.putString("client_id",idcl);



        Intent intent = new Intent(Testgps.this, Accueil.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, this activity included,
        // before Accueil starts, so Back does not lead here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(extras);
        startActivity(intent);

    }
    /**
     * Checks the device location settings through Google Play services and acts on the outcome;
     * the null test limits the client and the check to one run per instance.
     */
    private void startLocation() {
        if (googleApiClient == null) { //on créé le client google api, qu'une fois
            googleApiClient = new GoogleApiClient.Builder(this).
                    addApi(LocationServices.API).
                    addConnectionCallbacks(this).
                    addOnConnectionFailedListener(this).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create(); //on définit tous les paramètres pour avoir la localisation
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Interval values are milliseconds: 30 * 1000 asks for a fix about every 30 seconds,
            // and 5 * 1000 caps delivery at one every 5 seconds.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.
                    checkLocationSettings(googleApiClient, builder.build()); //on applique les paramètres définis précédemment
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();

                    final LocationSettingsStates state = locationSettingsResult.getLocationSettingsStates();
                    // Only three status codes are handled; any other leaves the activity waiting
                    // on its remaining callbacks.
                    switch (status.getStatusCode()) {


                        case LocationSettingsStatusCodes.SUCCESS: //si la localisation est déjà effectué
                            if (ActivityCompat.checkSelfPermission(Testgps.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(Testgps.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }

                            // Zero minimum time and distance pass every network fix to
                            // locationListener, whose onLocationChanged saves the first one.
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener); //on lance la recherche de localisation, en utilisant le fournisseur network
                            break;

                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: //en cas où le téléphone n'a pas encore activé le gps

                            // The enable-location dialog reports back through onActivityResult
                            // with code 1000, which sets wentHere and adds GPS updates on the same
                            // listener.
                            try {
                                //il sera demandé à l'utilisateur d'activer le gps
                                status.startResolutionForResult(Testgps.this, 1000);

                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;


                        // When settings cannot be changed, the last network fix is used at once
                        // instead of waiting for updates, and the usual save runs if stop is still
                        // null.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            if (ActivityCompat.checkSelfPermission(Testgps.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(Testgps.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if(location != null) {
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();
                                mLogn=Double.toString(longitude);
                                mLatd=Double.toString(latitude);
                                Log.e("koko","aa"+mLogn);
                                Log.e("koko","aa"+mLatd);
                                mLogn=mLogn.trim();
                                mLatd=mLatd.trim();
                                if(stop==null){
                                    stop="fin";
                                    String idcl = extras.getString("client_id");
                                    String destination = extras.getString("to");

                                    Date date = new Date();
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String end_date = format.format(date);
                                    Visite v;
                                    Long visiteId = m.getVisiteid(idcl);

                                    if (visiteId == 0){
                                        v = new Visite(idcl,end_date,mLogn,mLatd);
                                    }
                                    else {
                                        v = new Visite(visiteId,idcl,end_date,mLogn,mLatd);
                                    }
                                    m.saveFirstVisite(v);

                                    m.getAllKolchiVisites();


                                    if (destination.equals("pot")){
                                        Log.d("koko","pot");
                                        extras.putString("to","pot");
                                    }
                                    else{
                                        Log.d("koko","client");
                                        extras.putString("to","client");
                                    }

                                    extras.putString("client_id",idcl);



                                    Intent intent = new Intent(Testgps.this, Accueil.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtras(extras);
                                    startActivity(intent);
                                    // finish() closes this activity directly, on top of the task
                                    // clearing already asked for by the intent flags.
                                    finish();
                                }
                                else {
                                    Log.e("koko","Fin");
                                }

                            }else{
                                // With no stored network fix the visit is saved at 0.0, 0.0:
                                // Double.toString(0.0) gives "0.0", and Double.toString(0) widens
                                // the int to 0.0 first, giving the same text.
                                mLogn=Double.toString(0.0);
                                mLatd=Double.toString(0);
                                Log.e("koko","aa"+mLogn);
                                Log.e("koko","aa"+mLatd);
                                mLogn=mLogn.trim();
                                mLatd=mLatd.trim();
                                if(stop==null){
                                    stop="fin";
                                    String idcl = extras.getString("client_id");
                                    String destination = extras.getString("to");

                                    Date date = new Date();
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String end_date = format.format(date);
                                    Visite v;
                                    Long visiteId = m.getVisiteid(idcl);

                                    if (visiteId == 0){
                                        v = new Visite(idcl,end_date,mLogn,mLatd);
                                    }
                                    else {
                                        v = new Visite(visiteId,idcl,end_date,mLogn,mLatd);
                                    }
                                    m.saveFirstVisite(v);

                                    m.getAllKolchiVisites();


                                    if (destination.equals("pot")){
                                        Log.d("koko","pot");
                                        extras.putString("to","pot");
                                    }
                                    else{
                                        Log.d("koko","client");
                                        extras.putString("to","client");
                                    }

                                    extras.putString("client_id",idcl);



                                    Intent intent = new Intent(Testgps.this, Accueil.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtras(extras);
                                    startActivity(intent);
                                    finish();
                                }
                                else {
                                    Log.e("koko","Fin");
                                }

                            }
                            break;
                    }
                }
            });
        }
    }
    /**
     * Builds a new network listener and registers it, replacing whatever manager and listener the
     * fields held; every save path inside the listener tests stop first, so at most one save
     * happens in this instance.
     */
    private void getCurrentLocation(){
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener(){
            @Override
            public void onLocationChanged(Location location) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                mLogn=Double.toString(longitude);
                mLatd=Double.toString(latitude);
                Log.e("koko","aa"+mLogn);
                Log.e("koko","aa"+mLatd);
                mLogn=mLogn.trim();
                mLatd=mLatd.trim();
                // Only the first fix is saved; the listener then unregisters itself, as it does on
                // any later fix.
                if(stop==null){
                    stop="fin";
                    String idcl = extras.getString("client_id");
                    String destination = extras.getString("to");

                    Date date = new Date();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String end_date = format.format(date);
                    Visite v;
                    Long visiteId = m.getVisiteid(idcl);

                    if (visiteId == 0){
                        v = new Visite(idcl,end_date,mLogn,mLatd);
                    }
                    else {
                        v = new Visite(visiteId,idcl,end_date,mLogn,mLatd);
                    }
                    m.saveFirstVisite(v);

                    m.getAllKolchiVisites();


                    if (destination.equals("pot")){
                        Log.d("koko","pot");
                        extras.putString("to","pot");
                    }
                    else{
                        Log.d("koko","client");
                        extras.putString("to","client");
                    }

                    extras.putString("client_id",idcl);



                    Intent intent = new Intent(Testgps.this, Accueil.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtras(extras);
                    startActivity(intent);
                    finish();
                    ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
                }
                else {
                    Log.e("koko","Fin");
                    ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
                }
            }
            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
                // A status change, like a newly enabled provider, calls getCurrentLocation again,
                // which builds and registers a new listener and points both fields at it.
                getCurrentLocation();
            }
            @Override
            public void onProviderEnabled(String s) {
                getCurrentLocation();
            }
            @Override
            public void onProviderDisabled(String s) {
                // Shutdowns are acted on only after onActivityResult has run; then the last
                // network fix, or "0.0" for both coordinates when none is stored, is saved if no
                // path has saved yet.
                if(wentHere) {
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if(location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        mLogn=Double.toString(longitude);
                        mLatd=Double.toString(latitude);
                        Log.e("koko","aa"+mLogn);
                        Log.e("koko","aa"+mLatd);
                        mLogn=mLogn.trim();
                        mLatd=mLatd.trim();
                        if(stop==null){
                            stop="fin";
                            String idcl = extras.getString("client_id");
                            String destination = extras.getString("to");

                            Date date = new Date();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String end_date = format.format(date);
                            Visite v;
                            Long visiteId = m.getVisiteid(idcl);

                            if (visiteId == 0){
                                v = new Visite(idcl,end_date,mLogn,mLatd);
                            }
                            else {
                                v = new Visite(visiteId,idcl,end_date,mLogn,mLatd);
                            }
                            m.saveFirstVisite(v);

                            m.getAllKolchiVisites();


                            if (destination.equals("pot")){
                                Log.d("koko","pot");
                                extras.putString("to","pot");
                            }
                            else{
                                Log.d("koko","client");
                                extras.putString("to","client");
                            }

                            extras.putString("client_id",idcl);



                            Intent intent = new Intent(Testgps.this, Accueil.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtras(extras);
                            startActivity(intent);
                            finish();
                        }
                        else {
                            Log.e("koko","Fin");
                        }

                    }else{
                        mLogn=Double.toString(0.0);
                        mLatd=Double.toString(0);
                        Log.e("koko","aa"+mLogn);
                        Log.e("koko","aa"+mLatd);
                        mLogn=mLogn.trim();
                        mLatd=mLatd.trim();
                        if(stop==null){
                            stop="fin";
                            String idcl = extras.getString("client_id");
                            String destination = extras.getString("to");

                            Date date = new Date();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String end_date = format.format(date);
                            Visite v;
                            Long visiteId = m.getVisiteid(idcl);

                            if (visiteId == 0){
                                v = new Visite(idcl,end_date,mLogn,mLatd);
                            }
                            else {
                                v = new Visite(visiteId,idcl,end_date,mLogn,mLatd);
                            }
                            m.saveFirstVisite(v);

                            m.getAllKolchiVisites();


                            if (destination.equals("pot")){
                                Log.d("koko","pot");
                                extras.putString("to","pot");
                            }
                            else{
                                Log.d("koko","client");
                                extras.putString("to","client");
                            }

                            extras.putString("client_id",idcl);



                            Intent intent = new Intent(Testgps.this, Accueil.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtras(extras);
                            startActivity(intent);
                            finish();
                        }
                        else {
                            Log.e("koko","Fin");
                        }

                    }
                }
            }
        };
        // The same permission checks as onCreate: a missing permission is requested and the method
        // returns, leaving the new listener built but not registered.
        if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{ACCESS_FINE_LOCATION}, FINE_LOCATION_REQUEST_CODE);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{ACCESS_COARSE_LOCATION}, COARSE_LOCATION_REQUEST_CODE);
            return;
        }
        // Zero minimum time and distance ask for every network fix to reach the listener.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // A longitude already held, as onCreate's GPSTracker reading leaves it, undoes this
        // registration at once and sets both fields to null.
        if(mLogn!=null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
            locationListener = null;
        }
    }
    /**
     * The settings check in startLocation reports through its own result callback, so these
     * connection callbacks carry no logic.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Both codes check only the first result; a grant starts the activity again, so the location
     * flow resumes with the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case FINE_LOCATION_REQUEST_CODE:
            case COARSE_LOCATION_REQUEST_CODE:
                // An empty grantResults array, as a cancelled prompt gives, or a denial leaves
                // stop and the activity as they are.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    // stop is set before recreate so that this instance's onPause, which runs
                    // while it is torn down, does not save; the new instance starts with stop back
                    // at null.
                    stop="fin";
                    recreate();
                }
                break;
        }


    }

    /**
     * Without any location permission, or once a visit is saved, this does nothing. Otherwise a
     * null locationS starts network updates, while a stored GPS fix is saved and the activity is
     * left at once.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (stop != null) return;
        if( ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) return;
        // With no stored GPS fix, leaving the screen starts network updates, and the save then
        // happens in onLocationChanged once getCurrentLocation passes its own permission checks.
        if (locationS == null) getCurrentLocation();
        else {
            double latitude = locationS.getLatitude();
            mLogn=Double.toString(locationS.getLongitude());
            mLatd=Double.toString(latitude);
            Log.e("koko","aa"+mLogn);
            Log.e("koko","aa"+mLatd);
            mLogn=mLogn.trim();
            mLatd=mLatd.trim();
            // stop is set here, so callbacks that arrive later only log.
            stop="fin";
            // The save below matches onCreate's: id 0 builds a new Visite, any other id is passed
            // in, and "to" is set to "pot" or "client" before Accueil starts.
            String idcl = extras.getString("client_id");
            String destination = extras.getString("to");

            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String end_date = format.format(date);
            Visite v;
            Long visiteId = m.getVisiteid(idcl);

            if (visiteId == 0){
                v = new Visite(idcl,end_date,mLogn,mLatd);
            }
            else {
                v = new Visite(visiteId,idcl,end_date,mLogn,mLatd);
            }
            m.saveFirstVisite(v);

            m.getAllKolchiVisites();


            if (destination.equals("pot")){
                Log.d("koko","pot");
                extras.putString("to","pot");
            }
            else{
                Log.d("koko","client");
                extras.putString("to","client");
            }

            extras.putString("client_id",idcl);



            Intent intent = new Intent(Testgps.this, Accueil.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
            Log.i("koko", "onPause, done");
        }
    }

    /**
     * Runs for any returned result, including the settings dialog started with code 1000, whatever
     * the user chose there; it relies on the manager and listener built earlier by
     * getCurrentLocation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wentHere = true;
        if( ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) return;

        // GPS updates with zero minimum time and distance feed the same listener as the network
        // updates, so whichever fix arrives first while stop is null is the one saved.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }
}
