/*
 * Checks decoded instructions against the instruction table for a given pen software version and
 * throws ValidationException at the first problem. validateProgram walks every instruction from a
 * ResponseDecoder and passes each one to the public validateInstruction. That method resolves the
 * software and the candidate descriptors for the instruction id, then tries each descriptor the
 * software supports. The private validateInstruction checks one descriptor's parameters for
 * presence, type, array length, array element type and encoded size, then sends property-setting
 * instructions to PropertyValidator. It reports failure as a message string rather than an
 * exception, and an empty string means the instruction passed.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.Instruction;
import com.milador.infra.core.protocol.ResponseDecoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueType;
import com.milador.infra.core.protocol.protocol_1_0.ValueFormat;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Iterator;

public class InstructionValidator {

    /**
     * Returns an empty string when the instruction fits this descriptor, otherwise the message of
     * whatever exception was raised, so callers can compare several descriptors without unwinding;
     * a runtime failure such as an index out of range becomes a message the same way.
     */
    private static String validateInstruction(InstructionSet.InstructionDescriptor descriptor, Instruction instruction, PenSoftwareVersion version) {
        try {
            InstructionSet.ParameterDescriptor[] params = descriptor.getParameterDescriptors();
            Value[] values = instruction.getParameters();
            // Only the descriptor's parameters are walked, so values past params.length are not
            // inspected.
            for (int i = 0; i < params.length; ++i) {
                InstructionSet.ParameterDescriptor parameterDescriptor = params[i];
                // A value missing from the end of the parameter array is treated like an explicit
                // null, so optional trailing parameters may be omitted.
                Value value = i < values.length ? values[i] : null;
                if (value == null) {
                    if (parameterDescriptor.isMandatory()) {
                        throw new ValidationException("Parameter '"
                                                      + parameterDescriptor.getMnemonic()
                                                      + "' is mandatory for instruction '"
                                                      + descriptor.getMnemonic()
                                                      + "'");
                    }
                    continue;
                }
                // The error message indexes ValueType.TYPENAME by the declared type, so every
                // declared type must be a valid index into that table.
                if (parameterDescriptor.getType() != value.getType()) {
                    if (parameterDescriptor.getType() == 15) {
                        // type 15 accepts any value type
                    } else {
                        throw new ValidationException("Parameter '"
                                                      + parameterDescriptor.getMnemonic()
                                                      + "' for instruction '"
                                                      + descriptor.getMnemonic()
                                                      + "' should be '"
                                                      + ValueType.TYPENAME[parameterDescriptor.getType()]
                                                      + "'");
                    }
                }
                // Types 9 and 8 carry arrays, and a maxLength of zero or less means no length
                // limit; for example, with maxLength 4 an array of 5 entries fails and one of 4
                // passes.
                if (parameterDescriptor.getType() == 9 || parameterDescriptor.getType() == 8) {
                    if (parameterDescriptor.getMaxLength() > 0) {
                        Value[] arrayValue = value.arrayValue();
                        if (arrayValue.length > parameterDescriptor.getMaxLength()) {
                            throw new ValidationException("Parameter '"
                                                          + parameterDescriptor.getMnemonic()
                                                          + "' for instruction '"
                                                          + descriptor.getMnemonic()
                                                          + "' should have < "
                                                          + parameterDescriptor.getMaxLength()
                                                          + " entries (has "
                                                          + arrayValue.length
                                                          + ")");
                        }
                    }
                    // For type 9 only the first element's type is compared with the data array
                    // type, so later elements go unchecked and an empty array passes.
                    if (parameterDescriptor.getType() == 9) {
                        Value[] arrayValue = value.arrayValue();
                        if (arrayValue.length > 0) {
                            if (arrayValue[0].getType() != parameterDescriptor.getDataArrayType() && parameterDescriptor.getDataArrayType() != 15) {
                                throw new ValidationException("Parameter '"
                                                              + parameterDescriptor.getMnemonic()
                                                              + "' for instruction '"
                                                              + descriptor.getMnemonic()
                                                              + "' should have data array of '"
                                                              + ValueType.TYPENAME[parameterDescriptor.getDataArrayType()]
                                                              + "'");
                            }
                        }
                    }
                }
                // The size limit applies to every type and is measured by ValueFormat.getDataSize;
                // a maxBytes of zero or less disables it.
                if (parameterDescriptor.getMaxBytes() > 0) {
                    int dataSize = ValueFormat.getDataSize(value);
                    if (dataSize > parameterDescriptor.getMaxBytes()) {
                        throw new ValidationException("Parameter '"
                                                      + parameterDescriptor.getMnemonic()
                                                      + "' for instruction '"
                                                      + descriptor.getMnemonic()
                                                      + "' should be less than "
                                                      + parameterDescriptor.getMaxBytes()
                                                      + " bytes (is "
                                                      + dataSize
                                                      + ")");
                    }
                }
            }
            // Property setters need at least two parameters, the property id read as a short and
            // the value; with fewer, the array access throws and its message is returned as the
            // error.
            if (descriptor.getId() == InstructionSet.setProperty.id || descriptor.getId() == InstructionSet.setPublicProperty.id) {
                Value idValue = instruction.getParameters()[0];
                short id = idValue.shortValue();
                Value value = instruction.getParameters()[1];
                if (id == PropertySet.START_INTERNET.id || id == PropertySet.START_LOCAL.id) {
                    // these properties are validated without decoding the value
                    PropertyValidator.validateProperty(id, value, version);
                } else {
                    // Other properties arrive as binary data that is decoded with ValueFormat
                    // before validation, and any failure while decoding comes back as the error
                    // message.
                    DataInputStream data = new DataInputStream(new ByteArrayInputStream(value.binaryValue()));
                    com.milador.infra.core.protocol.Value decodedValue = ValueFormat.decode(data, (short) 1);
                    PropertyValidator.validateProperty(id, decodedValue, version);
                }
            }
            return "";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Validates instructions in decoder order and stops at the first failure, because the
     * exception from validateInstruction propagates out of the loop.
     */
    public static void validateProgram(ResponseDecoder decoder, PenSoftwareVersion version, boolean restricted) throws ValidationException {
        Iterator instructions = decoder.getInstructions();
        while (instructions.hasNext()) {
            final Instruction instruction = (Instruction) instructions.next();
            validateInstruction(instruction, version, restricted);
        }
    }

    /**
     * Throws when the version is unknown, the id has no descriptors, the restricted check rejects
     * the id, no descriptor is supported by the version, or every supported descriptor rejects the
     * instruction.
     */
    public static void validateInstruction(Instruction instruction, PenSoftwareVersion version, boolean restricted) throws ValidationException {
        try {
            PenSoftware software = PenSoftware.get(version);

            if (software == null) {
                throw new ValidationException("Not a known software version: " + version.toString());
            }

            // One id can map to several descriptors, each tied to a version, and the loop below
            // chooses among them.
            InstructionSet.InstructionDescriptor[] descriptors = InstructionSet.get(instruction.getId());
            if (descriptors.length == 0) {
                throw new ValidationException("No such instruction ('"
                                              + instruction.getId()
                                              + "')");
            } else {
                if (restricted) {
                    if (instruction.getId() < -32768) {
                        throw new ValidationException("Instruction '"
                                                      + descriptors[0].getMnemonic()
                                                      + "' is a privilidged instruction");
                    }
                }
                // null means no descriptor was supported, an empty string after the loop means one
                // matched, and any other text is the message from the last supported descriptor
                // tried; with A unsupported, B failing with X and C passing, errors ends empty,
                // while if C also failed with Y, Y is thrown.
                String errors = null;
                for (int i = 0; i < descriptors.length; ++i) {
                    if (software.supportsInstruction(instruction.getId(), descriptors[i].getVersion())) {
                        errors = validateInstruction(descriptors[i], instruction, version);
                        if (errors.length() == 0) {
                            break;
                        }
                    } else {
                        // don't use unsupported instructions..
                    }
                }
                if (errors == null) {
                    throw new ValidationException("The software version ('"
                                                  + version.toString()
                                                  + "') does not support the instruction ('"
                                                  + descriptors[0].getMnemonic()
                                                  + "')");
                }
                if (errors.length() > 0) {
                    throw new ValidationException(errors);
                }
            }
        } catch (ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new ValidationException("Error while validating: '"
                                          + e.getMessage()
                                          + "'");
        }
    }
}
