/*
 * Maps a JSON string with Gson into OfflineQrCodeModel and returns its challenge field.
 */
package challenge;

import com.selrelix.offline.model.OfflineQrCodeModel;
import com.selrelix.offline.parser.ChallengeParser;
import com.google.gson.Gson;

public class QrChallengeParser implements ChallengeParser {

    @Override
    public String parse(final String jsonChallenge) {
        final OfflineQrCodeModel offlineQrCodeModel = new Gson().fromJson(jsonChallenge, OfflineQrCodeModel.class);
        // Gson returns null for empty input, so this call would then throw NullPointerException.
        return offlineQrCodeModel.getChallenge();
    }

}
