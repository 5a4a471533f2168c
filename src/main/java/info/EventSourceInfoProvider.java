/*
 * Fills an event-source record with a fixed SDK version string and OS name, then the device id, OS
 * release, architecture, model, type and screen density. It adds this app's label, package name,
 * install path, a hash of its installed package file, and its version name and code. Only a
 * missing package is caught: it is logged, and the record comes back with whatever fields were set
 * before the failure.
 */
package info;

import device.DebugLogger;
import device.StackUtils;
import device.info.FileHasher;
import device.security.DeviceProfile;
import deviceid.DeviceIdProvider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import net.teldalix.dsb.application.entities.EventSourceInfo;

public class EventSourceInfoProvider {
	private final Object lock = this;
	private final Context context;
	
	public EventSourceInfoProvider(Context context) {
		this.context = context;
	}   

	public EventSourceInfo collect() {
		EventSourceInfo info = new EventSourceInfo();

		try {
			info.setVersion("DSB_SDK_V7.1.3");
			info.setMachineId(DeviceIdProvider.getInstance(context).getDeviceId());
			info.setOs("Android");
			info.setOsVersion(Build.VERSION.RELEASE);
			// The profile singleton is obtained with the context before the static getters below
			// are read.
			DeviceProfile.getInstance(context);
			info.setArch(DeviceProfile.getOsArch());
			info.setDeviceModel(DeviceProfile.getDeviceModel());
			info.setDeviceType(DeviceProfile.getInstance(context).getDeviceType());
			info.setScreenScale(DeviceProfile.getScreenDensity(context));

			// Application information:
			PackageManager manager = context.getPackageManager();
			PackageInfo packageInfo;

			packageInfo = manager.getPackageInfo(context.getApplicationInfo().packageName, 0);

			String tmp = "";
			tmp = packageInfo.applicationInfo.loadLabel(manager).toString();
			info.setAppName(tmp);

			tmp = packageInfo.applicationInfo.packageName;
			info.setPackageName(tmp);

			tmp = packageInfo.applicationInfo.sourceDir;
			info.setPath(tmp);
			// The signature field holds a hash of the file at sourceDir, not a signing
			// certificate.
			tmp = FileHasher.hashFile(packageInfo.applicationInfo.sourceDir);
			info.setSignature(tmp);

			tmp = packageInfo.versionName;
			// A null version name is stored as an empty string.
			if (tmp == null) tmp = "";
			info.setVersionName(tmp);

			tmp = String.valueOf(packageInfo.versionCode);
			if (tmp == null) tmp = "";
			info.setVersionNumber(tmp);

		} catch (PackageManager.NameNotFoundException e) {
            DebugLogger.getInstance().log(lock, "DSB", "EVENT", StackUtils.getCallerMethodName(2), "Error getting application information: " + e.getMessage(), true);
		}

		return info;
	}

}
