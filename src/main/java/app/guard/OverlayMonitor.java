package app.guard;

import device.info.AppInfoReader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

import app.auth.client.SdkController;
import device.DebugLogger;
import device.StackUtils;
import renlevo.EventReporter;
import net.teldalix.dsb.device_protector.properties.DeviceDynamicProperties;
import net.teldalix.dsb.licensing.entities.DSBLicenseStateEnum;
import net.teldalix.dsb.malware_protector.overlay.OverlapingApp;
import net.teldalix.dsb.malware_protector.overlay.OverlayListener;

/**
 * Watches activity lifecycle. A pause schedules a check 100 ms later, and a resume cancels it. If
 * no resume comes, the app is treated as leaving the foreground. A non-system app then found in
 * front within the time window is reported as an overlay.
 */
public class OverlayMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Created lazily in getInstance, with no locking.
     */
    private static OverlayMonitor instance;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the instance, so
     * checks run on that thread.
     */
    private Handler handler = new Handler();
    private OverlayCheckTask pendingCheck;
    private String logTag = OverlayMonitor.class.getName();
    private SdkController dsbManager;
    private boolean inForeground = false;
    private boolean isPaused = true;
    /**
     * 0 after an activity is created and 500 after each licensed check. It narrows the reporting
     * window from 1000 ms to 500 ms.
     */
    private int checkDelay;
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private long startTime;
    private OverlayListener systemListener;
    private OverlayListener listener;

    //Reporta el overlay
    private void reportOverlay(String activityName) {
        // Verifica si la aplicación no es excluida
        if (!isExcludedPackage(activityName)) {
            //Guarda los detalles en el log
            DebugLogger.getInstance().log(logTag, "DSB", "MALWARE_PROTECTOR", StackUtils.getCallerMethodName(2), "Warning: The App received an overlay attack.", true);

            //Lleno el objeto de aplicación
            OverlapingApp overlapingApp = new OverlapingApp((new AppInfoReader(context, activityName).getAppInformation()));

            // Reporta el overlay (evento)
            EventReporter eventReporter = new EventReporter(context);

            eventReporter.reportOverlay(overlapingApp);

            notifyListeners(overlapingApp);
        }
    }

    /**
     * Evita la inicialización doble
     */

    public static OverlayMonitor getInstance(Application application) {
        // Only the first call registers the callbacks. Later Application arguments are ignored.
        if (instance == null) {
            instance = new OverlayMonitor();
            application.registerActivityLifecycleCallbacks(instance);
        }

        return instance;
    }

    // Verifica si el paquete está en la lista de exclusiones del overlay
    private Boolean isExcludedPackage(String activityName) {
        Boolean result = false;
        //Toma la lista de excepciones del Overlay
        java.util.List<String> overlayExclude = dsbManager.getDeviceProperties().getOverlayExclude();
        // Matches ignoring case. The first match ends the loop.
        for (String excludeName : overlayExclude) {
            //Si el proceso analizado se encuentra en la lista lo sobre escribo como verdadero (no generar alerta) y salgo del ciclo
            result = excludeName.compareToIgnoreCase(activityName) == 0 ? true : false;
            if (result) break;
        }
        return result;
    }

    /**
     * Every call resets timeStart to now. The check task's constructor calls this too, so elapsed
     * time in a check is measured from the pause that scheduled it.
     */
    private void init(Context context) {
        // Asigna el contexto a una variable global
        this.context = context;
        // Obtiene la instancia del SDK
        this.dsbManager = SdkController.getInstance(context);
        preferences = context.getSharedPreferences("dsb_preferences", Activity.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        startTime = System.currentTimeMillis();
        preferencesEditor.putString("timeStart", String.valueOf(startTime));
        // commit() writes synchronously, so the value is stored before the delayed check reads it.
        preferencesEditor.commit();
    }

    private void notifyListeners(OverlapingApp overlayApp) {
        // The system listener is notified before the app listener.
        if (systemListener != null) systemListener.onSuspiciousOverlay(overlayApp);

        if (listener != null) listener.onSuspiciousOverlay(overlayApp);
    }

    public void setSystemListener(OverlayListener listener) {
        this.systemListener = listener;
    }

    public void setListener(OverlayListener listener) {
        this.listener = listener;
    }

    /**
     * Se ejecuta al iniciar la actividad
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        init(activity.getApplication().getApplicationContext());
        // Resets the window, so the first check after a creation allows 1000 ms.
        checkDelay = 0;
    }

    /**
     * Se ejecuta al Destruir la actividad
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        context = activity.getApplication().getApplicationContext();
        preferences = context.getSharedPreferences("dsb_preferences", Activity.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // With timeStart removed, elapsedSinceStart reads the default "0" and returns the full
        // epoch milliseconds, far above any threshold.
        preferencesEditor.remove("timeStart");
        preferencesEditor.commit();
        Log.i(logTag, " detroyed activity ");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isPaused = true;

        // At most one check is pending: the previous check is cancelled before a new one is
        // scheduled.
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }

        OverlayCheckTask overlayCheckTask = new OverlayCheckTask(activity.getApplicationContext());
        pendingCheck = overlayCheckTask;
        // The 100 ms delay lets the next activity of this app resume and cancel the check during
        // in-app navigation.
        handler.postDelayed(overlayCheckTask, (long) 100);

        Log.i(logTag, " Paused activity ");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        //Log activity
        isPaused = false;
        boolean wasBackground = !inForeground;
        inForeground = true;

        // Cancelling here keeps moves between this app's own activities from running a check.
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }

        if (wasBackground) {
            Log.i(logTag, "went foreground");
        } else {
            Log.i(logTag, "still foreground");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        DebugLogger.getInstance().log(logTag, "DSB", "MALWARE_PROTECTOR", StackUtils.getCallerMethodName(2), "", true);
    }

    /**
     * Se ejecuta al iniciar una actividad
     */
    @Override
    public void onActivityStarted(Activity activity) {
        init(activity.getApplication().getApplicationContext());
    }

    /**
     * Se ejecuta al parar la actividad
     */
    @Override
    public void onActivityStopped(Activity activity) {
        DebugLogger.getInstance().log(logTag, "DSB", "MALWARE_PROTECTOR", StackUtils.getCallerMethodName(2), "", true);
    }


    /**
     * Verificador de procesos en Background
     */
    private class OverlayCheckTask implements Runnable {
        private Context appContext;

        public OverlayCheckTask(Context context) {
            this.appContext = context;
            // Resets the shared logTag and calls init, which rewrites timeStart.
            logTag = OverlayMonitor.class.getName();
            init(context);
        }

        // Marca interacción del usuario si el paso a background tardó más de un segundo
        private void checkBackgroundTime() {
            // While still flagged foreground, more than 1000 ms since timeStart records
            // userIntection as true.
            if (inForeground) {
                long timeElapsed = elapsedSinceStart();
                if (timeElapsed > 1000) {
                    Log.i(logTag, "Backgroud registry activity take: " + timeElapsed);
                    preferencesEditor.putBoolean("userIntection", true);
                    preferencesEditor.commit();
                }
            }
        }

        private long elapsedSinceStart() {
            long endTime = System.currentTimeMillis();
            String tagTimeStart = preferences.getString("timeStart", "0");
            // The default "0" applies when the key is absent, as after onActivityDestroyed.
            startTime = Long.valueOf(tagTimeStart);
            return (endTime - startTime);
        }

        @Override
        public void run() {
            // Without a valid license nothing is inspected, and checkDelay is left unchanged.
            if (dsbManager.getLicenseState() == DSBLicenseStateEnum.LICENSE_OK) {

                //Verifico si se esta ejecutando la verificación en BackGround
                checkBackgroundTime();

                // Si el teléfono esta en Background realiza la verificación del proceso
                if (inForeground && isPaused) {
                    // Cleared so the check runs once per leave; later checks skip inspection until
                    // a resume sets it again.
                    inForeground = false;

                    //Obtengo las propiedades de memoria del dispositivo
                    DeviceDynamicProperties deviceProperties = dsbManager.getDeviceProperties();
                    ForegroundAppDetector foregroundAppDetector;
                    //Obtener el proceso que se esta mostrando al usuario
                    foregroundAppDetector = new ForegroundAppDetector(appContext, (ArrayList) deviceProperties.getOverlayPackageProcess());
                    String foregroundApp = foregroundAppDetector.getForegroundApp();

                    // If this app's own package is in front, the user is still in the app and
                    // nothing is reported.
                    if (!foregroundApp.equals(appContext.getPackageName())) {
                        //Guarda los detalles en el log
                        DebugLogger.getInstance().log(logTag, "DSB", "MALWARE_PROTECTOR", StackUtils.getCallerMethodName(2), "Analysing process recently executed: " + foregroundApp, true);
                        //Obtengo la información de la Aplicación del proceso con mayor privilegio
                        try {
                            ApplicationInfo activityInfo = appContext.getPackageManager().getApplicationInfo(foregroundApp, PackageManager.GET_META_DATA);

                            //Guarda los detalles en el log
                            DebugLogger.getInstance().log(logTag, "DSB", "MALWARE_PROTECTOR", StackUtils.getCallerMethodName(2), "Suspicious overlay information: " + activityInfo.flags, true);

                            //Si no es el proceso de la aplicación como prioritario en memoria
                            if ((activityInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && elapsedSinceStart() <= (1000 - checkDelay)) {
                                //Si no es el sistema y el tiempo de acción es oportuno realizo el reporte del overlay
                                reportOverlay(activityInfo.packageName);
                            }
                        }
                        //Si hay un error en la obtención de la información de la aplicación se genera el log
                        //sin embargo, la SDK continuará trabajando
                        catch (PackageManager.NameNotFoundException e) {
                            DebugLogger.getInstance().log(logTag, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "The SDK can't get the information from the app: " + e.getMessage(), true);
                        }
                    }
                }
                // Set after every licensed run, whether or not anything was reported.
                checkDelay = 500;
            } else {
                Log.e(logTag, "Overlay detection disable: Error with License.");
            }
        }
    }
}
