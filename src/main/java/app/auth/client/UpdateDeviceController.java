/*
 * Adapts a ConnectionManager to the NetworkController interface: post forwards the request's URL,
 * body and API version Accept header as a POST.
 */
package app.auth.client;

import com.selrelix.selrelix_sdk.data.remote.legacy.api.DataRequest;
import com.selrelix.selrelix_sdk.data.remote.legacy.api.DataResponse;
import com.selrelix.selrelix_sdk.data.remote.legacy.api.NetworkController;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;

public final class UpdateDeviceController implements NetworkController {
    public final ConnectionManager apiClient;

    public UpdateDeviceController(ConnectionManager apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public final DataResponse post(DataRequest request) {
        try {
            return apiClient.sendRequest(
                    request.getUrl(),
                    request.getRequestBody(),
                    HttpMethod.POST,
                    request.getApiVersionAcceptHeader()
            );
        } catch (Exception e) {
            // Any exception is logged as a warning and turned into DataResponse.EMPTY, so callers
            // never see it thrown.
            LogUtils.logWarningWithPriority(
                    UpdateDeviceController.class.getCanonicalName(),
                    "postUpdateDeviceRegister",
                    e.getMessage(),
                    LogMessagePriority.IMPORTANT_AND_NOT_URGENT

            );
        }
        return DataResponse.EMPTY;
    }
}
