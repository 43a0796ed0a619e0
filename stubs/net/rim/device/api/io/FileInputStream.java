/*
 * Stand-in for BlackBerry's net.rim.device.api.io.FileInputStream (the
 * BlackBerry API is not to be had): only the constructor that
 * javame.examples.MidletSample calls. The first argument is not interpreted;
 * the name is a path of the local file system.
 */
package net.rim.device.api.io;

import java.io.FileNotFoundException;

public class FileInputStream extends java.io.FileInputStream {

    public FileInputStream(int mode, String name) throws FileNotFoundException {
        super(name);
    }
}
