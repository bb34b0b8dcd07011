package NorbeVex;

public class MqPublish {
    private MqConnect m_client = null;
    private HardwarePipe pipe = null;
    private boolean m_bRunning = true;
    private CommandTracker m_cmdTracker = null;
    
    /**
     * This is the pause between loop iterations in ms, in addition to the time spent scanning and
     * uploading.
     */
    private long m_loop_sleep = Constants.ReportInterval * 1000;	// default send interval time is 6000 ms.

	public static void main(String[] args) {    	
    	// Call by parameter: 
    	//  -c full path for xml.
    	//  -d means show debug json
    	//  -s means show setting window
    	
        if (args.length == 1) {
        	if(args[0].equals("-s")) {
        		// Show UI
        		new UIFrame(new ClientConfig());
        	}
        	else if(args[0].equals("-d")) {
        		System.out.println("Show debug json");
        		new MqPublish().TestMQ();
        	}
        }
        else if(args.length == 2) {
        	if(args[0].equals("-c")) {
        		String csPath = args[1];
                new MqPublish().startClient(new ClientConfig(csPath));
        	}
        }
        else if(args.length == 3) {
        	if(args[0].equals("-c") && args[2].equals("-s")) {
        		// Show UI
        		new UIFrame(new ClientConfig(args[1]));
        	}
        }
        else {
        	new MqPublish().startClient(new ClientConfig());
        }
    }
    
    /**
     * Main logic entry.
     * @param config
     */
    public void startClient(ClientConfig config) {
    	try {
    		if(!config.readConfig()) {
    			System.out.println("Read config file error, exit!");
    			return ;
    		}
    		
    		Resource.getInstance().setConfig(config);
    		pipe = new HardwarePipe();
            DeviceCollector hardware = new DeviceCollector();
            hardware.Initial(pipe);

            String csHostSN = hardware.getComputerSN();
            if(csHostSN.isEmpty()) {
            	System.out.println("Query computer sn error, exit!");
            	return ;
            }
            
            // The client ID and topics derive from the host serial number, so an empty serial
            // exits before connecting.
            m_client = new MqConnect(csHostSN);
            m_client.initial();
            
            m_cmdTracker = new CommandTracker(pipe);
            m_client.setCmdTracker(m_cmdTracker);
            
        	// Main loop process stable
            while (m_bRunning) {
            	hardware.Scan(pipe);
            	String csExport = hardware.Export(false);

            	// Upload runs before pushCache, so the cache gets the delivery time from the
            	// previous uploads.
            	m_client.upload(csExport);
            	// If we have event to send, send out event after upload.
            	if(hardware.checkEvent()) {
	            	m_client.sendEvent(hardware.getEvent());
            	}
            	
                // Update local cache data for other program
                hardware.pushCache(pipe, csExport, m_client.getLastUploadTime());
                
                // If detect any task, execute it until all finished.
                m_cmdTracker.checkTask();
               
                Thread.sleep(m_loop_sleep);
                // The loop stops when the tracker reports it is no longer alive.
                m_bRunning = m_cmdTracker.checkAlive();
            }    		
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	finally {
    		// Runs on every exit path, including early returns, and ends the JVM through
    		// System.exit.
    		release();
    	}
    }
    
    /**
     * Release connection before system down.
     */
    private void release() {
        if(m_client != null)
        	m_client.release();
        if(pipe != null)
            pipe.Release();
        System.out.println("client program closed.");
        System.exit(0);
    }
    
    /**
     * Test create JSON result from command line
     */
    public void TestMQ() {
        Resource.getInstance().setConfig(new ClientConfig());
        HardwarePipe pipe = new HardwarePipe();
        DeviceCollector hardware = new DeviceCollector();
        hardware.Initial(pipe);
        hardware.Scan(pipe);
        String csExport = hardware.Export(true);
        pipe.Release();
        System.out.println(csExport);
    }
    
    public void testCurveClient() {
    	CurveClient client = new CurveClient();
    	client.Send();
    }
}
