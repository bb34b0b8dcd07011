/*
 * Holds the client's settings, with defaults used until readConfig loads a key=value file from the
 * config path. getServerUrl and getZmqUrl build tcp URLs from the current values, and
 * checkServerConfig tells whether a server address other than localhost is set. saveURL and
 * saveFCCMode each change a field and then rewrite the whole file from all current values, using
 * the same five keys that readConfig recognizes.
 */
package NorbeVex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ClientConfig {
	private String m_csConfigPath = "/etc/onyx-orion.conf";
	private String m_csServerIP = "localhost";
	private int m_serverPort = 5648;	//MQTT server port
	private int m_zmqPort = 5650;
	private int m_powerOff = 3;
	private int m_checkFCCMode = 0;
	
	public ClientConfig()
	{
		
	}
	
	public ClientConfig(String path)
	{
		m_csConfigPath = path;
	}

	public String getServerUrl()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("tcp://");
		sb.append(m_csServerIP);
		sb.append(":");
		sb.append(Integer.toString(m_serverPort));
		
		return sb.toString();
	}
	
	/**
	 * Returns false both when no serverip was read and when the file names localhost itself.
	 */
	public boolean checkServerConfig()
	{
		if(m_csServerIP.equals("localhost"))
		{
			return false;
		}
		
		return true;
	}
	
	//Always on localhost
	public String getZmqUrl()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("tcp://localhost:");
		sb.append(Integer.toString(m_zmqPort));
		
		return sb.toString();
	}
	
	public int getPowerOff()
	{
		return m_powerOff;
	}

	public int getcheckFCCMode() {
		return m_checkFCCMode;
	}
	
	/**
	 * Every line counts, but a line confirms only when it splits into exactly two parts and names
	 * one of the five known keys; the result is true only when all lines confirm. For example,
	 * five known lines give 5 and 5, so true, while an extra blank line or a value containing '='
	 * gives 6 and 5, so false. Fields set before a failure or an unknown line keep their new
	 * values.
	 */
	public boolean readConfig()
	{
	    boolean result = false;
	    
		try (BufferedReader br = new BufferedReader(new FileReader(m_csConfigPath))) {
		    int iParam = 0, iConfirm = 0;
		    
		    String csLine;
		    while ((csLine = br.readLine()) != null) {
			    String[] tokens = csLine.split("=");
			    if(tokens.length == 2)
			    {
			    	String csKey = tokens[0].trim();
			    	String csValue = tokens[1].trim();
			    	
			    	if(csKey.equals("serverip"))
			    	{
			    		m_csServerIP = csValue;
			    		iConfirm++;
			    	}
			    	else if(csKey.equals("mqtt-port"))
			    	{
			    		m_serverPort = Integer.parseInt(csValue);
			    		iConfirm++;
			    	}
			    	else if(csKey.equals("zmq-port"))
			    	{
			    		m_zmqPort = Integer.parseInt(csValue);
			    		iConfirm++;
			    	}
			    	else if(csKey.equals("poweroff"))
			    	{
			    		m_powerOff = Integer.parseInt(csValue);
			    		iConfirm++;
			    	}
			    	else if(csKey.equals("fcc-mode"))
			    	{
			    		m_checkFCCMode = Integer.parseInt(csValue);
			    		iConfirm++;
			    	}
			    }
			    
			    iParam++;
		    }
		    
	    	if(iParam > 0 && iParam == iConfirm)
	    	{
	    		result = true;
	    	}
		} 
		catch (IOException e) {
			e.printStackTrace();
			result = false;
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * A port that is not a number leaves the old port in place, but the address is still stored
	 * and the file is still rewritten.
	 */
	public boolean saveURL(String csAddress, String csPort)
	{
		try
		{
			m_csServerIP = csAddress;
			m_serverPort = Integer.parseInt(csPort);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		
		return writeConfig();
	}
	
	public boolean saveFCCMode(int mode)
	{
		m_checkFCCMode = mode;
		return writeConfig();
	}
	
	private boolean writeConfig()
	{
		boolean result = false;
		
		String csConfig = combindConfig();
		if(!csConfig.isEmpty())
		{
			// false opens the file for overwriting, which replaces every earlier line.
			try (FileWriter fw = new FileWriter(m_csConfigPath, false);
				BufferedWriter writer = new BufferedWriter(fw)) {
				writer.write(csConfig, 0, csConfig.length());
 
				writer.close();
				fw.close();
				result = true;
			} catch (IOException x) {
			    System.err.format("IOException: %s%n", x);
			}
		}
		
		return result;
	}
	
	private String combindConfig()
	{
		StringBuilder builder = new StringBuilder();
		String csNewLine = System.getProperty("line.separator");
		
		builder.append("serverip=");
		builder.append(m_csServerIP);
		builder.append(csNewLine);
		builder.append("mqtt-port=");
		builder.append(String.valueOf(m_serverPort));
		builder.append(csNewLine);
		builder.append("zmq-port=");
		builder.append(String.valueOf(m_zmqPort));
		builder.append(csNewLine);
		builder.append("poweroff=");
		builder.append(String.valueOf(m_powerOff));
		builder.append(csNewLine);
		builder.append("fcc-mode=");
		builder.append(String.valueOf(m_checkFCCMode));
		builder.append(csNewLine);
		return builder.toString();
	}
}
