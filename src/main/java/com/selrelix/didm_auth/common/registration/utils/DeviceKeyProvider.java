package com.selrelix.didm_auth.common.registration.utils;

import android.content.Context;
import android.os.Build;

import com.selrelix.didm_auth.common.registration.payload.request.SecurityDefinition;

import java.security.spec.RSAPublicKeySpec;

/**
 * Writes the device public key into a request's client security definition (decimal modulus and
 * exponent) and names the device for update requests.
 */
public class DeviceKeyProvider {

    public void encodeKey(RSAPublicKeySpec publicKeySpec, SecurityDefinition securityDefinition) {
        securityDefinition.clientSecurityDefinition.rsaPublicKeyEntity.modulus = publicKeySpec.getModulus().toString();
        securityDefinition.clientSecurityDefinition.rsaPublicKeyEntity.exponent = publicKeySpec.getPublicExponent().toString();
    }

    public void importKeySpec(RSAPublicKeySpec publicKeySpec, SecurityDefinition securityDefinition) {
        encodeKey(publicKeySpec, securityDefinition);
    }

    public String getDeviceName(Context context) {
        return Build.MANUFACTURER;
    }
}
