// Part of the stand-in for the app's backend (stubs/server): the SMS gateway's stand-in.
package server;

import java.util.Map;

/** Each code "sent" goes to the server's log instead of a phone; codes are kept in the store's "sms" table. */
final class Sms {
    private static final long VALID_SECONDS = 30 * 60;

    private Sms() {
    }

    /** Sends a new code for purpose ("sign", "findpwd") to mobile; it replaces the one sent before. */
    static void send(String purpose, String mobile) {
        String code = Store.digits(6);
        Store.table("sms").removeIf(r -> r.get("mobile").equals(mobile) && r.get("purpose").equals(purpose));
        Store.add("sms", Store.row("mobile", mobile, "purpose", purpose, "code", code, "time", Store.now()));
        Server.log("SMS to " + mobile + ": your " + purpose + " code is " + code);
    }

    /** True when code is the last one sent to mobile for purpose and is not older than 30 minutes. */
    static boolean valid(String purpose, String mobile, String code) {
        for (Map<String, Object> r : Store.where("sms", "mobile", mobile))
            if (r.get("purpose").equals(purpose) && r.get("code").equals(code))
                return Long.parseLong(Store.now()) - Long.parseLong((String) r.get("time")) <= VALID_SECONDS;
        return false;
    }

    /** Spends the code once its step is done. */
    static void used(String purpose, String mobile) {
        Store.table("sms").removeIf(r -> r.get("mobile").equals(mobile) && r.get("purpose").equals(purpose));
    }

    /** The last code sent to mobile, as the log shows it (for a user reading the log, or a test). */
    static String lastCode(String mobile) {
        String code = null;
        for (Map<String, Object> r : Store.where("sms", "mobile", mobile)) code = (String) r.get("code");
        return code;
    }
}
