/*
 * Maps a message classifier string to the RequestVersionHandler factory that builds handlers for
 * that kind of request, and fails with a protocol error for any other string.
 */
package com.selrelix.didm_auth.push_auth.compatibility;

import app.transaction.TransactionMapperFactory;
import app.pusherror.ProtocolErrorType;
import app.pusherror.ProtocolErrorException;
import app.pushalert.PushAlertFactory;
import app.veldenor.VeldeNorFactory;

class RequestVersionHandlerFactory {

    /**
     * Static-only holder; the private constructor stops instances.
     */
    private RequestVersionHandlerFactory() {

    }

    static RequestVersionHandler createForRequestType(final String type) throws ProtocolErrorException {

        final RequestVersionHandler handler;

        // A switch on a String throws NullPointerException for a null type before any case is
        // tried.
        switch (type) {

            // Both face request kinds fall through to one TransactionMapperFactory, and each call
            // gets a new instance.
            case "FACE_AUTHENTICATION_REQUEST":
            case "FACE_ENROLLMENT_REQUEST":
                handler = new TransactionMapperFactory();
                break;

            case "PUSH_ALERT":
                handler = new PushAlertFactory();
                break;

            case "PUSH_AUTHENTICATION":
                handler = new VeldeNorFactory();
                break;

            default:
                throw new ProtocolErrorException(ProtocolErrorType.NONE_VERSION_CONFIGURED);
        }

        return handler;
    }
}
