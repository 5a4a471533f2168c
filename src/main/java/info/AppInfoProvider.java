/*
 * Builds an application-information record in two steps: it starts from the common device and
 * location data, then adds this app's package information and base-64 signature data, both read
 * for the app's own package name.
 */
package info;

import device.info.AppInfoReader;

import android.content.Context;

import net.teldalix.dsb.application.entities.RepackageAppInfo;

public class AppInfoProvider {
	private final Context context;

	public AppInfoProvider(Context context) {
		this.context = context;
	}

	public RepackageAppInfo collect() {
		RepackageAppInfo info = new RepackageAppInfo(new CommonInfoProvider(context).collect());

		AppInfoReader reader = new AppInfoReader(context, context.getPackageName());
		info.setAppInformation(reader.getAppInformation());
		info.setAppCertificates(reader.getSignatureBase64());

		return info;
	}

}
