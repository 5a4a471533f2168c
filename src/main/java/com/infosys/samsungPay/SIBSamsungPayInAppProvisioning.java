/*
 * Exposes four Samsung Pay actions to Cordova JavaScript: a status query, a card list, wallet info
 * and card provisioning. On every call, execute rebuilds the SamsungPay, CardManager, WatchManager
 * and PaymentManager objects from the holder's PartnerInfo, then dispatches on the action string
 * to one request method. Each request method copies the current CallbackContext into a final local
 * and hands an SDK listener to a manager. When the SDK answers later, the listener turns the
 * success or failure into a PluginResult on that copy. makeServiceCall posts card details as JSON
 * over HTTP and returns the response body synchronously.
 */
package com.infosys.samsungPay;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.infosys.samsungPay.util.PartnerInfoHolder;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.WatchManager;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardInfo;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardListener;
import com.samsung.android.sdk.samsungpay.v2.card.Card;
import com.samsung.android.sdk.samsungpay.v2.card.CardManager;
import com.samsung.android.sdk.samsungpay.v2.card.GetCardListener;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin around the Samsung Pay SDK. Every reply, success or failure, goes through the
 * CallbackContext of the execute call that requested it.
 */
public class SIBSamsungPayInAppProvisioning extends CordovaPlugin {

	private static final String TAG = "SIBSamsungPayInAppProvisioning";
	private RadioGroup mCountrySelector;

	private LinearLayout mDynamicButtonsLayout;

	private TextView mGetSamsungPayStatusFirstTextView;

	private CallbackContext callbackContext;

	/**
	 * Chooses whether the status query goes to the watch manager or to the phone SamsungPay
	 * object; nothing in this class sets it, so it keeps Java's default of false.
	 */
	private boolean mIsWatchMode;

	private SamsungPay mSamsungPay;

	private CardManager mCardManager;

	private WatchManager mWatchManager;

	private PaymentManager mPaymentManager;

	private boolean mIsSpayReady;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		// The context is saved here; each request captures it for listeners that answer later.
		this.callbackContext = callbackContext;
		// The managers are recreated on every execute, so each request uses the partner info the
		// holder returns for this call.
		PartnerInfo partnerInfoFromHolder = PartnerInfoHolder.getInstance(
				cordova.getActivity().getApplicationContext()).getPartnerInfo();
		mSamsungPay = new SamsungPay(cordova.getActivity()
				.getApplicationContext(), partnerInfoFromHolder);
		mPaymentManager = new PaymentManager(cordova.getActivity()
				.getApplicationContext(), partnerInfoFromHolder);
		mCardManager = new CardManager(cordova.getActivity()
				.getApplicationContext(), partnerInfoFromHolder);
		mWatchManager = new WatchManager(cordova.getActivity()
				.getApplicationContext(), partnerInfoFromHolder);
		System.out.println("Inside Plugin execute method. ");
		try {
			// Action names must match exactly; an unknown name returns false before any reply,
			// which tells Cordova the action is not handled.
			if ("REQUEST_GET_SAMSUNG_PAY_STATUS_RESULT".equals(action)) {
				requestGetSamsungPayStatus();
			} else if ("REQUEST_GET_ALL_CARDS".equals(action)) {
				requestGetAllCards();
			} else if ("REQUEST_WALLET_INFO".equals(action)) {

				requestGetWalletInfo();
			} else if ("REQUEST_ADD_CARD".equals(action)) {

				// REQUEST_ADD_CARD expects args as [payload, providerId, cardType]; a missing
				// index throws JSONException, which the catch below turns into an error reply.
				String payload = args.getString(0);
				String providerId = args.getString(1);
				String cardType = args.getString(2);

				requestAddCard(payload, providerId, cardType);
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Errors thrown while reading args or starting a request reach JavaScript as the
			// exception message; listeners that fail later report through their own onFail.
			callbackContext.error(e.getMessage());
		}

		// Returns true for recognised actions.
		return true;

	}

	private void requestGetSamsungPayStatus() {
		System.out.println("Inside requestGetSamsungPayStatus method ");
		// Copied because the next execute overwrites the field; without this, a status answer
		// arriving after another call would go to that call's callback.
		final CallbackContext replyContext = callbackContext;
		final StatusListener statusListener = new StatusListener() {
			PluginResult result = null;
			String sPayStatus = null;

			@Override
			public void onSuccess(int status, Bundle bundle) {
				// Maps the SDK status to a string: 2 gives SPAY_READY, 0 and unknown codes give
				// SPAY_NOT_SUPPORTED, and 1 is refined by errorReason below.
				switch (status) {
				case 2: // ready
					sPayStatus = "SPAY_READY";
					break;
				case 1: // not allowed temporarily
					// Bundle.getInt returns 0 when the key is absent, which falls to the default
					// branch and yields SPAY_NOT_SUPPORTED0.
					int extraReason = bundle.getInt("errorReason");
					sPayStatus = "SPAY_NOT_SUPPORTED";
					// Reasons -357 and -356 keep the plain SPAY_NOT_SUPPORTED; any other reason is
					// appended, so reason -5 replies SPAY_NOT_SUPPORTED-5.
					switch (extraReason) {
					case -357: // app needs an update
						System.out
								.println("getSamsungPayStatus :: Update SamsungPay");
						break;
					case -356: // setup not completed
						System.out
								.println("getSamsungPayStatus :: Activate SamsungPay");
						break;
					default:
						sPayStatus = sPayStatus + extraReason;
						Log.e(TAG,
								"getSamsungPayStatus :: is not ready, extra reason: "
										+ extraReason);
						break;
					}
					break;
				case 0: // not supported
					sPayStatus = "SPAY_NOT_SUPPORTED";
					System.out
							.println("getSamsungPayStatus :: SamsungPay Not Supported On this Device");
					break;
				default:
					sPayStatus = "SPAY_NOT_SUPPORTED";
					break;
				}

				// Every status, including not supported, is sent as OK with a string; only onFail
				// sends ERROR, carrying the numeric code.
				result = new PluginResult(PluginResult.Status.OK, sPayStatus);
				replyContext.sendPluginResult(result);
			}

			@Override
			public void onFail(int errorCode, Bundle bundle) {
				Log.d(TAG,
						"getSamsungPayStatus :: onFail callback is called, i="
								+ errorCode + ",bundle:" + bundle);
				result = new PluginResult(PluginResult.Status.ERROR, errorCode);
				replyContext.sendPluginResult(result);

			}

		};

		if (mIsWatchMode) {
			System.out
					.println("WATCHMODE :: calling requestGetSamsungPayStatus method from jar");
			mWatchManager.getSamsungPayStatus(statusListener);

		} else {
			System.out
					.println("DEVICEMODE :: calling requestGetSamsungPayStatus method from jar");
			mSamsungPay.getSamsungPayStatus(statusListener);

		}
	}

	/**
	 * Replies on the field's current context, so it is only correct when called synchronously
	 * inside execute, as requestAddCard does for its empty-input check.
	 */
	private void sendStatusBack(PluginResult result) {
		callbackContext.sendPluginResult(result);

	}

	private void requestGetAllCards() {
		// An empty Bundle is passed, so getAllCards receives no extra options.
		Bundle bundle = new Bundle();
		final CallbackContext replyContext = callbackContext;
		mCardManager.getAllCards(bundle, new GetCardListener() {
			PluginResult result = null;

			@Override
			public void onSuccess(List<Card> cardInfoList) {
				// Having no cards counts as success, not an error: JavaScript gets OK with a
				// message string instead of an empty array, so callers must check the result type.
				if (cardInfoList == null || cardInfoList.isEmpty()) {
					Log.e(TAG,
							"Samsung Pay : GETALLCARDS :: No card is found");
					PluginResult result = new PluginResult(PluginResult.Status.OK,
							"GETALLCARDS :: No card is found");
					replyContext.sendPluginResult(result);
					return;
				}
				
				
				JSONArray cardArray = new JSONArray();
		for (Card card : cardInfoList) {
					JSONObject cardJSON = new JSONObject();
					Log.d(TAG,
							"Samsung Pay : GETALLCARDS :: CardId: "
									+ card.getCardId() + "CardStatus"
									+ card.getCardStatus());
					// Cards without a card-info Bundle are skipped, so the array can be shorter
					// than the list; the other fields read here feed only the log, and each JSON
					// entry holds just last4FPan.
					if (card.getCardInfo() != null) {
						
						
						String last4FPan = card.getCardInfo().getString(
								"last4Fpan");
						String last4DPan = card.getCardInfo().getString(
								"last4Dpan");
						String app2AppPayLoad = card.getCardInfo().getString(
								"app2AppPayload");

						String cardType = card.getCardInfo().getString(
								"cardType");
						String cardIssuerName = card.getCardInfo().getString(
								"issuerName");

						Log.d(TAG,
								"Samsung Pay : GETALLCARDS :: "
										+ "last4FPan: " + last4FPan
										+"last4DPan"+last4DPan
										+"App2AppPayLoad present:" + (app2AppPayLoad != null)
										);

						
						try {
							cardJSON.put("last4FPan", last4FPan);
						} catch (JSONException e) {
							throw new RuntimeException(e);
						}
						cardArray.put(cardJSON);

					}

				}
				
				result = new PluginResult(PluginResult.Status.OK, cardArray);
				replyContext.sendPluginResult(result);

			}

			@Override
			public void onFail(int errorCode, Bundle errorData) {

				result = new PluginResult(PluginResult.Status.ERROR, errorCode);
				replyContext.sendPluginResult(result);

			}

		});

	}

	private void requestGetWalletInfo() {
		Log.d(TAG,"SamsungPay :: Inside GetWalletInfo Method of Plugin");
		// These names select the wallet fields to request; the listener reads back only deviceId
		// and walletUserId, so walletDMId is requested but not reported.
		ArrayList<String> walletInfo = new ArrayList<String>();
		walletInfo.add("walletDMId");
		walletInfo.add("deviceId");
		walletInfo.add("walletUserId");
		// wallet information should be set in this bundle
		final CallbackContext replyContext = callbackContext;
		final StatusListener listener = new StatusListener() {
			PluginResult result = null;

			@Override
			public void onSuccess(int status, Bundle walletInfo) {
				Log.d(TAG,"SamsungPay :: Inside GetWalletInfo Method of Plugin :: returning success");
				// A reply is sent only when the Bundle is non-null; with a null Bundle this
				// callback sends nothing.
				if (walletInfo != null) {
					String clientDeviceId = walletInfo
							.getString("deviceId");
					String clientWalletAccountId = walletInfo
							.getString("walletUserId");

					Log.d(TAG,"Samsung Pay : GETWALLETINFO :: "
									+ "clientDeviceId: >>>> " +clientDeviceId
									+ "clientWalletAccountId : >>>>>> "
									+ clientWalletAccountId);
					
					// The result is one formatted string, for example device d1 and account u1
					// give "clientDeviceId :d1----  clientWalletAccountId : u1", so JavaScript has
					// to parse it.
					result = new PluginResult(PluginResult.Status.OK,
							"clientDeviceId :" + clientDeviceId + "----  "
									+ "clientWalletAccountId : "
									+ clientWalletAccountId);
					replyContext.sendPluginResult(result);
				}

			}

			@Override
			public void onFail(int errorCode, Bundle errorData) {
				Log.d(TAG,"SamsungPay :: Inside GetWalletInfo Method of Plugin :: returning error");
				result = new PluginResult(PluginResult.Status.ERROR, errorCode);
				replyContext.sendPluginResult(result);
			}
		};

		mSamsungPay.getWalletInfo(walletInfo, listener);

	}

	private void requestAddCard(String payload, String tokenizationProvider,
			String cardType) {
		Log.d(TAG, "addCard payload length : " + (payload == null ? 0 : payload.length())
				+ ", tokenizationProvider : " + tokenizationProvider);
		// TextUtils.isEmpty treats null and "" alike, so either empty value is rejected before any
		// SDK call; cardType is not checked here.
		if (TextUtils.isEmpty(payload) || TextUtils.isEmpty(tokenizationProvider)) {
			Log.d(TAG,"SamsungPay :: Inside AddCard Method of Plugin :: CARD PAYLOAD or TOKENIZATIONPROVIDER Empty :: returning error");
			sendStatusBack(new PluginResult(PluginResult.Status.ERROR, "AddCard : Empty Payload Error"));
			return;
		}
		Bundle cardInfo = new Bundle();

		cardInfo.putString("provisionPayload", payload);
		
		AddCardInfo addcardinfo = null;
		// Only CREDIT or DEBIT, in any letter case, builds an AddCardInfo, and the SDK receives
		// the upper-case constant; a null cardType throws here and execute's catch reports it.
		if(cardType.equalsIgnoreCase("CREDIT")){
			addcardinfo = new AddCardInfo("CREDIT", tokenizationProvider, cardInfo);
		}
		if(cardType.equalsIgnoreCase("DEBIT")){
			addcardinfo = new AddCardInfo("DEBIT", tokenizationProvider, cardInfo);
		}
		
		
		final CallbackContext replyContext = callbackContext;
		mCardManager.addCard(addcardinfo, new AddCardListener() {

			@Override
			public void onSuccess(int status, Card card) {
				Log.d(TAG,"SamsungPay :: Inside AddCard Method of Plugin :: Card Added Successfully");
				// The added Card is not passed on; JavaScript only receives SUCCESS.
				PluginResult result = new PluginResult(PluginResult.Status.OK, "SUCCESS");
				replyContext.sendPluginResult(result);

			}

			@Override
			public void onFail(int errorCode, Bundle errorData) {
				Log.d(TAG,"SamsungPay :: Inside AddCard Method of Plugin :: FAILED >> , errorCode:"
								+ errorCode);
				PluginResult result = new PluginResult(PluginResult.Status.ERROR, errorCode);
				replyContext.sendPluginResult(result);

			}

			@Override
			public void onProgress(int progress, int totalSteps, Bundle data) {
				Log.d(TAG,"SamsungPay :: Inside AddCard Method of Plugin :: onProgress : "
								+ progress + " / " + totalSteps);
				PluginResult result = new PluginResult(PluginResult.Status.OK, progress
						+ " / " + totalSteps);
				// keepCallback keeps the JavaScript callback registered, so this OK (for example
				// "2 / 5") is followed by the final success or failure on the same callback.
				result.setKeepCallback(true);
				replyContext.sendPluginResult(result);
			}
		});
	}

	/**
	 * Posts the five card fields as one JSON object to a fixed local HTTP endpoint and returns the
	 * response body, or null if any step throws.
	 */
	public String makeServiceCall(String accountNumber, String expiryMonth,
			String expiryYear, String source, String cardholderName) {
		Log.d(TAG, "SamsungPay :: Inside makeServiceCall Method of Plugin");
		String payload = null;
		HttpURLConnection con = null;
		try {
			// build jsonObject
			JSONObject jsonObject = new JSONObject();

			// A JSONException here is only logged, so the request still goes out with whatever
			// fields were set.
			try {
				jsonObject.put("accountNumber", accountNumber);
				jsonObject.put("expiryMonth", expiryMonth);
				jsonObject.put("expiryYear", expiryYear);
				jsonObject.put("source", source);
				jsonObject.put("cardholderName", cardholderName);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String jsonData = jsonObject.toString();

			URL url = new URL(
					"http://localhost:8080/EBankingWeb/rest/v1/banks/SIB/users/demouser/custom/spaygeneratepayload");
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json; utf-8");
			con.setRequestProperty("Accept", "application/json");
			con.setDoOutput(true);

			OutputStream os = con.getOutputStream();
			// The body is encoded as UTF-8 to match the charset named in the Content-Type header.
			byte[] input = jsonData.getBytes("utf-8");
			os.write(input, 0, input.length);
			os.flush();
			os.close();

			// getInputStream throws IOException on an HTTP error status, so error responses end in
			// the catch below and return null.
			BufferedReader in = new BufferedReader(new InputStreamReader(
					con.getInputStream(), "utf-8"));
			StringBuilder response = new StringBuilder();
			String responseLine = null;
			while ((responseLine = in.readLine()) != null) {
				// Lines are trimmed and joined without separators, so a body of '{ "a": 1 ' and
				// '}' becomes '{ "a": 1}'.
				response.append(responseLine.trim());
			}
			payload = new String(response);
			// An empty body returns "" rather than null; only an exception leaves payload null.
			if (payload.length() > 0 ) {
				Log.d(TAG, "SamsungPay :: makeServiceCall Method returning :: SUCCESS ");
				Log.d(TAG, "SamsungPay :: makeServiceCall Method returning :: PAYLOAD length >>>>   "
								+ payload.length());
			}

		} catch (MalformedURLException e) {
			Log.e(TAG, "MalformedURLException: " + e.getMessage());
		} catch (ProtocolException e) {
			Log.e(TAG, "ProtocolException: " + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, "IOException: " + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
		} finally {
			// Disconnecting closes the socket under both streams, also after a failed write or read.
			if (con != null) {
				con.disconnect();
			}
		}
		return payload;

	}

}
