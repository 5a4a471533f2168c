/*
 * Gathers location, address, network, proxy and risk-rule characteristics into one
 * CommonInformation record. The constructor creates the location and network helpers and requests
 * a location refresh. collect then reads whatever values those helpers hold at the moment it is
 * called.
 */
package info;

import device.DebugLogger;
import device.StackUtils;
import device.info.LocationHelper;
import device.info.NetworkState;

import android.content.Context;
import android.location.Address;

import lanrotro.RiskRulesManager;

import net.teldalix.dsb.application.entities.CommonInformation;

public class CommonInfoProvider {
	/**
	 * The instance itself is the tag object passed to the logger.
	 */
	private final Object lock = this;
	private final Context context;

	private LocationHelper locationProvider;
	private NetworkState networkProvider;

	public CommonInfoProvider(Context context) {
		this.context = context;
		locationProvider = new LocationHelper(context);
		networkProvider = new NetworkState(context);
		locationProvider.refreshLocation();
	}

	public CommonInformation collect() {
		CommonInformation info = new CommonInformation();

		info.setLatitude(locationProvider.getLatitude());
		info.setLongitude(locationProvider.getLongitude());

		Address address = locationProvider.getAddress();
		info.setCity(LocationHelper.getAreaName(address));
		// The address from getAddress is dereferenced without a null check, so collect relies on
		// it returning an address.
		info.setCountryCode(address.getCountryCode());
		info.setCountryName(address.getCountryName());
		info.setPostalCode(address.getPostalCode());

		info.setNetworkName(networkProvider.getWifiName());
		info.setNetworkType(networkProvider.getNetworkType());

		info.setProxyState(networkProvider.getProxyState());

		// A new rules manager is built on every call, so characteristics are collected anew each
		// time.
		RiskRulesManager rrManager = new RiskRulesManager(context);
		info.setCharacteristics(rrManager.collectCharacteristics());

		DebugLogger.getInstance().log(lock, "DSB", "COMMON", StackUtils.getCallerMethodName(1),
				"Create event COMMON information", true);

		return info;
	}

}
