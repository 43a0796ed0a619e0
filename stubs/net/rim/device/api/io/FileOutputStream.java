/*
 * Stand-in for BlackBerry's net.rim.device.api.io.FileOutputStream (the
 * BlackBerry API is not to be had): only the constructor that
 * javame.examples.MidletSample calls. The first argument is not interpreted;
 * the name is a path of the local file system.
 */
package net.rim.device.api.io;

import java.io.FileNotFoundException;

public class FileOutputStream extends java.io.FileOutputStream {

    public FileOutputStream(int mode, String name) throws FileNotFoundException {
        super(name);
    }
}
