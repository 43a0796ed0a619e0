/*
 * Registers protocol 1.0 drivers with ProtocolDriverFinder: each install call builds a fresh
 * server or client driver and passes it on with the force flag, whose effect ProtocolDriverFinder
 * decides.
 */
package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.protocol.ClientProtocolDriver;
import com.milador.infra.core.protocol.ProtocolDriverFinder;
import com.milador.infra.core.protocol.ServerProtocolDriver;

public class Protocol {

	public static void installServer(boolean force){
    	
    	ServerProtocolDriver driver = new ServerProtocolDriverImpl();
    	
    	ProtocolDriverFinder.installServerProtocolDriver(driver, force);
    	
    }

    public static void installClient(boolean force){
    	
    	ClientProtocolDriver driver = new ClientProtocolDriverImpl();
    	
    	ProtocolDriverFinder.installClientProtocolDriver(driver, force);
    	
    }
    
}
