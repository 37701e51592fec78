package com.evmero.applock2020.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmero.applock2020.Apps;
import com.evmero.applock2020.model.OtpBean;
import com.evmero.applock2020.ui.SentMailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own server calls, answered by the stand-in that the applock.server setting points at. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    @Test
    public void oneTimeCodeIsMailedAndOnlyTheRightCodeVerifies() throws Exception {
        Apps.server();
        ApiInterface otp = ApiClient.getotpClient().create(ApiInterface.class);
        assertEquals("true", otp.getotp("ann@example.com", "1234").execute().body().get("status").getAsString());
        String code = Apps.awaitLine("outbox.txt", "To: ann@example.com[^T]*code is (\\d{4})");

        ApiInterface verify = ApiClient.verifyotpClient().create(ApiInterface.class);
        String wrong = code.equals("0000") ? "1111" : "0000";
        OtpBean refused = verify.otpverify("ann@example.com", "1234", wrong, "imei-1", null).execute().body();
        assertEquals("false", refused.getStatus());
        OtpBean accepted = verify.otpverify("ann@example.com", "1234", code, "imei-1", null).execute().body();
        assertEquals("true", accepted.getStatus());
    }

    @Test
    public void dailyDeviceDetailsReachTheServer() {
        Apps.server();
        SentMailActivity.sendUserDeviceDetailstoserver(Apps.app());
        String line = Apps.awaitLine("userDeviceInfo.jsonl", ".*\"deviceName\".*");
        assertTrue(line, line.contains("\"sdk\":35"));
    }
}
