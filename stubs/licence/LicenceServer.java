/*
 * Stand-in for the sign-in and licence server (ApiService: sendotp, verifyotp, profile): the tests'
 * ProfileBackend, an HTTP server on 127.0.0.1 that points ApiClient at itself through the system
 * property ixnelio.api.base_url, giving every request one answer. It always refuses: the answer
 * rejects the OTP with a message, and as a profile it says the licence has expired.
 */
package licence;

import com.bradevio.ixnelio.api.ProfileBackend;

import java.io.IOException;

public final class LicenceServer {

    public static final String REFUSAL = "{\"status\":0,\"message\":\"Refused by the licence server stand-in\","
            + "\"data\":{\"daysleft\":0,\"isexpired\":true}}";

    private final ProfileBackend backend = new ProfileBackend();

    public LicenceServer() throws IOException {
        backend.profile = REFUSAL;
    }

    public void stop() {
        backend.stop();
    }
}
