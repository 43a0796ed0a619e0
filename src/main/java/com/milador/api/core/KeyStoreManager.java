package com.milador.api.core;

import com.milador.infra.core.security.common.KeyStoreHandler;

/**
 * Command-line entry point that delegates to <code>KeyStoreHandler</code>.
 */
public class KeyStoreManager {
    /**
     * Hands the command-line arguments unchanged to KeyStoreHandler.main.
     */
    public static void main(String args[]) {
        KeyStoreHandler.main(args);
    }
}
