/*
 * Command-line entry point that hands its arguments unchanged to KeyStoreHandler.main.
 */
package com.milador.api;

import com.milador.infra.core.security.common.KeyStoreHandler;

public class KeyStoreManager {
    public static void main(String[] args) {
        KeyStoreHandler.main(args);
    }
}
