/*
 * Pairs a default Value with an int kind code; the constants are implicitly public static final,
 * LITERAL through MANDATORY run 0 to 4, and TRIGGER_PIDGET also equals 0.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.Value;

public interface ParameterDefaultValue {

    static int LITERAL = 0;
    static int VIRTUAL = 1;
    static int LANGUAGE_REFERENCE = 2;
    static int PARAMETER_LITERAL = 3;
    static int MANDATORY = 4;

    static int TRIGGER_PIDGET = 0;

    Value getDefaultValue();

    int getDefaultValueKind();

}
