/*
 * Applies a server config message: fcc_mode and ui_lang must both be present, but only fcc_mode is
 * persisted, and only when it differs from the saved value.
 */
package NorbeVex;

import org.json.JSONException;
import org.json.JSONObject;

public class MqMessageParser {
	public void readConfig(String csMessage) {
		try {
			JSONObject json = new JSONObject(csMessage);
			int FccMode = json.getInt("fcc_mode");
			String uiLang = json.getString("ui_lang");
			
			System.out.println(String.format("Receive config, FCC mode: %d, Lang: %s.", FccMode, uiLang));
			
			ClientConfig cfg = Resource.getInstance().getConfig();
			if(cfg.getcheckFCCMode() != FccMode) {
				// Update config.
				cfg.saveFCCMode(FccMode);
				System.out.println("Save Fcc mode to config");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
