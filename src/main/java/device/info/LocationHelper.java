/*
 * Tracks the device's latitude and longitude and turns them into an Address. Construction starts a
 * one-shot fix: single updates go out to each enabled provider on a background looper. After four
 * seconds the last known locations are read, the listener is removed and the thread stops. The
 * listener callbacks, refreshLocation and the getters share the two coordinate fields under the
 * helper's monitor. The coordinates stay at 0.0 until a fix arrives or when permissions are
 * missing. getAddress geocodes whatever pair is current at the moment it is called.
 */
package device.info;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import device.DebugLogger;
import device.StackUtils;

public class LocationHelper {
    private final Geocoder geocoder;
    private Double latitude = 0.0;
    private Double longitude = 0.0;

    private LocationManager locationManager = null;
    private final Context context;

    private final Object logSource = this;

    private final LocationUpdateListener locationListener;

    public LocationHelper(Context context) {
        this.locationListener = new LocationUpdateListener();
        this.context = context;
        // Geocoding uses Locale.US, so address fields come back in that locale regardless of the
        // device setting.
        this.geocoder = new Geocoder(context, Locale.US);

        boolean fineLocationAccess = CommonUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        boolean coarseLocationAccess = CommonUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");

        // Both fine and coarse permissions must be granted. Otherwise locationManager stays null,
        // no updates are requested, and every later lookup leaves the 0.0 defaults in place.
        if(fineLocationAccess && coarseLocationAccess){
            this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            this.requestLocationUpdates();
        }else{
            DebugLogger.getInstance().log(this, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Permission Denied",true);
        }

    }

    private List<String> getAvailableProviders() {
        List<String> providersList = new ArrayList<String>();

        if(locationManager != null) {
            // Only these three providers are considered, and only those currently enabled are
            // kept. A null manager yields an empty list.
            List<String> allProviders = Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER);

            for (String provider : allProviders) {
                if (locationManager.isProviderEnabled(provider)) {
                    providersList.add(provider);
                }
            }
        }

        DebugLogger.getInstance().log(logSource, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Provider available " + providersList.size(),true);
        return providersList;
    }

    private void requestLocationUpdates(){

        // A dedicated looper thread receives the listener callbacks and the delayed task, so the
        // callbacks run off the calling thread.
        final HandlerThread handlerThread = new HandlerThread("LooperGPS");
        handlerThread.start();
        Looper looperGps = handlerThread.getLooper();

        List<String> providers = this.getAvailableProviders();

        for(String provider: providers){
            locationManager.requestSingleUpdate(provider, locationListener, looperGps);
        }

        // After a fixed delay, read the last known location and stop listening
        Handler handler =  new Handler(looperGps);
        // Runs once on the same looper after 4000 ms. It reads the last known locations, stops
        // further callbacks, then quits the thread. The quit comes last so that this task is able
        // to finish.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLocation();
                locationManager.removeUpdates(locationListener);
                handlerThread.quit();
            }
        }, 4000);

        DebugLogger.getInstance().log(logSource, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Init register update Locaion",true);
    }

    public static String getAreaName(Address address){
        if(address.getAdminArea() != null){
            return address.getAdminArea();
        }

        // Prefers the admin area, then the sub-admin area, and returns an empty string when both
        // are null.
        return  (address.getSubAdminArea() != null) ? address.getSubAdminArea(): "";
    }

    public synchronized Double getLatitude() {
        DebugLogger.getInstance().log(logSource, "DSB",  "COMMON", StackUtils.getCallerMethodName(1), "latitude: " + latitude,true);
        return latitude;
    }

    public void refreshLocation(){

        DebugLogger.getInstance().log(logSource, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Get Location",true);
        if(locationManager != null){
            // Iterates all providers, not just enabled ones. Every non-null fix overwrites the
            // previous one, so the last provider in the list that has a location wins.
            for (String provider: locationManager.getAllProviders()){
                Location location = locationManager.getLastKnownLocation(provider);

                if(location != null){
                    synchronized (this) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }

            }
        }
    }

    public Address getAddress() {
        List<Address> addresses = null;

        try {
            double lat;
            double lon;
            // Copies both coordinates under the lock so the pair cannot mix values from two
            // different fixes.
            synchronized (this) {
                lat = latitude;
                lon = longitude;
            }
            // Before any fix arrives this geocodes (0.0, 0.0). At most one result is requested.
            addresses = geocoder.getFromLocation(lat, lon, 1);
        } catch (IOException ex) {
            DebugLogger.getInstance().log(logSource, "DSB","COMMON", StackUtils.getCallerMethodName(1), "Geocoder Error: " + ex.getMessage(),true);
        }

        // An IOException or no match produces a placeholder Address whose area, country and postal
        // fields are empty strings, so callers never receive null.
        if(addresses == null || addresses.isEmpty()) {
            Address a = new Address(Locale.getDefault());
            a.setAdminArea("");
            a.setCountryCode("");
            a.setCountryName("");
            a.setPostalCode("");

            return a;
        }

        return addresses.get(0);
    }

    public synchronized Double getLongitude() {
        DebugLogger.getInstance().log(logSource, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "longitude: " + longitude,true);
        return longitude;
    }

    private class LocationUpdateListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {

            if(location != null){
                // Locks on the outer helper so this write excludes the synchronized getters and
                // the copies in refreshLocation and getAddress.
                synchronized (LocationHelper.this) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }

                DebugLogger.getInstance().log(logSource, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Location Change",true);
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            DebugLogger.getInstance().log(logSource, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Change Status" + i,true);
        }

        @Override
        public void onProviderEnabled(String provider) {
            // A provider that was just enabled may already hold a last known location, so the
            // stored coordinates are refreshed at once.
            refreshLocation();
            DebugLogger.getInstance().log(logSource, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Provider available "+ provider,true);
        }

        @Override
        public void onProviderDisabled(String provider) {
            DebugLogger.getInstance().log(logSource, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Provider not available" + provider ,true);
        }
    }
}
