/*
 * Periodically checks the stored license with the portal and syncs local state. The verify reply's
 * activate flag and optional message.expireAt decide the end date saved in AppData, and whether
 * LicenseConfig is activated or deactivated. The main frame is told to refresh only when something
 * changed. Errors are logged and never rethrown, so the Timer is not cancelled by a failed check.
 */
package text2barcode.shedule;

import java.util.Date;
import java.util.TimerTask;

import juno.util.Dates;

import org.json.JSONObject;

import text2barcode.api.PortalApi;
import text2barcode.config.AppData;
import text2barcode.config.LicenseConfig;
import text2barcode.events.Events;
import text2barcode.utils.Log;

public class LicenseTask extends TimerTask{

    @Override
    public void run() {
        try {
            validLicense();
        } catch(Exception ex) {
            Log.e(ex);
        }
    }

    private void validLicense() throws Exception {
        Log.d("LicenseService.validLicense");

        validateLicenseOnTheServer();
    }

    private JSONObject verify() throws Exception {
        AppData appPref = AppData.get();
        PortalApi portalApi = PortalApi.get();
        // Sends the license key stored in AppData; the reply is returned unchecked.
        JSONObject result = portalApi.verify(appPref.license).await();
        return result;
    }

    private void validateLicenseOnTheServer() throws Exception {
        Log.d("LicenseService.validateLicenseOnTheServer");

        JSONObject verify = verify();
        JSONObject message = verify.optJSONObject("message");
        boolean activate = verify.optBoolean("activate");
        Date expireAt;

        // With no message, activate true means nothing to change; activate false keeps the stored
        // end date and goes on to deactivate.
        if (message == null) {
            if (activate) {
                return;
            }
            AppData appPref = AppData.get();
            expireAt = new Date(appPref.fecha_fin);
        } else {
            expireAt = Dates.toDate(message.optString("expireAt"));
        }

        updateLicense(activate, expireAt);
    }

    private void updateLicense(boolean activate, Date expireAt) throws Exception {
        Log.d("LicenseService.updateLicense activate:%s expireAt:%s", activate, Dates.dateFormat(expireAt));

        AppData appPref = AppData.get();
        LicenseConfig license = LicenseConfig.get();

        boolean update = false;

        // The end date is saved only when it differs from the stored millisecond value.
        if (appPref.fecha_fin != expireAt.getTime()) {
            appPref.fecha_fin = expireAt.getTime();
            appPref.guardar();
            update = true;
        }

        if (activate) {
            // Activation is applied only when canTry() is false; otherwise the license state is
            // left as it is.
            if (!license.canTry()) {
                license.activate(appPref.license, appPref.emailCli, expireAt);
                update = true;
            }
        } else {
            // A non-active reply always deactivates and always counts as a change, so the frame is
            // refreshed every time.
            license.deactivate();
            update = true;
        }

        if (update) {
            Events.notifyMainFrameUpdate();
        }
    }

    public static void main(String[] args) throws Exception {
        PortalApi portalApi = PortalApi.get();
        JSONObject result = portalApi.verify("YOUR_LICENSE_KEY").await();
        System.out.println(result.toString(1));
    }
}
