/*
 * Turns one JSON status snapshot into typed property maps. update() clears the previous data and
 * parses the text, and convert() then fills the computer device from the top-level keys. It builds
 * one MqDevice per entry of the Batteries array, and finally passes the batteries and RemainHours
 * to the computer's capacity update. Battery units are converted while parsing, so the stored
 * values are volts, degrees Celsius and sign-flipped current. A throw part way through leaves
 * whatever was filled before it.
 */
package NorbeVex;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MqDeviceCache {
    /**
     * Holds the latest parsed snapshot; the parse helpers read from it, so it must be assigned
     * before convert runs.
     */
    private JSONObject m_jsonCache;

    private MqComputerDevice m_computer = new MqComputerDevice();
    private List<MqDevice> m_vBatteryList = new ArrayList<MqDevice>();

    public void update(String csCache) {
        try {
            // Old values are cleared first so keys missing from the new snapshot do not survive
            // from the previous one; a snapshot that fails to parse leaves the cache empty.
            m_computer.Release();

            for (MqDevice item : m_vBatteryList) {
                item.Release();
            }


            m_vBatteryList.clear();

            m_jsonCache = new JSONObject(csCache);

            //Convert JSON data to structure data //
            convert();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DateTimeParseException e) {
        } catch (DateTimeException e) {
        } catch (Exception e) {
            // Date failures, such as a malformed ReportTime, are swallowed silently by the catches
            // above, while other failures are printed; either way the cache keeps what was filled
            // before the throw.
            e.printStackTrace();
        }

    }
    
    public MqDevice getComputer() {
    	return m_computer;
    }
    
    public MqDevice getBattery(int ID) {
    	for(MqDevice item: m_vBatteryList) {
    		// The stored ID is cast back to int; the first battery with a matching ID is returned,
    		// or null when none matches.
    		int batteryId = (int)item.get(MqMonitorType.ID);
    		if(batteryId == ID)
    			return item;
    	}
    	return null;
    }

    private void convert() {
        //Collect computer system properties          
        parseComputer();

        //Collect battery list properties          
        JSONArray listBattery = m_jsonCache.getJSONArray("Batteries");
        for (int i = 0; i < listBattery.length(); i++) {
            JSONObject battery = listBattery.getJSONObject(i);
            parseBattery(battery);
        }
        
        //Update current capacity to computer;
        m_computer.UpdateCapacity(m_vBatteryList, m_jsonCache.getFloat("RemainHours"));
    }
    
    private void parseComputer() {
        setComputerProperty(MqMonitorType.SerialNumber, "Serial Number");
        setComputerProperty(MqMonitorType.ProductName, "Project Name");
        setComputerProperty(MqMonitorType.PlatformName, "PlatformName");
        setComputerProperty(MqMonitorType.AdaptorStatus, "AC");
        setComputerProperty(MqMonitorType.SDKVersion, "SDKVersion");
        setComputerProperty(MqMonitorType.ECVersion, "Version");
        setComputerProperty(MqMonitorType.OrionVersion, "OrionVersion");
        // The BIOS build date is folded into the BIOSVersion text instead of being stored under
        // BIOSBuildDate.
        m_computer.set(MqMonitorType.BIOSVersion, ParseBiosVersion(m_jsonCache.getString("BIOSVersion"), m_jsonCache.getString("BIOSBuildDate")));

        // ReportTime is the only optional key here and must be ISO-8601 instant text; every other
        // key is fetched with a getter that throws when the key is absent, which aborts the whole
        // update.
        if (m_jsonCache.has("ReportTime")) {
            // Get report time
            Instant reportTime = Instant.parse(m_jsonCache.getString("ReportTime"));
            m_computer.set(MqMonitorType.ReportTime, reportTime);
        }
        
        setComputerProperty(MqMonitorType.WLANSSID, "WIFI SSID");
        
        setComputerProperty(MqMonitorType.IP, "IP");

        setComputerProperty(MqMonitorType.Account, "Account");
        setComputerProperty(MqMonitorType.HostName, "HostName");

        m_computer.set(MqMonitorType.WLANSignal, m_jsonCache.getInt("Signal"));
        m_computer.set(MqMonitorType.CpuUsage, m_jsonCache.getInt("CpuUsage"));
        m_computer.set(MqMonitorType.NetworkSend, m_jsonCache.getInt("NetworkSend"));
        m_computer.set(MqMonitorType.NetworkReceive, m_jsonCache.getInt("NetworkReceive"));
        m_computer.set(MqMonitorType.DiskRead, m_jsonCache.getInt("DiskRead"));
        m_computer.set(MqMonitorType.DiskWrite, m_jsonCache.getInt("DiskWrite"));
        m_computer.set(MqMonitorType.DiskLifespan, m_jsonCache.getFloat("DiskLifespan"));
    }
    
    private void setComputerProperty(MqMonitorType type, String csKey) {
    	m_computer.set(type,  m_jsonCache.getString(csKey));
    }

    private void parseBattery(JSONObject battery) {
        MqDevice dev = new MqDevice();
        // JSON key lookups are case-sensitive, so keys such as Serialnumber and Designcapacity are
        // read exactly as written.
        dev.set(MqMonitorType.ID, battery.getInt("ID"));
        dev.set(MqMonitorType.SerialNumber, battery.getString("Serialnumber"));
        LocalDate manufactureDate = ProcManufactureDate(battery.getInt("ManufactureDate"));
        // An undecodable date is left unset, so get(ManufactureDate) returns null for that
        // battery.
        if (manufactureDate != null)
            dev.set(MqMonitorType.ManufactureDate, manufactureDate);
        dev.set(MqMonitorType.DesignCapacity, battery.getInt("Designcapacity"));
        dev.set(MqMonitorType.DesignVoltage, VoltageConvert(battery.getFloat("DesignVoltage"))); // Original is mV, convert to volt
        dev.set(MqMonitorType.Cyclecount, battery.getInt("Cyclecount"));
        dev.set(MqMonitorType.FullChargeCapacity, battery.getInt("FullChargeCapacity"));
        dev.set(MqMonitorType.RemainPercent, battery.getInt("Remainpercent"));
        dev.set(MqMonitorType.RemainingCapacity, battery.getInt("RemainingCapacity"));
        dev.set(MqMonitorType.Current, CurrentConvert(battery.getFloat("Current")));    // Flip current sign, zero stays zero
        dev.set(MqMonitorType.Voltage, VoltageConvert(battery.getFloat("Voltage")));  // Original is mV, convert to volt
        dev.set(MqMonitorType.Temperature, TemperatureConvert(battery.getFloat("Temperature")));
        m_vBatteryList.add(dev);
    }

    private float CurrentConvert(float fCurrent) {
        // Zero is returned directly because 0 * -1 would give negative zero; for example, -1500
        // becomes 1500.
        if (fCurrent != 0) {
            // Flip the current sign
            return fCurrent * -1;
        } else {
            return 0;
        }
    }

    private float TemperatureConvert(float fTemp) {
        // Positive readings are taken as tenths of a kelvin: 2982 becomes 298.2 - 273.15 = 25.05;
        // zero or negative values pass through unchanged.
        if (fTemp > 0) {
            return fTemp / 10f - 273.15f;
        }
        return fTemp;
    }

    /**
     * For example, 12600 becomes 12.6.
     */
    private float VoltageConvert(float fVoltage) {
        // From BIOS we get voltage in mV, transform to volt here
        return fVoltage / 1000f;
    }

    /**
     * The packed value holds the day in bits 0-4, the month in bits 5-8 and the years after 1980
     * in bits 9-15; for example, 0x1F decodes to day 31 and month 0, which LocalDate.of rejects.
     */
    private LocalDate ProcManufactureDate(int value) {
    	// DAY = Mode(Charger Spec Info Reg, 2^5) (5 bits)
        int day = value & 31; // 0x1f
        // MONTH = Mode(Shift Left (Charger Spec Info Reg, 5 bits), 2^4) (4 bits)
        int month = (value >> 5) & 15; // 0xf
        // YEAR = Mode(Shift Left(Charger Spec Info Reg, 9 bits), 2^7) (7 bits)
        int year = (value >> 9) & 127; // 0x7f
        try {
            return LocalDate.of(year + 1980, month, day);
        } catch (DateTimeException e) {
            // Unset (0) or out of range: no date, the rest of the battery is kept
            return null;
        }
    }

    private String ParseBiosVersion(String csRawVersion, String csBuildDate) {
        // When the build date parses, the result is that date reformatted as yyyy/M/d, then a
        // space and the raw version; otherwise it is the raw version alone.
        LocalDate buildDate = ConvertBiosBuildDate(csBuildDate);

        String csVersion = csRawVersion;
        if (buildDate != null) {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/M/d");
            csVersion = buildDate.format(formatter);
            if (!csVersion.isEmpty()) {
                csVersion += " " + csRawVersion;
            }
        }
        return csVersion;
    }

    private LocalDate ConvertBiosBuildDate(String csDate) {
        try {
            // Date format: "MM/dd/yyyy"
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MM/dd/yyyy");
            // The two-letter fields need two digits, so a month or day written without a leading
            // zero fails and yields null.
            return LocalDate.parse(csDate, formatter);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
