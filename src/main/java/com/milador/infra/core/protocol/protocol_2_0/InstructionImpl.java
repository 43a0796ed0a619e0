/*
 * Holds an instruction id and its parameter values, and renders them as readable text using the
 * descriptors that InstructionSet returns for that id. A null entry in the parameter array stands
 * for a parameter left at its default. toString first names the instruction by all matching
 * mnemonics, then prints each supplied parameter, and finally prints the defaults of any
 * parameters the descriptors declare beyond the supplied array.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.pensoftware.InstructionSet;
import com.milador.infra.core.pensoftware.InstructionSet.InstructionDescriptor;
import com.milador.infra.core.pensoftware.InstructionSet.ParameterDescriptor;
import com.milador.infra.core.protocol.Instruction;
import com.milador.infra.core.protocol.Value;

public class InstructionImpl implements Instruction
{
    private short id;
    private Value[] parameters;

    InstructionImpl(short id, Value[] parameters)
    {
        this.id = id;
        this.parameters = parameters;
    }

    public short getId()
    {
        return id;
    }

    public Value[] getParameters()
    {
        return parameters;
    }

    public boolean parameterSpecified(int param)
    {
        // True only when the index lies inside the array and the entry is non-null; a null entry
        // counts as not specified, so the default applies.
        return (parameters.length > param && parameters[param] != null);
    }

    private String idToString(short id)
    {
        // Masking with 0xFFFF prints negative ids as unsigned, then the result is zero-padded to
        // four digits: id 0x1A gives "1A", then "001A", then "0x001A"; id -1 gives "0xFFFF".
        String result = Integer.toHexString(id & 0xFFFF).toUpperCase();
        while (result.length() < 4) {
            result = "0" + result;
        }
        result = "0x" + result;
        return result;
    }

    public String toString()
    {
        InstructionDescriptor[] descr = InstructionSet.get(id);
        StringBuffer buffer = new StringBuffer();
        // Several descriptors can share one id; their mnemonics are joined with "/", and an id
        // with no descriptor is shown as "Unknown instruction".
        if (descr.length > 0) {
            for (int i = 0; i < descr.length; ++i) {
                if (i > 0) {
                    buffer.append("/");
                }
                buffer.append(descr[i].getMnemonic());
            }
        } else {
            buffer.append("Unknown instruction");
        }
        buffer.append(" (id=");
        buffer.append(idToString(id));
        buffer.append(")");

        for (int i = 0; i < parameters.length; ++i) {
            ParameterDescriptor thisParamDescr = null;
            // Uses the first descriptor whose parameter list is long enough to cover index i; if
            // none is, the parameter is labelled "unknown" and has no default to show.
            for (int i2 = 0; i2 < descr.length; ++i2) {
                ParameterDescriptor[] pdArray = descr[i2].getParameterDescriptors();
                if (i >= pdArray.length) {
                    continue;
                }
                if (descr.length > 0) {
                    descr[i2].getMnemonic();
                }
                thisParamDescr = pdArray[i];
                break;
            }
            Value value = parameters[i];
            buffer.append("\n\t\t");
            buffer.append(thisParamDescr == null ? "unknown" : thisParamDescr.getMnemonic());
            buffer.append(" = ");
            if (value == null) {
                buffer.append("DEFAULT -> ");
                Value dfltVal = (thisParamDescr == null ? null : thisParamDescr.getDefaultValue());
                if (dfltVal != null) {
                    buffer.append(dfltVal.toString());
                    // A descriptor whose default-value kind is 3 gets the suffix " reference to
                    // parameter" after its default.
                    if (thisParamDescr.getDefaultValueKind() == 3) {
                        buffer.append(" reference to parameter");
                    }
                } else {
                    buffer.append("<default value not defined>");
                }
            } else {
                buffer.append(value.toString());
            }            
        }

        // The marker starts at the last supplied index and advances past each default printed, so
        // a later descriptor prints only indices beyond those already shown. Example: with 2
        // supplied parameters, descriptor A with 4 and B with 5, A prints indices 2 and 3, then B
        // prints only index 4.
        int lastParamWithoutDfltValue = parameters.length - 1;
        for (int i = 0; i < descr.length; ++i) {
            ParameterDescriptor[] pdArray = descr[i].getParameterDescriptors();
            for (int i2 = 0; i2 < pdArray.length; ++i2) {
                if (i2 > lastParamWithoutDfltValue) {
                    Value dfltVal = pdArray[i2].getDefaultValue();
                    buffer.append("\n\t\t");
                    buffer.append(pdArray[i2].getMnemonic());
                    buffer.append(" = ");
                    buffer.append("DEFAULT -> ");
                    if (dfltVal != null) {
                        buffer.append(dfltVal.toString());
                    } else {
                        buffer.append("null");
                    }
                    // The owning descriptor is named only for descriptors after the first, e.g. "
                    // (in 'B')".
                    if (descr.length > 0 && i > 0) {
                        buffer.append(" (in '");
                        buffer.append(descr[i].getMnemonic());
                        buffer.append("')");
                    }                    
                    lastParamWithoutDfltValue = i2;
                }
            }
        }
        return buffer.toString();
    }
}
